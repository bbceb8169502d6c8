/*
 * Robolectric tests drive MainActivity's community timeline: loading while offline and on retry,
 * paging newest posts first, posting a gallery or camera photo behind sign-in and permission
 * checks, and the admin screen accepting or rejecting posts. Posts are seeded with post() into the
 * process-wide Firebase tree and read back with stored(). Posts awaiting review sit under
 * kid_workout_raw, and accepted ones under kid_workout. setUp clears the whole tree and signs out,
 * tearDown clears the tree again, and Picasso's shared instance never reaches the network. idle()
 * must follow every action so that posted callbacks and layout run before the assertions read
 * views or the tree.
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.model.User;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community timeline and its moderation on the Firebase replacement and the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {
    /**
     * The application context, set again in setUp before each test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Avatars come from the network in the app; tests stay offline.
        try {
            // Picasso lets its singleton be set only once, and a second call throws
            // IllegalStateException. The empty catch lets later tests keep the first instance.
            Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new Downloader() {
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    // Every image load fails at once, so no test reaches or waits on the network.
                    throw new IOException("no network in tests");
                }

                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
        }
        // Removing at the root wipes every node, so each test starts with no posts in either node.
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Tests start signed out, with no token or profile; signIn() sets both.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @After
    public void tearDown() {
        // The stand-in's tree lives as long as the test run: leave no posts to other tests.
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    /** Runs posted work and the next frames, where the lists lay out their rows. */
    private static void idle() {
        // Advances the paused main looper's clock by 100 ms, running every task due within that
        // window, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each call adds one User under a pushed key. Push keys sort by time and then by a counter, so
     * posts are stored in call order.
     */
    private static void post(String node, String description, String link) {
        FirebaseDatabase.getInstance().getReference().child(node).push()
                .setValue(new User(link, description, "Kid", "10:00:00 01-06-2026", "7", 40, 30));
    }

    private MainActivity openTimeline() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the menu click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the timeline menu item as if it were tapped. The idle() call that follows lets
        // the fragment attach and load its posts.
        shadowOf(activity).clickMenuItem(R.id.action_timeline);
        idle();
        return activity;
    }

    private static void signIn() {
        // The user id "42" and the name "Anna" are the values the upload test later expects to
        // find in the stored post.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "42"));
        Profile.setCurrentProfile(new Profile("42", "Anna"));
    }

    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's private field "list" by reflection and returns the descriptions in
        // display order. This helper fails if that field is renamed or holds something other than
        // Users.
        for (User user : (List<User>) ReflectionHelpers.getField(list.getAdapter(), "list")) {
            names.add(user.getDescription());
        }
        return names;
    }

    private static List<User> stored(String node) {
        final List<User> users = new ArrayList<>();
        // The listener appends each child as a User. idle() runs any callback posted to the main
        // looper before the list is returned, and a listener that never fires leaves the list
        // empty.
        FirebaseDatabase.getInstance().getReference().child(node).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) users.add(child.getValue(User.class));
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return users;
    }

    @Test
    public void offlineShowsErrorAndRetryLoads() {
        post("kid_workout", "post 1", "file:/none.jpg");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so opening the timeline shows
        // ly_internet_error and an empty list.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = openTimeline();
        View error = activity.findViewById(R.id.ly_internet_error);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        // The network stays null through the click. The assertions expect the retry to hide the
        // error anyway and list the one seeded post.
        activity.findViewById(R.id.retry_connect).performClick();
        idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void newestTenFirstThenOlderOnScroll() {
        // Twelve posts are pushed in order. Newest first puts post 12 at index 0, and a first page
        // of ten ends at post 3 (12 − 9).
        for (int i = 1; i <= 12; i++) post("kid_workout", "post " + i, "file:/none.jpg");
        MainActivity activity = openTimeline();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("post 12", shown(list).get(0));
        assertEquals("post 3", shown(list).get(9));

        // Scrolling to index 9, the last loaded row, fetches the next page. The two remaining
        // posts are appended as post 2 at index 10 and post 1 at index 11, for 12 rows.
        list.scrollToPosition(9);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("post 2", shown(list).get(10));
        assertEquals("post 1", shown(list).get(11));
    }

    @Test
    public void postingAPhotoNeedsSignInThenUploadsForReview() throws Exception {
        MainActivity activity = openTimeline();
        activity.findViewById(R.id.btnImage).performClick();
        idle();
        // Signed out, the click shows the login label and starts no picker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lblFaceLogin).getVisibility());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        signIn();
        activity.findViewById(R.id.btnImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Denied for good ("never ask again"): the request is not repeated.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame compares the request object itself, so any new request after the denial would
        // fail here, even one for the same permission.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Once the permission is granted, the next click opens the picker at once, wrapped in a
        // chooser intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnImage).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picture = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG is written so that its size can be decoded; the stored post must
            // carry width 40 and height 30.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picked file's Uri as the chooser's result, which leads to the description
        // dialog fetched next.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((MaterialEditText) dialog.findViewById(R.id.description)).setText("my jumps");
        // Confirming uploads the post into kid_workout_raw for review, not into the public
        // kid_workout node.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(context.getString(R.string.up_load_success), ((TextView) activity.findViewById(R.id.txtInfoUpload)).getText().toString());
        List<User> raw = stored("kid_workout_raw");
        assertEquals(1, raw.size());
        assertEquals("my jumps", raw.get(0).getDescription());
        assertEquals("Anna", raw.get(0).getUser_name());
        assertEquals("42", raw.get(0).getUser_id());
        assertEquals(40, raw.get(0).getWidthImage());
        assertEquals(30, raw.get(0).getHeightImage());
        // The stored link must parse to the path of a file that exists, so the image really was
        // saved.
        assertTrue(new File(Uri.parse(raw.get(0).getLink_image()).getPath()).exists());
    }

    @Test
    public void postingACameraPhotoReadsItBackFromTheGivenFile() throws Exception {
        MainActivity activity = openTimeline();
        signIn();
        // The camera path checks WRITE_EXTERNAL_STORAGE rather than the READ permission used by
        // the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnCamera).performClick();
        idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a file Uri as EXTRA_OUTPUT, so the test can write the shot there
        // itself.
        assertEquals("file", output.getScheme());

        File photo = new File(output.getPath()); // the camera app writes the shot there
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 64×48 differs from the gallery test's 40×30, so the stored size shows the image was
            // read from this file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data Uri, so the image can only come from the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The description is left empty; only the positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(context.getString(R.string.up_load_success), ((TextView) activity.findViewById(R.id.txtInfoUpload)).getText().toString());
        List<User> raw = stored("kid_workout_raw");
        assertEquals(1, raw.size());
        assertEquals(64, raw.get(0).getWidthImage());
        assertEquals(48, raw.get(0).getHeightImage());
    }

    @Test
    public void moderationAcceptsAndRejects() {
        final String[] link = new String[1];
        // Three bytes are stored so that the "bad" post links to a real stored file, whose
        // deletion on rejection is checked at the end.
        FirebaseStorage.getInstance().getReference().child("kid_workout/images/rejected.jpg").putBytes(new byte[]{1, 2, 3})
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                        link[0] = snapshot.getDownloadUrl().toString();
                    }
                });
        // The success listener must run before link[0] is read, or the post would get a null link.
        idle();
        post("kid_workout_raw", "good", "file:/good.jpg");
        post("kid_workout_raw", "bad", link[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The admin fragment replaces the container directly, and commitNow applies it at once
        // rather than on a later pass.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new TimeLineFragmentAdmin()).commitNow();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // Accepting row 0 ("good") moves it: it appears once under kid_workout and leaves only
        // "bad" under kid_workout_raw.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlt_accept_icon).performClick();
        idle();
        assertEquals("good", stored("kid_workout").get(0).getDescription());
        assertEquals(1, stored("kid_workout").size());
        assertEquals("bad", stored("kid_workout_raw").get(0).getDescription());
        assertEquals(1, stored("kid_workout_raw").size());

        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // to row 1 first.
        list.scrollToPosition(1);
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlt_cancel_icon).performClick();
        idle();
        assertTrue(stored("kid_workout_raw").isEmpty());
        // Rejecting deletes both the raw post and the image file at its link's path.
        assertFalse(new File(Uri.parse(link[0]).getPath()).exists());
    }
}
