/*
 * Help screen with five buttons, built once in onCreate and wired in setAction. Four of them play
 * a click sound when a SoundPoolManager instance exists, then start an outside activity: rating
 * the app in the store, sharing its store link, writing a feedback email, or listing the
 * publisher's other apps. The store actions try the store app's market: link first and fall back
 * to a web address. The fifth button's listener does nothing.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;

public class HelpCenterFragment extends Fragment {

    /**
     * Inflated once in onCreate; setView and setAction run only then, so the listeners are
     * attached a single time.
     */
    private View rootView;

    private LinearLayout btnLikeApp, btnEmailTo, btnEmailHelp, btnMoreApps, btnVisitFb;


    public HelpCenterFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_help_center, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setView();
            setAction();

        }
    }

    private void setView() {
        btnLikeApp = (LinearLayout) rootView.findViewById(R.id.btnLikeApp);
        btnEmailTo = (LinearLayout) rootView.findViewById(R.id.btnEmailTo);
        btnEmailHelp = (LinearLayout) rootView.findViewById(R.id.btnEmailHelp);
        btnMoreApps = (LinearLayout) rootView.findViewById(R.id.btnMoreApps);
        btnVisitFb = (LinearLayout) rootView.findViewById(R.id.btnVisitFb);
    }

    private void setAction() {
        btnLikeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound is skipped when no SoundPoolManager instance exists; the action below
                // still runs.
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                openRating();
            }
        });
        btnEmailTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                sentToFriend();
            }
        });
        btnEmailHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                feedBack();
            }
        });
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SoundPoolManager.getInstance() != null) {
                    SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
                openOther();
            }
        });
        btnVisitFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Sends a plain-text share through a chooser, with the store page link built from this app's
     * package name; any exception is caught and dropped, so a failure shows nothing.
     */
    public void sentToFriend() {
        try {
            String package_ = getContext().getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + package_);
            startActivity(Intent.createChooser(shareIntent, "Share Kids workout at home app!"));

        } catch (Exception e) {
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI is handled only by email apps; if none is installed the
     * thrown exception is caught and nothing happens.
     */
    public void feedBack() {
        try {
            Intent intentFeedback = new Intent(Intent.ACTION_SENDTO);
            intentFeedback.setData(Uri.parse("mailto:feedback@mail.example"));
            intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback Kids workout at home");
            startActivity(intentFeedback);

        } catch (Exception e) {
        }
    }

    /**
     * Tries the store app through a market: link first; if no app handles it, the same search
     * opens as a web address. The fallback call sits outside the try, so an exception there leaves
     * the method.
     */
    public void openOther() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Example%20Publisher")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:Example%20Publisher")));
        }
    }

    /**
     * Same two-step pattern as openOther, aimed at this app's own details page, found by its
     * package name.
     */
    public void openRating() {
        String appPackageName = getContext().getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(HelpCenterFragment.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }
}
