/*
 * Home screen grid of twelve exercise tiles. onCreate reads the "sex" preference to pick the boy
 * or girl icon folder and inflates the view once. onCreateView gives the grid a new
 * WorkOutAdapter, which builds each tile from its position alone: an asset icon path and a title
 * from the title_ex array. Tapping a tile's image plays a sound, asks MainActivity to open that
 * exercise, and for the first two taps also asks it to show a full-screen ad.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private boolean sex;
    private String rootImg;
    /**
     * Counts tile taps for this fragment instance, starting at 0; it decides when an ad is
     * requested.
     */
    private int posShowAds;


    public MainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same "sex" preference as FragmentWorkout: true selects the boy icons.
        sex = getContext().getSharedPreferences("workoutforkid", Context.MODE_PRIVATE).getBoolean("sex", false);
        if (sex)
            rootImg = "boy/icon-boy-ex-";
        else
            rootImg = "girl/icon-girl-ex-";
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.fragment_main, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(MainFragment.class.toString());
    }

    @ColorInt
    private int color(@ColorRes int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // A new adapter is set each time the view is requested, so the tiles are rebuilt from the
        // current rootImg.
        final WorkOutAdapter workOutAdapter = new WorkOutAdapter(getActivity(), R.layout.workout_item);
        gridView.setAdapter(workOutAdapter);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class WorkOutAdapter extends BaseAdapter {

        private Context mContext;
        private int resource;

        public WorkOutAdapter(Context _context, int _resource) {
            this.resource = _resource;
            this.mContext = _context;

        }

        @Override
        public int getCount() {
            // Fixed at twelve tiles; title_ex needs at least twelve entries, since getView indexes
            // it by position.
            return 12;
        }

        @Override
        public Object getItem(int position) {
            // No item object exists; getView derives everything from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled row already holds its Holder in its tag, so only new rows are inflated
            // and searched for their views.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(resource, null);
                holder = new Holder();
                holder.imgWorkout = (ImageView) convertView.findViewById(R.id.imgLevel);
                holder.titleWorkout = (TextView) convertView.findViewById(R.id.nameLevel);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final String imageName = "assets://" + rootImg + (position + 1 < 10 ? "0" + (position + 1) : position + 1) + ".png";
            holder.titleWorkout.setText(getActivity().getResources().getStringArray(R.array.title_ex)[position]);
            ImageLoader.getInstance().displayImage(imageName, holder.imgWorkout);
            // The listener is set again on each bind, because a recycled view may still carry one
            // for another position.
            holder.imgWorkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.press_fx);
                    }
                    ((MainActivity) getActivity()).goToExercises(position);
                    // Integer division makes posShowAds / 2 equal 0 only for 0 and 1, so an ad is
                    // requested on the first two taps and on none after (2 / 2 = 1).
                    if (posShowAds / 2 == 0) {
                        ((MainActivity) getActivity()).showAdsFull();
                    }
                    // Incremented after the check, so the first tap is tested with 0.
                    posShowAds++;
                }
            });
            return convertView;
        }

        private class Holder {
            private ImageView imgWorkout;
            private TextView titleWorkout;
        }
    }
}
