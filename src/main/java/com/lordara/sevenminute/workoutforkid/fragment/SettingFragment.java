/*
 * Lets the user change three workout counts (exercise time, rest time and cycles) with plus and
 * minus buttons, and offers buttons to rate the app, share it, send feedback by email and browse
 * more apps. onCreate builds the view once, reads the three counts from the private
 * "workoutforkid" preferences, fills the text views in setView and attaches listeners in
 * setAction; onCreateView only hands back that view. Every count change goes through
 * mClickListener, which updates the field, the shown text and the stored value together. Each
 * button first plays a click sound when SoundPoolManager has an instance.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;

public class SettingFragment extends Fragment {
    /**
     * Inflated once in onCreate and returned as-is by every onCreateView call.
     */
    private View rootView;



    /**
     * Created once from sharedPreferences and reused for every click; each change is saved with
     * commit(), which writes synchronously before the handler goes on.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    private ImageView plusErcisesTime, minusExercisesTime, plusRestTime, minusRestTime, plusCycles, minusCycles;
    private TextView countExercisesTime, countRestTime, countCycles;

    private LinearLayout btnLikeApp, btnEmailTo, btnEmailHelp, btnMoreApps, btnVisitFb;

    /**
     * In-memory copies of the three stored counts; the plus and minus cases change these first,
     * then copy them to the text views and preferences.
     */
    private int countexercisestime;
    private int countrestime;
    private int countcycles;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check means inflation, preference reads and listener wiring happen only on the
        // first onCreate of this instance.
        if (rootView == null) {
            // Inflated with no parent because onCreate has no container; the explicit MATCH_PARENT
            // params supply what a parent would otherwise give.
            rootView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_setting, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The keys read here must match the keys mClickListener writes, or a change would not
            // be picked up when the fragment is created again.
            sharedPreferences = getContext().getSharedPreferences("workoutforkid", Context.MODE_PRIVATE);
            // Defaults apply only when a key has never been written: 30 for exercise time, 10 for
            // rest time and 1 for cycles.
            countexercisestime = sharedPreferences.getInt("countExercisesTime", 30);
            countrestime = sharedPreferences.getInt("countRestTime", 10);
            countcycles = sharedPreferences.getInt("countCycles", 1);
            editor = sharedPreferences.edit();
            // setView must run before setAction, since setAction calls setOnClickListener on the
            // views that setView looks up.
            setView();
            setAction();
        }
    }

    private void setView() {

        plusErcisesTime = (ImageView) rootView.findViewById(R.id.plusErcisesTime);
        minusExercisesTime = (ImageView) rootView.findViewById(R.id.minusExercisesTime);
        plusRestTime = (ImageView) rootView.findViewById(R.id.plusRestTime);
        minusRestTime = (ImageView) rootView.findViewById(R.id.minusRestTime);
        plusCycles = (ImageView) rootView.findViewById(R.id.plusCycles);
        minusCycles = (ImageView) rootView.findViewById(R.id.minusCycles);

        countExercisesTime = (TextView) rootView.findViewById(R.id.countExercisesTime);
        // Appending "" turns the int into the text to show; passing the int alone would make
        // setText treat it as a string resource id.
        countExercisesTime.setText(countexercisestime + "");
        countRestTime = (TextView) rootView.findViewById(R.id.countRestTime);
        countRestTime.setText(countrestime + "");
        countCycles = (TextView) rootView.findViewById(R.id.countCycles);
        countCycles.setText(countcycles + "");

        btnLikeApp=(LinearLayout)rootView.findViewById(R.id.btnLikeApp);
        btnEmailTo=(LinearLayout)rootView.findViewById(R.id.btnEmailTo);
        btnEmailHelp=(LinearLayout)rootView.findViewById(R.id.btnEmailHelp);
        btnMoreApps=(LinearLayout)rootView.findViewById(R.id.btnMoreApps);
        btnVisitFb=(LinearLayout)rootView.findViewById(R.id.btnVisitFb);
    }

    private void setAction() {
        // mClickListener is a field initializer, so it is already set when onCreate calls this
        // method even though it is declared further down.
        plusErcisesTime.setOnClickListener(mClickListener);
        minusExercisesTime.setOnClickListener(mClickListener);
        plusRestTime.setOnClickListener(mClickListener);
        minusRestTime.setOnClickListener(mClickListener);
        plusCycles.setOnClickListener(mClickListener);
        minusCycles.setOnClickListener(mClickListener);

        btnLikeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When SoundPoolManager has no instance the sound is skipped and the action still
                // runs.
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                openRating();
            }
        });
        btnEmailTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                sentToFriend();
            }
        });
        btnEmailHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                feedBack();
            }
        });
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                openOther();
            }
        });
        btnVisitFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * One listener serves all six plus and minus buttons, told apart by view id. Plus adds one
     * with no upper limit. Minus stops at 1: when the count is already 1 it shows a warning dialog
     * and changes nothing. Example: rest time 2, minus gives 1 and stores 1; minus again shows
     * RestTimeWarning and leaves 1.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.plusErcisesTime:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    // Field, text and preference are all updated, so a later onCreate reads back
                    // the value now shown.
                    countexercisestime++;
                    countExercisesTime.setText(countexercisestime + "");
                    editor.putInt("countExercisesTime", countexercisestime);
                    editor.commit();
                    break;
                case R.id.minusExercisesTime:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    // Starting from the defaults, this check keeps the count at 1 or more.
                    if (countexercisestime == 1) {
                        new MaterialDialog.Builder(getContext())
                                .title("Warning")
                                .content(R.string.ExercisesTimeWarning)
                                .positiveText("OK")
                                .show();
                    } else {
                        countexercisestime--;
                        countExercisesTime.setText(countexercisestime + "");
                        editor.putInt("countExercisesTime", countexercisestime);
                        editor.commit();
                    }
                    break;
                case R.id.plusRestTime:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    countrestime++;
                    countRestTime.setText(countrestime + "");
                    editor.putInt("countRestTime", countrestime);
                    editor.commit();
                    break;
                case R.id.minusRestTime:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    if (countrestime == 1) {
                        new MaterialDialog.Builder(getContext())
                                .title("Warning")
                                .content(R.string.RestTimeWarning)
                                .positiveText("OK")
                                .show();
                    } else {
                        countrestime--;
                        countRestTime.setText(countrestime + "");
                        editor.putInt("countRestTime", countrestime);
                        editor.commit();
                    }
                    break;
                case R.id.plusCycles:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    countcycles++;
                    countCycles.setText(countcycles + "");
                    editor.putInt("countCycles", countcycles);
                    editor.commit();
                    break;
                case R.id.minusCycles:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    if (countcycles == 1) {
                        new MaterialDialog.Builder(getContext())
                                .title("Warning")
                                .content(R.string.CyclesWarning)
                                .positiveText("OK")
                                .show();
                    } else {
                        countcycles--;
                        countCycles.setText(countcycles + "");
                        editor.putInt("countCycles", countcycles);
                        editor.commit();
                    }
                    break;
                case R.id.imgBack:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).settingsActionbar(SettingFragment.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * Shares a plain-text store link built from this app's package name through the system
     * chooser. Any exception is caught and dropped, so a failure leaves the screen unchanged with
     * no message.
     */
    public void sentToFriend() {
        try {
            final String appPackageName = getContext().getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(Intent.createChooser(sendIntent, "Share Kids workout at home app!"));
        } catch (Exception ex) {

        }
    }

    public void feedBack() {
        try {
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, with address and
            // subject already filled in; failures are caught and ignored as in sentToFriend.
            Intent intentFeedback = new Intent(Intent.ACTION_SENDTO);
            intentFeedback.setData(Uri.parse("mailto:feedback@devteam.example"));
            intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback Kids workout at home");
            startActivity(intentFeedback);
        } catch (Exception e) {

        }
    }

    public void openOther() {
        try {
            // Tries the market: scheme first for a store app; if no activity can handle it,
            // ActivityNotFoundException switches to the web search page. The fallback start sits
            // outside the try, so an error there is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Acme%20Apps")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Acme%20Apps")));
        }
    }




    public void openRating() {
        // Same two-step approach as openOther, for this app's own store page: market:details
        // first, then the https page when no activity handles the first intent.
        final String appPackageName = getContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
