/*
 * A timeline screen that pages image posts from the "kid_workout" node of the Firebase Realtime
 * Database and lets a Facebook-logged-in user take or pick a photo, caption it and upload it to
 * Firebase Storage. The view tree is built once in onCreate by setView, setValue and setAction, in
 * that order, and onCreateView only returns it. loadFirst fills the list with the newest page and
 * records the oldest key in lastToken; the adapter's load-more callback then calls loadMoreData,
 * which reads further back from that key. A photo goes from a menu button through a Facebook login
 * gate and a runtime permission request to the camera or gallery, then through onActivityResult
 * (downsampled decode, EXIF rotation) to showDialogUpload, which uploads the JPEG and writes a
 * User record under "kid_workout_raw". Async callbacks check the self-reference timeLineFragment,
 * which onDestroy clears, before touching the UI.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.adapter.ImageResultAdapter;
import com.lordara.sevenminute.workoutforkid.model.User;
import com.lordara.sevenminute.workoutforkid.util.Util;
import com.lordara.sevenminute.workoutforkid.util.VerticalLineDecorator;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeLineFragment extends Fragment {
    /**
     * Floating menu that holds the camera and gallery buttons; it is hidden while the login panel
     * is on screen and shown again after a successful login.
     */
    private FloatingActionsMenu multipleActions;
    private FloatingActionButton btnCamera;
    private FloatingActionButton btnImage;
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private Profile currentProfile;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout rltLayoutUpload;
    private ImageView imgIcon;
    private TextView txtInfoUpload;
    private FirebaseDatabase database;
    private ImageResultAdapter imageResultAdapter;
    /**
     * Backing list handed to the adapter as the same instance, so every change here must be
     * followed by a notify call; during a load-more its last entry is an empty User placeholder.
     */
    private ArrayList<User> lstUserResult;
    /**
     * Path of the file the camera app is told to write to; set in openCamera and read back in
     * onActivityResult, and empty until the camera is opened once.
     */
    private String imagePathStore = "";
    /**
     * Most recently decoded photo; it is recycled before a new one is decoded so two full bitmaps
     * are not kept at once.
     */
    private Bitmap bitmap;
    private LinearLayout lblFaceLogin;
    /**
     * Request codes must differ from each other so onRequestPermissionsResult and onActivityResult
     * can tell the flows apart; onActivityResult also hands every code to the Facebook callback
     * manager.
     */
    private static final int MY_PERMISSIONS_READ_EXTERNAL = 100;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL = 101;
    private static final int PICK_CAMERA = 4;
    private static final int PICK_IMAGE = 5;
    /**
     * Page size; loadMoreData asks for one more than this because its endAt bound includes an
     * entry already shown.
     */
    public static final int NUMBER_ITEM_PERPAGE = 10;
    private DatabaseReference mDatabase;
    /**
     * Key of the oldest entry loaded so far, used as the endAt bound of the next page; stays null
     * until loadFirst receives at least one child.
     */
    private String lastToken;
    /**
     * Newest key in the latest load-more response, which is the previous lastToken; when a
     * response holds only that anchor, lastToken equals this value and loadMoreData stops
     * querying.
     */
    private String END_RESULT_CONSTANT = "";
    private FirebaseStorage storage;
    private StorageReference storageRef, imageRef;
    private View rootView;
    /**
     * Self-reference set in onCreate and cleared in onDestroy; database, upload and timer
     * callbacks test it so they skip UI work after the fragment is destroyed.
     */
    private TimeLineFragment timeLineFragment;
    private CircularProgressBar circularProgressBar;
    /**
     * Action chosen before the user logged in: -1 none, 0 gallery, 1 camera; it is set when the
     * login panel finishes sliding in and consumed, then reset to -1, when the list slides back
     * after login.
     */
    private int CHOOSE_ACTIONMENU = -1;
    private static final String TAG = "app.debug";
    protected LinearLayout errorLayout;
    protected Button reConnect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The view is inflated here rather than in onCreateView, so it exists once per instance
        // and later onCreateView calls return the same tree with its loaded list.
        super.onCreate(savedInstanceState);
        timeLineFragment = this;
        if (rootView == null) {
            // Inflating without a parent drops the layout's root size attributes, which is why
            // match_parent params are set on the root right after.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_time_line, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Order matters: setValue hides lblFaceLogin found by setView, and setAction registers
            // the login button with the callbackManager that setValue creates.
            setView();
            setValue();
            setAction();
            // When offline at creation, the error layout is shown and nothing is loaded until the
            // retry button is pressed; retry hides the layout and calls loadFirst without checking
            // the connection again.
            if (!Util.isOnline(getContext())) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                loadFirst();
            }
            reConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorLayout.setVisibility(View.GONE);
                    loadFirst();
                }
            });
        }
    }

    /**
     * Looks up all views and wires the list: adapter over lstUserResult, single-column layout and
     * a load-more hook.
     */
    private void setView() {
        multipleActions = (FloatingActionsMenu) rootView.findViewById(R.id.multipleActions);
        btnCamera = (FloatingActionButton) rootView.findViewById(R.id.btnCamera);
        btnImage = (FloatingActionButton) rootView.findViewById(R.id.btnImage);
        loginButton = (LoginButton) rootView.findViewById(R.id.loginButton);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rltLayoutUpload = (RelativeLayout) rootView.findViewById(R.id.rltLayoutUpload);
        imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        txtInfoUpload = (TextView) rootView.findViewById(R.id.txtInfoUpload);
        database = FirebaseDatabase.getInstance();
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ly_internet_error);
        reConnect = (Button) rootView.findViewById(R.id.retry_connect);
        circularProgressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBarLoading);
        lblFaceLogin = (LinearLayout) rootView.findViewById(R.id.lblFaceLogin);
        lstUserResult = new ArrayList<>();
        imageResultAdapter = new ImageResultAdapter(getContext(), lstUserResult);
        imageResultAdapter.setLoadMoreListener(new ImageResultAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load is posted to the view's message queue after 10 ms instead of running
                // inside the adapter's callback, so the list is changed after the current pass of
                // the adapter rather than during it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                }, 10);
            }
        });
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column;
        // the later setSpanCount(1) sets the same value again.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));
        layoutManager.setSpanCount(1);
        recyclerView.setAdapter(imageResultAdapter);
    }

    /**
     * Initialises the Facebook SDK, Firebase and app event logging, then creates the storage root,
     * the login callback manager and the database reference, and starts with the login panel
     * hidden.
     */
    private void setValue() {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        FirebaseApp.initializeApp(getContext());
        AppEventsLogger.activateApp(getContext());
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageRef = storage.getReference();
        // Must exist before setAction registers the login button and before any onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        database = FirebaseDatabase.getInstance();
        mDatabase = database.getReference("kid_workout");
        lblFaceLogin.setVisibility(View.GONE);


    }

    private void setAction() {
        // Binding the button to this fragment makes the login activity's result arrive in this
        // fragment's onActivityResult, which passes it to callbackManager.
        loginButton.setFragment(this);
        loginButton.setReadPermissions("user_friends");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login the panel slides out and the list slides in; the menu returns only
                // once the list animation has finished.
                lblFaceLogin.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                Animation lblFaceLoginHide = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_exit);
                lblFaceLogin.startAnimation(lblFaceLoginHide);
                Animation listViewShow = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_enter);
                recyclerView.startAnimation(listViewShow);
                listViewShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        multipleActions.setVisibility(View.VISIBLE);
                        lblFaceLogin.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Runs the action the user picked before logging in, then resets the flag
                        // to -1 so a later login does not repeat it.
                        if (CHOOSE_ACTIONMENU == 0) {
                            requestPermissionGallery();
                            CHOOSE_ACTIONMENU = -1;
                        } else if (CHOOSE_ACTIONMENU == 1) {
                            requestPermissionCamera();
                            CHOOSE_ACTIONMENU = -1;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }

            // A cancelled login leaves the login panel showing and the pending action unchanged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_falied), Toast.LENGTH_SHORT).show();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a Facebook access token no upload is started: the login panel slides in
                // over the list and, at the end of that animation, the list and menu are hidden
                // and camera (1) is remembered as the pending action. With a token the menu
                // collapses and the camera permission check starts at once.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    lblFaceLogin.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    multipleActions.collapse();
                    Animation lblFaceLoginShow = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_enter);
                    lblFaceLogin.startAnimation(lblFaceLoginShow);
                    lblFaceLoginShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyclerView.setVisibility(View.GONE);
                            lblFaceLogin.setVisibility(View.VISIBLE);
                            CHOOSE_ACTIONMENU = 1;
                            multipleActions.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    Animation listViewHide = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_exit);
                    recyclerView.startAnimation(listViewHide);
                } else {
                    multipleActions.collapse();
                    requestPermissionCamera();
                }
            }
        });


        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the camera button, but it remembers gallery (0) as the
                // pending action and continues with the gallery permission check.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    lblFaceLogin.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    multipleActions.collapse();
                    Animation lblFaceLoginShow = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_right_enter);
                    lblFaceLogin.startAnimation(lblFaceLoginShow);
                    lblFaceLoginShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            recyclerView.setVisibility(View.GONE);
                            lblFaceLogin.setVisibility(View.VISIBLE);
                            CHOOSE_ACTIONMENU = 0;
                            multipleActions.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    Animation listViewHide = AnimationUtils.loadAnimation(getContext(), R.anim.fragment_slide_left_exit);
                    recyclerView.startAnimation(listViewHide);

                } else {
                    multipleActions.collapse();
                    requestPermissionGallery();
                }
            }
        });
    }


    @Override
    public void onResume() {
        // Reports this screen to the host by its class name string; the cast requires the fragment
        // to be hosted by MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(TimeLineFragment.class.toString());

    }

    /**
     * On API 23 and above READ_EXTERNAL_STORAGE is checked at run time; both rationale branches
     * make the same request with MY_PERMISSIONS_READ_EXTERNAL, which onRequestPermissionsResult
     * matches. Below API 23 the permission is granted at install, so the gallery opens directly.
     */
    private void requestPermissionGallery() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_READ_EXTERNAL);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_READ_EXTERNAL);
                }
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE because openCamera has the camera write into the public
     * Pictures folder; otherwise it mirrors requestPermissionGallery, using
     * MY_PERMISSIONS_WRITE_EXTERNAL.
     */
    private void requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL);
                }
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * With EXTRA_OUTPUT the camera app stores the full-size photo in the given file instead of
     * returning it in the result intent, so the path is kept in imagePathStore for
     * onActivityResult to read.
     */
    public void openCamera() {

        // The name is the current date and time to the second plus ".jpg", so two captures within
        // the same second target the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        imagePathStore = storageDir.getAbsolutePath() + "/" + imageFileName;
        File file = new File(imagePathStore);
        Uri outputFileUri = Uri.fromFile(file);
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, PICK_CAMERA);
    }

    public void openGallery() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Image");
        startActivityForResult(chooserIntent, PICK_IMAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the tree built in onCreate; the inflater and container passed in are not used.
        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first so login results reach the
        // LoginButton callback; the request code then picks the gallery or camera branch.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A gallery result is used only when it was confirmed and carries a URI.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && null != data
                && null != data.getData()) {
            Uri uri = data.getData();
            try {
                // Frees the previous bitmap's pixels before decoding another; any exception from
                // recycling is ignored.
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                        bitmap = null;
                    } catch (Exception e) {
                    }
                }
                // The content URI is turned into a file path because decodeFile and ExifInterface
                // below both read from a path.
                String picturePath = Util.getRealPathFromURI(getActivity(), uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Two-pass decode: the first pass reads only the dimensions into options, the
                // sample size is computed from them, and the second pass decodes the pixels at
                // that reduced size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, options);
                options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                // If the EXIF data cannot be read, orientation stays ORIENTATION_NORMAL and the
                // image is left as decoded.
                ExifInterface exif = null;
                try {
                    File pictureFile = new File(picturePath);
                    exif = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                if (exif != null)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three rotation tags change the bitmap; mirrored or unknown orientations
                // fall through untouched.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = Util.rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = Util.rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = Util.rotateBitmap(bitmap, 270);
                        break;
                }
                showDialogUpload(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == PICK_CAMERA && resultCode == Activity.RESULT_OK) {
            File imgFile = new File(imagePathStore);
            if (imgFile.exists()) {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                        bitmap = null;
                    } catch (Exception e) {
                    }
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                ExifInterface exif = null;
                try {
                    File pictureFile = new File(imagePathStore);
                    exif = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                if (exif != null)
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = Util.rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = Util.rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = Util.rotateBitmap(bitmap, 270);
                        break;
                }
                showDialogUpload(bitmap);
            }
        }
    }

    /**
     * Shows a preview with a description field; Post uploads the bitmap and records it, Cancel
     * only closes the dialog.
     */
    public void showDialogUpload(final Bitmap bitmapSrc) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_up_image, null);
        ImageView image = (ImageView) dialogView.findViewById(R.id.image);
        image.setImageBitmap(bitmapSrc);
        final MaterialEditText edt = (MaterialEditText) dialogView.findViewById(R.id.description);
        dialogBuilder.setView(dialogView)
                // Add action buttons
                .setPositiveButton("Post", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Resets the progress bar and hides the previous result banner before a
                        // new upload starts.
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        progressBar.setSecondaryProgress(0);
                        rltLayoutUpload.setVisibility(View.GONE);
                        // One Date is formatted three ways: the time names the storage object, the
                        // day names its folder, and both together become the record's upload time.
                        // Two posts in the same second get the same storage path.
                        Date date = new Date();
                        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
                        SimpleDateFormat dayDate = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat dateUpload = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
                        final String strDate = sdfDate.format(date);
                        final String strDayDate = dayDate.format(date);
                        final String strUpload = dateUpload.format(date);
                        imageRef = storageRef.child("kid_workout/images/" + strDayDate + "/" + strDate);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Re-encodes the downsampled, rotated bitmap as JPEG at quality 100; the
                        // byte count becomes the total used for the progress percentage.
                        bitmapSrc.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] data = baos.toByteArray();
                        UploadTask uploadTask = imageRef.putBytes(data);
                        final long totalLength = data.length;
                        uploadTask.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Handle unsuccessful uploads
                                progressBar.setVisibility(View.GONE);
                                showInfoUpload(false);
                            }
                        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                progressBar.setVisibility(View.GONE);
                                // The record is pushed to "kid_workout_raw" with a generated key
                                // and holds the download URL, caption, the current Facebook
                                // profile's name and id, the upload time and the bitmap size; the
                                // size is read before the bitmap is recycled.
                                showInfoUpload(true);
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                FirebaseDatabase.getInstance()
                                        .getReference().child("kid_workout_raw")
                                        .push()
                                        .setValue(new User(downloadUrl.toString(),edt.getText().toString(), Profile.getCurrentProfile().getName(), strUpload, Profile.getCurrentProfile().getId(), bitmapSrc.getWidth(), bitmapSrc.getHeight()));
                                bitmapSrc.recycle();
                            }
                        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                long byteTransfered = taskSnapshot.getBytesTransferred();
                                // The multiplication is done in long before the cast, e.g. 250,000
                                // of 1,000,000 bytes gives 25; the secondary bar shows double the
                                // value capped at 100, so 25 shows 50 and 60 shows 100.
                                final int percent = (int) ((100 * byteTransfered) / totalLength);
                                // A Handler built with no arguments uses the looper of the thread
                                // running this listener, so the bar update is queued on that
                                // thread rather than applied at once.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setProgress(percent);
                                        progressBar.setSecondaryProgress(percent * 2 <= 100 ? percent * 2 : 100);
                                    }
                                });
                            }

                        });


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the largest power of two that still leaves the image's shorter side above reqWidth,
     * or 1; reqHeight does not affect the result. Example: shorter side 3000 with reqWidth 1080
     * doubles to 4 (3000/4 = 750), then halves to 2, giving 1500. A shorter side of 2160 stops at
     * 2 (2160/2 = 1080, not above) and halves back to 1. Zero or negative dimensions skip the loop
     * and return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int x = width > height ? height : width;

        while (x / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        if (inSampleSize > 1) {
            inSampleSize /= 2;
        }
        return inSampleSize;
    }

    /**
     * Shows a success or failure banner, then after 3000 ms fades it out and sets it to GONE when
     * the fade ends.
     */
    public void showInfoUpload(boolean isSuccess) {
        // Clears any animation still running on the banner so the new result is shown fully
        // visible.
        stopAnimation(rltLayoutUpload);
        rltLayoutUpload.setVisibility(View.VISIBLE);
        if (isSuccess) {
            // The text and icon are updated only while the fragment has an activity and has not
            // been destroyed, since the upload can finish after the user has left.
            if (getActivity() != null && timeLineFragment != null) {
                imgIcon.setImageResource(R.drawable.ic_success);
                txtInfoUpload.setText(getActivity().getResources().getString(R.string.up_load_success));
                txtInfoUpload.setTextColor(Color.parseColor("#32B337"));
            }
        } else {
            if (getActivity() != null && timeLineFragment != null) {
                imgIcon.setImageResource(R.drawable.ic_faile);
                txtInfoUpload.setText(getActivity().getResources().getString(R.string.up_load_faile));
                txtInfoUpload.setTextColor(Color.parseColor("#F44336"));
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed fade is skipped once onDestroy has cleared timeLineFragment.
                if (rltLayoutUpload != null && timeLineFragment != null) {
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                    rltLayoutUpload.startAnimation(fadeOutAnimation);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rltLayoutUpload.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }, 3000);

    }

    /**
     * Stops both kinds of animation on a view: the legacy Animation via clearAnimation and, where
     * Util allows it, the view's property animator.
     */
    public void stopAnimation(View v) {
        v.clearAnimation();
        if (Util.canCancelAnimation()) {
            v.animate().cancel();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // A denial goes back through the request method, which asks for the permission again while
        // the system still shows the request; after "never ask again" it stays denied.
        switch (requestCode) {
            case MY_PERMISSIONS_READ_EXTERNAL: {
                // An empty result array counts as not granted, as does any value other than
                // PERMISSION_GRANTED.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openGallery();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissionGallery();
                }
                return;
            }
            // On a grant the camera opens straight away with the same path logic as a direct call
            // to openCamera.
            case MY_PERMISSIONS_WRITE_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissionCamera();
                }
                return;
            }
        }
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
        // Clearing the self-reference tells pending async callbacks that the fragment is gone.
        timeLineFragment = null;
    }

    /**
     * Fetches the next older page and appends it below the current list, newest first.
     */
    public void loadMoreData() {
        // Runs only after loadFirst has set lastToken and while the previous response was more
        // than its anchor entry.
        if (lastToken != null && !lastToken.isEmpty() && !lastToken.equals(END_RESULT_CONSTANT)) {

            // Appends an empty User placeholder and announces it to the adapter; the response or
            // error handler removes it again.
            lstUserResult.add(new User());
            imageResultAdapter.notifyItemInserted(lstUserResult.size() - 1);
            DatabaseReference postsRef = FirebaseDatabase.getInstance().getReference().child("kid_workout");
            // Keys up to and including lastToken, at most 11. Example: with k11..k20 shown and
            // lastToken k11, the query returns k1..k11 in ascending order; lastToken becomes k1
            // and END_RESULT_CONSTANT k11. The next call returns only k1, so both become k1 and
            // the guard above blocks further queries.
            Query postsQuery = postsRef.orderByKey().endAt(lastToken).limitToLast(NUMBER_ITEM_PERPAGE + 1);
            postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (timeLineFragment != null) {
                        int first = 0;
                        List<User> lstUser = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            if (first == 0) {
                                lastToken = postSnapshot.getKey();
                                first++;
                            }
                            END_RESULT_CONSTANT = postSnapshot.getKey();
                            User user = postSnapshot.getValue(User.class);
                            lstUser.add(user);
                        }
                        List<User> lstUserFinal = new ArrayList<>();
                        // Reverses the ascending result into newest-first order, which puts the
                        // already shown anchor entry first so that remove(0) drops it.
                        for (int i = lstUser.size(); i > 0; i--) {
                            lstUserFinal.add(lstUser.get(i - 1));
                        }
                        lstUserFinal.remove(0);
                        // The placeholder is taken off before the new page is appended so it does
                        // not end up in the middle of the list.
                        lstUserResult.remove(lstUserResult.size() - 1);
                        lstUserResult.addAll(lstUserFinal);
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


    /**
     * Shows the spinner and reads the last NUMBER_ITEM_PERPAGE children in default key order, so
     * they are the newest entries.
     */
    public void loadFirst() {
        circularProgressBar.setVisibility(View.VISIBLE);
        DatabaseReference postsRef = FirebaseDatabase.getInstance().getReference().child("kid_workout");
        Query postsQuery = postsRef.limitToLast(NUMBER_ITEM_PERPAGE);
        postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                                      @Override
                                                      public void onDataChange(DataSnapshot dataSnapshot) {
                                                          if (timeLineFragment != null) {
                                                              circularProgressBar.setVisibility(View.GONE);
                                                              Log.e("Count ", "" + dataSnapshot.getChildrenCount());
                                                              List<User> lstUser = new ArrayList<>();
                                                              int first = 0;
                                                              // Children arrive in ascending key order, so the
                                                              // first one is the oldest on this page and becomes
                                                              // the anchor for loadMoreData. With no children,
                                                              // lastToken stays null and load-more never queries.
                                                              for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                                  if (first == 0) {
                                                                      lastToken = postSnapshot.getKey();
                                                                      first++;
                                                                  }
                                                                  User user = postSnapshot.getValue(User.class);
                                                                  lstUser.add(user);
                                                              }
                                                              List<User> lstUserFinal = new ArrayList<>();
                                                              // Reversed so the newest entry is shown at the top;
                                                              // the page is appended to whatever the list already
                                                              // holds.
                                                              for (int i = lstUser.size(); i > 0; i--) {
                                                                  lstUserFinal.add(lstUser.get(i - 1));
                                                              }
                                                              lstUserResult.addAll(lstUserFinal);
                                                              imageResultAdapter.notifyDataSetChanged();
                                                          }
                                                      }

                                                      @Override
                                                      public void onCancelled(DatabaseError databaseError) {
                                                          // On a cancelled read only the spinner is hidden;
                                                          // the error layout is not shown.
                                                          if (timeLineFragment != null)
                                                              circularProgressBar.setVisibility(View.GONE);
                                                      }
                                                  }

        );
    }
}
