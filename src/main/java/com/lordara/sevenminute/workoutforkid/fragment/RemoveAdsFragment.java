/*
 * Shows the remove-ads screen, whose one button only plays a click sound when pressed. Like the
 * other fragments, it inflates its view once in onCreate, returns that view from onCreateView, and
 * reports its class name to MainActivity in onResume.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;
import com.rey.material.widget.Button;

public class RemoveAdsFragment extends Fragment {
    private View rootView;
    private ImageView imgBack;
    private Button btRemoveAds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            // Inflated without a parent, so full-size layout params are set by hand. The rootView
            // guard keeps this from running twice.
            rootView = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_remove_ads, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            btRemoveAds = (Button) rootView.findViewById(R.id.btRemoveAds);
            btRemoveAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sound plays only if the SoundPoolManager instance already exists.
                    // Otherwise the click does nothing.
                    if (SoundPoolManager.getInstance() != null)
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The class name string lets MainActivity set its action bar for this screen.
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(RemoveAdsFragment.class.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate each time.
        return rootView;
    }
}
