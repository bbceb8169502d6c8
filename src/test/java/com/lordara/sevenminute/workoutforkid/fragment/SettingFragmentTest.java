/*
 * Tests screens reached from MainActivity's options menu: the settings counters for exercise time,
 * rest time and cycles, the rate, share, feedback and more-apps buttons found on both settings and
 * help center, and the remove-ads screen's click sound. Every helper idles the main looper after a
 * click or menu choice, so posted work has run before the assertions. Counter values are checked
 * both on screen and in the "workoutforkid" preferences, and link buttons are checked through the
 * intents the shadow activity records.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and opens a screen from the options menu. */
    private static MainActivity open(int menuId) {
        // Each call builds a new MainActivity, so every test starts from the defaults.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(a).clickMenuItem(menuId);
        idle();
        return a;
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void plusMinusShowAndStoreEachValueStoppingAtOneWithWarning() {
        MainActivity a = open(R.id.action_setting);
        SharedPreferences prefs = a.getSharedPreferences("workoutforkid", Context.MODE_PRIVATE);
        // plus, minus, shown value, preference key, default, warning text
        Object[][] rows = {
                {R.id.plusErcisesTime, R.id.minusExercisesTime, R.id.countExercisesTime, "countExercisesTime", 30, R.string.ExercisesTimeWarning},
                {R.id.plusRestTime, R.id.minusRestTime, R.id.countRestTime, "countRestTime", 10, R.string.RestTimeWarning},
                {R.id.plusCycles, R.id.minusCycles, R.id.countCycles, "countCycles", 1, R.string.CyclesWarning}};
        // Each row walks one counter from its default. Plus goes once, then as many minus presses
        // as the default reach 1 (30 → 31 → 1), one more press only warns, and two plus presses
        // leave the counter at 3.
        for (Object[] r : rows) {
            int plus = (Integer) r[0], minus = (Integer) r[1], shown = (Integer) r[2], def = (Integer) r[4];
            String key = (String) r[3];
            assertEquals(String.valueOf(def), text(a, shown));
            click(a, plus);
            assertEquals(String.valueOf(def + 1), text(a, shown));
            assertEquals(def + 1, prefs.getInt(key, -1));
            for (int i = 0; i < def; i++) click(a, minus);
            assertEquals("1", text(a, shown));
            assertEquals(1, prefs.getInt(key, -1));

            // Comparing with the dialog shown before proves that the press at 1 opened a new
            // warning rather than an old one still being found.
            Dialog before = ShadowDialog.getLatestDialog();
            click(a, minus);
            Dialog warning = ShadowDialog.getLatestDialog();
            assertNotSame(before, warning);
            assertTrue(warning.isShowing());
            // The warning is a MaterialDialog whose content text is the counter's own warning
            // string.
            assertEquals(a.getString((Integer) r[5]), ((MaterialDialog) warning).getContentView().getText().toString());
            warning.dismiss();
            // The press at 1 changes neither the shown value nor the stored one.
            assertEquals("1", text(a, shown));
            assertEquals(1, prefs.getInt(key, -1));
            click(a, plus);
            click(a, plus);
        }
        // A new Settings screen reads what was stored.
        shadowOf(a).clickMenuItem(R.id.action_setting);
        idle();
        // All three counters end at 3, read from preferences by the new screen.
        assertEquals("3", text(a, R.id.countExercisesTime));
        assertEquals("3", text(a, R.id.countRestTime));
        assertEquals("3", text(a, R.id.countCycles));
    }

    /** The last intent started (the one that threw may be recorded before it). */
    private static String lastStarted(ShadowActivity s) {
        Intent last = null;
        // Drains the recorded launches and keeps the last; returns null when none were recorded.
        for (Intent i = s.getNextStartedActivity(); i != null; i = s.getNextStartedActivity()) last = i;
        return last == null ? null : last.getDataString();
    }

    private static void browserFor(String url) {
        // Makes a VIEW intent for exactly this URL resolve to an activity, so starting it succeeds
        // once unresolvable launches are made to fail.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /** Rate, share, feedback and more apps of one screen, then rate and more apps with no store app. */
    private static void checkLinks(int menuId, String mail, String publisher) {
        MainActivity a = open(menuId);
        ShadowActivity s = shadowOf(a);
        String pkg = a.getPackageName();

        // Rate opens a VIEW intent on a market: details link for the app's own package.
        click(a, R.id.btnLikeApp);
        assertEquals(Intent.ACTION_VIEW, s.peekNextStartedActivity().getAction());
        assertEquals("market://details?id=" + pkg, s.getNextStartedActivity().getDataString());

        // Share wraps a plain text send of the store's web page for the package in a chooser.
        click(a, R.id.btnEmailTo);
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, send.getStringExtra(Intent.EXTRA_TEXT));

        // Feedback is a SENDTO on a mailto: address, which is passed in for each screen.
        click(a, R.id.btnEmailHelp);
        Intent feedback = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + mail, feedback.getDataString());

        click(a, R.id.btnMoreApps);
        assertEquals("market://search?q=pub:" + publisher, s.getNextStartedActivity().getDataString());
        // Each button recorded exactly one launch.
        assertNull(s.getNextStartedActivity());

        // No store, mail or share app, only a browser: market: falls back to the web, the others fail quietly.
        String rate = "https://play.google.com/store/apps/details?id=" + pkg;
        String more = "http://play.google.com/store/search?q=pub:" + publisher;
        browserFor(rate);
        browserFor(more);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market: links fail and only their registered web forms
        // can succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.btnLikeApp);
        // lastStarted skips the failed market: attempt and finds the web page for the package.
        assertEquals(rate, lastStarted(s));
        click(a, R.id.btnMoreApps);
        assertEquals(more, lastStarted(s));
        // The two mail buttons resolve to nothing, so the test passes only if each click returns
        // without an exception escaping.
        click(a, R.id.btnEmailTo);
        click(a, R.id.btnEmailHelp);
    }

    @Test
    public void settingsRateShareFeedbackMoreAppsWithWebFallback() {
        // Settings and help center carry the same four buttons, each screen with its own feedback
        // address and publisher.
        checkLinks(R.id.action_setting, "feedback@devteam.example", "Acme%20Apps");
    }

    @Test
    public void helpCenterRateShareFeedbackMoreAppsWithWebFallback() {
        checkLinks(R.id.action_help_center, "feedback@mail.example", "Example%20Publisher");
    }

    @Test
    public void removeAdsButtonPlaysClick() {
        MainActivity a = open(R.id.action_remove_ads);
        assertEquals(a.getString(R.string.title_remove_ads), String.valueOf(a.getSupportActionBar().getTitle()));
        // Reads the singleton's SoundPool and clears its play record, so only this click's sound
        // is checked.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolManager.getInstance(), "soundPool");
        shadowOf(pool).clearPlayed();
        click(a, R.id.btRemoveAds);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.audioclick));
    }
}
