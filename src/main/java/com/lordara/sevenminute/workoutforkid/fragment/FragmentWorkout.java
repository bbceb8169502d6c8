/*
 * Shows one of twelve exercises, chosen by the pos argument: its "n of 12" number, title and
 * description from string arrays, and an animated image in a square sized from the screen width.
 * The "sex" preference picks the boy or girl image folder. A TimerCustom subclass is started in
 * onCreate, and each onTick swaps the image between the exercise's two frames. The fragment's
 * lifecycle drives the timer: pause on onPause, resume on onResume and cancel on onStop.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.util.GetBitMapFromAsset;
import com.lordara.sevenminute.workoutforkid.util.TimerCustom;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentWorkout extends Fragment {

    private View rootView;
    private ImageView viewWorkout;
    private TextView sttWorkout, titleWorkout;
    private TextView information;
    private RelativeLayout relviewWorkout;
    final GetBitMapFromAsset getBitMapFromAsset = new GetBitMapFromAsset();


    private boolean sex;
    /**
     * Asset folder and file prefix for the exercise images, set from the "sex" preference in
     * onCreate.
     */
    private String rootImg;
    /**
     * Zero-based exercise index read from the arguments; it indexes the title and description
     * arrays and is shifted by one for display and file names.
     */
    private int pos;
    /**
     * Flipped on every tick to choose between frame 1 and frame 2 of the image.
     */
    private boolean sema;

    private CountDownTimerCustom countDownTimerCustom;

    public FragmentWorkout() {
    }

    /**
     * onCreate reads "pos" from the arguments, so instances need to be built through this factory
     * for that lookup to find a value.
     */
    public static FragmentWorkout newInsFragmentWorkout(int pos) {
        FragmentWorkout mFragment = new FragmentWorkout();
        Bundle mBundle = new Bundle();
        mBundle.putInt("pos", pos);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (rootView == null) {
            // Reads false when the preference was never saved, which selects the girl images.
            sex = getContext().getSharedPreferences("workoutforkid", Context.MODE_PRIVATE).getBoolean("sex", false);
            if (sex)
                rootImg = "boy/boy-ex-";
            else
                rootImg = "girl/girl-ex-";
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_workout, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bundle mBundle = getArguments();
            pos = mBundle.getInt("pos");
            setView();
            countDownTimerCustom = new CountDownTimerCustom();
            countDownTimerCustom.start();

        }

    }

    private void setView() {
        viewWorkout = (ImageView) rootView.findViewById(R.id.viewWorkout);
        relviewWorkout = (RelativeLayout) rootView.findViewById(R.id.relviewWorkout);
        information = (TextView) rootView.findViewById(R.id.information);
        sttWorkout = (TextView) rootView.findViewById(R.id.sttWorkout);
        titleWorkout = (TextView) rootView.findViewById(R.id.titleWorkout);

        information.setMovementMethod(new ScrollingMovementMethod());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The image container is a square whose side is three quarters of the screen width, e.g. a
        // 1080 px wide screen gives 810 by 810.
        int height = displayMetrics.widthPixels * 3 / 4;
        RelativeLayout.LayoutParams layoutParamsShare = new RelativeLayout.LayoutParams(height, height);
        layoutParamsShare.setMargins(0, 0, 0, 0);
        layoutParamsShare.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relviewWorkout.setLayoutParams(layoutParamsShare);
        // pos is zero-based, so pos 0 shows "1 of 12"; the two string arrays below need an entry
        // at index pos.
        sttWorkout.setText(pos + 1 + " of 12");
        titleWorkout.setText(getContext().getResources().getStringArray(R.array.title_ex)[pos]);
        information.setText(getContext().getResources().getStringArray(R.array.des_ex)[pos]);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume stops the image swap while the fragment is not in
        // front.
        countDownTimerCustom.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        countDownTimerCustom.resume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelled on stop; onCreate, the only place the timer is made, skips creating a new one
        // while rootView already exists.
        countDownTimerCustom.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }


    private class CountDownTimerCustom extends TimerCustom {

        public CountDownTimerCustom() {
        }

        public CountDownTimerCustom(long interval, long duration) {
            super(interval, duration);

        }

        @Override
        protected void onFinish() {

        }

        @Override
        protected void onTick() {
            Log.e("FragmentWorkout", pos + "onTick");
            // File prefix with a two-digit exercise number: pos 0 gives rootImg + "01-" and pos 11
            // gives rootImg + "12-", to which "1.png" or "2.png" is added below.
            String url = rootImg + (pos + 1 < 10 ? "0" + (pos + 1) + "-" : pos + 1 + "-");
            // alternate between the two frames of the exercise image
            if (sema) {
                sema = !sema;
                // The image load is posted to the UI thread, because the ImageView is changed from
                // the timer's callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage("assets://" + url + "1.png", viewWorkout);
                    }
                });

            } else {
                sema = !sema;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage("assets://" + url + "2.png", viewWorkout);
                    }
                });

            }
        }

    }

}
