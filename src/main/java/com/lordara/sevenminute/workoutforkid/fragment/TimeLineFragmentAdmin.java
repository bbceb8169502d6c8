/*
 * Shows records from the "kid_workout_raw" node of the Firebase Realtime Database as User items in
 * a one-column RecyclerView, fetched ten at a time. onCreate builds the view once, sets up views
 * and SDKs, then either shows an offline error layout with a retry button or calls loadFirst.
 * loadFirst fills the first page and leaves the key of its last row in lastToken; when the adapter
 * asks for more, loadMoreData reads the next page from that key and moves lastToken forward.
 * timeLineFragment is set in onCreate and cleared in onDestroy, and each callback checks it so
 * results arriving afterwards are dropped.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.adapter.ImageResultAdapterAdmin;
import com.lordara.sevenminute.workoutforkid.model.User;
import com.lordara.sevenminute.workoutforkid.util.Util;
import com.lordara.sevenminute.workoutforkid.util.VerticalLineDecorator;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TimeLineFragmentAdmin extends Fragment {
    /**
     * Page size: loadFirst asks for this many rows, loadMoreData for one more because its first
     * row repeats the previous page's last one.
     */
    public static final int NUMBER_ITEM_PERPAGE = 10;

    /**
     * Self-reference that the database callbacks check before touching views or the list.
     */
    private TimeLineFragmentAdmin timeLineFragment;
    private static final int MY_PERMISSIONS_READ_EXTERNAL = 100;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL = 101;
    private static final int PICK_CAMERA = 4;
    private static final int PICK_IMAGE = 5;
    private FirebaseDatabase database;
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<User> lstUserResult;
    private ImageResultAdapterAdmin imageResultAdapter;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private StorageReference imageRef;
    private String imagePathStore = "";
    /**
     * Key of the last row received so far and the paging cursor; it stays null until a page
     * arrives with at least one row.
     */
    private String lastToken;
    /**
     * loadMoreData stops requesting pages once lastToken equals this key.
     */
    private final String END_RESULT_CONSTANT = "-Kq8vP0iYgyjExAP_eN3";
    private CallbackManager callbackManager;
    private DatabaseReference mDatabase;
    private CircularProgressBar circularProgressBar;
    protected LinearLayout errorLayout;
    protected Button reConnect;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeLineFragment = this;
        if (rootView == null) {
            rootView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_time_line_admin, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // setView runs before the online check because both branches use views it looks up
            // (errorLayout, or circularProgressBar inside loadFirst).
            setView();
            setValue();
            if (!Util.isOnline(getContext())) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                loadFirst();
            }
            // Retry hides the error layout and loads the first page again without checking
            // connectivity first.
            reConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorLayout.setVisibility(View.GONE);
                    loadFirst();
                }
            });
        }
    }

    private void setView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        database = FirebaseDatabase.getInstance();
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ly_internet_error);
        reConnect = (Button) rootView.findViewById(R.id.retry_connect);
        circularProgressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBarLoading);
        lstUserResult = new ArrayList<>();
        // The adapter is built on lstUserResult; the load methods add and remove rows in that list
        // and then call the adapter's notify methods so the screen follows.
        imageResultAdapter = new ImageResultAdapterAdmin(getContext(), lstUserResult);
        imageResultAdapter.setLoadMoreListener(new ImageResultAdapterAdmin.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted to run 10 ms later through the RecyclerView rather than called directly,
                // so loadMoreData and its placeholder insert happen after onLoadMore returns.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                }, 10);
            }
        });
        // Span count 1 makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));
        layoutManager.setSpanCount(1);
        recyclerView.setAdapter(imageResultAdapter);
    }

    private void setValue() {
        // Initializes the Facebook SDK and the Firebase app and logs app activation before the
        // storage and database references are taken.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        FirebaseApp.initializeApp(getContext());
        AppEventsLogger.activateApp(getContext());
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        callbackManager = CallbackManager.Factory.create();
        database = FirebaseDatabase.getInstance();
        mDatabase = database.getReference("kid_workout_raw");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).settingsActionbar(TimeLineFragmentAdmin.class.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the self-reference makes pending callbacks from loadFirst and loadMoreData
        // return without touching views or the list.
        timeLineFragment = null;
    }

    public void loadMoreData() {
        // No request is made while the cursor is null or empty, or once it equals
        // END_RESULT_CONSTANT.
        if (lastToken != null && !lastToken.isEmpty() && !lastToken.equals(END_RESULT_CONSTANT)) {
            // An empty User goes at the end as a placeholder row while the page loads; both
            // callbacks remove it again before any real rows are added.
            lstUserResult.add(new User());
            imageResultAdapter.notifyItemInserted(lstUserResult.size() - 1);
            DatabaseReference postsRef =
                    FirebaseDatabase.getInstance().getReference().child("kid_workout_raw");
            // Chain queries together using query methods
            Query postsQuery = postsRef
                    .orderByKey()
                    .startAt(lastToken)
                    .limitToFirst(NUMBER_ITEM_PERPAGE + 1);
            postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (timeLineFragment != null) {
                        List<User> lstUser = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            // Overwritten on each child, so after the loop it holds the last key
                            // of this page.
                            lastToken = postSnapshot.getKey();
                            Log.e("dev.user", "key :" + postSnapshot.getKey());
                            User user = postSnapshot.getValue(User.class);
                            lstUser.add(user);
                        }
                        Log.e("dev.user", "lastToken:" + lastToken);
                        // Removes the placeholder by position, which relies on it still being the
                        // last item in the list.
                        lstUserResult.remove(lstUserResult.size() - 1);
                        lstUser.remove(0);
                        // Only the cursor row came back: the node has no more pages.
                        if (lstUser.isEmpty())
                            imageResultAdapter.setMoreDataAvailable(false);
                        lstUserResult.addAll(lstUser);
                        imageResultAdapter.notifyDataChanged();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The placeholder goes again, and a later scroll may ask once more.
                    if (timeLineFragment != null) {
                        lstUserResult.remove(lstUserResult.size() - 1);
                        imageResultAdapter.notifyDataChanged();
                    }
                }
            });
        }
    }

    public void loadFirst() {
        circularProgressBar.setVisibility(View.VISIBLE);
        // No placeholder here; the progress bar stands for the wait and is hidden on success and
        // on cancel while the fragment is alive.
        Query postsQuery = FirebaseDatabase.getInstance().getReference().child("kid_workout_raw").limitToFirst(NUMBER_ITEM_PERPAGE);
        postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (timeLineFragment != null) {
                    circularProgressBar.setVisibility(View.GONE);
                    Log.e("Count ", "" + dataSnapshot.getChildrenCount());
                    List<User> lstUser = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Leaves lastToken at the last key of the first page; if the node returns
                        // no rows it stays null and loadMoreData never fetches.
                        lastToken = postSnapshot.getKey();
                        Log.e("dev.user", postSnapshot.getKey());
                        User user = postSnapshot.getValue(User.class);
                        lstUser.add(user);
                    }
                    lstUserResult.addAll(lstUser);
                    imageResultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (timeLineFragment != null) {
                    circularProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
