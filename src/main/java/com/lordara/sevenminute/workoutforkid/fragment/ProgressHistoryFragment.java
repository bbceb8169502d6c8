/*
 * Shows the user's workout history as a bar chart, one bar pair per stored day record, and lets a
 * spinner narrow which records are drawn. onCreate inflates the layout once, reads every
 * EventOfDay from WorkOutAction into eventOfDays, then setView draws the full history and
 * setAction hooks the spinner. Each spinner choice goes through groupEventOfDays, which filters
 * eventOfDays into groupEventOfDays and rebuilds the three parallel chart lists. The history is
 * read only in onCreate, so the filters work on that snapshot.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.barchar.ScrollBar;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own root view across view recreation, so every field below is set once per fragment
 * instance, not per onCreateView.
 */
public class ProgressHistoryFragment extends Fragment {
    private View rootView;
    private Spinner spinGroup;
    private ScrollBar barChart;
    private TextView tvNoHistory;
    /**
     * Kept parallel for the chart: entry i of each list describes the same record, as a
     * "day/month" label, time done and time paused.
     */
    private List<String> horizontalList;
    private List<Float> verticalList;
    private List<Float> verticalListPause;
    private WorkOutAction workOutAction;
    /**
     * Full history snapshot. Every filter reads it and never changes it.
     */
    private ArrayList<EventOfDay> eventOfDays = new ArrayList<>();
    /**
     * Records that passed the last filter. Position 0 makes this the same list object as
     * eventOfDays rather than a copy.
     */
    private ArrayList<EventOfDay> groupEventOfDays = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            // Inflated here with no parent, so layout params are set by hand and onCreateView can
            // hand back this same view each time.
            rootView = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_history, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            workOutAction = new WorkOutAction(getActivity());
            // The store is opened only for this read and closed straight after. The history is
            // copied out first.
            workOutAction.open(true);
            eventOfDays = workOutAction.eventOfDayArrayList();
            workOutAction.close();

            // setView must run first, because setAction attaches a listener to the spinner that
            // setView looks up.
            setView();
            setAction();
        }
    }

    private void setView() {
        spinGroup = (Spinner) rootView.findViewById(R.id.spinGroup);
        tvNoHistory = (TextView) rootView.findViewById(R.id.tvNoHistory);
        barChart = (ScrollBar) rootView.findViewById(R.id.barchart);

        verticalList = new ArrayList<>();
        verticalListPause = new ArrayList<>();
        horizontalList = new ArrayList<>();

        // With no history, the "no history" text replaces the chart and the lists stay empty.
        if (eventOfDays.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {
            tvNoHistory.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);

            for (int i = 0; i < eventOfDays.size(); i++) {
                // A record on day 5 of month 3 gets the label "5/3". Neither part is zero-padded
                // and the year is dropped.
                horizontalList.add(eventOfDays.get(i).getDay() + "/" + eventOfDays.get(i).getMonth());
                verticalList.add((float) eventOfDays.get(i).getTimeDo());
                verticalListPause.add((float) eventOfDays.get(i).getTimePause());
            }

            barChart.setHorizontalList(horizontalList);
            barChart.setVerticalList(verticalList);
            barChart.setVerticalListPause(verticalListPause);
        }
    }

    private void setAction() {
        // Positions 0 to 5 each pick a filter. Any other position leaves the chart as it is.
        spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        groupEventOfDays(0);
                        break;
                    case 1:
                        groupEventOfDays(1);
                        break;
                    case 2:
                        groupEventOfDays(2);
                        break;
                    case 3:
                        groupEventOfDays(3);
                        break;
                    case 4:
                        groupEventOfDays(4);
                        break;
                    case 5:
                        groupEventOfDays(5);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void groupEventOfDays(int position) {
        // New list objects are made on each call, so the chart gets fresh lists rather than rows
        // appended to the last ones.
        groupEventOfDays = new ArrayList<>();
        verticalList = new ArrayList<>();
        verticalListPause = new ArrayList<>();
        horizontalList = new ArrayList<>();

        // This guard must come before the switch, since cases 1 to 3 read the last record, and
        // get(size - 1) would throw on an empty list.
        if (eventOfDays.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {
            switch (position) {
                case 0:
                    // Position 0 shows every record, with no filtering.
                    groupEventOfDays = eventOfDays;
                    break;
                case 1:
                    // The last entry supplies the date to match: its day, month and year.
                    int day = eventOfDays.get(eventOfDays.size() - 1).getDay();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getDay() == day && eventOfDays.get(i).getMonth() == eventOfDays.get(eventOfDays.size() - 1).getMonth()
                                && eventOfDays.get(i).getYear() == eventOfDays.get(eventOfDays.size() - 1).getYear())
                            groupEventOfDays.add(eventOfDays.get(i));
                    }
                    break;
                case 2:
                    // Matches the month and year of the last record, so records from the same
                    // month of another year are left out.
                    int month = eventOfDays.get(eventOfDays.size() - 1).getMonth();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getMonth() == month && eventOfDays.get(i).getYear() == eventOfDays.get(eventOfDays.size() - 1).getYear())
                            groupEventOfDays.add(eventOfDays.get(i));
                    }
                    break;
                case 3:
                    // Matches only the year of the last record.
                    int year = eventOfDays.get(eventOfDays.size() - 1).getYear();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getYear() == year)
                            groupEventOfDays.add(eventOfDays.get(i));
                    }
                    break;
                case 4:
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        // Positions 4 and 5 keep records whose getCheckSucces value is exactly 1
                        // or exactly 2. Any other value is shown only under position 0.
                        if (eventOfDays.get(i).getCheckSucces() == 1)
                            groupEventOfDays.add(eventOfDays.get(i));
                    }
                    break;
                case 5:
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getCheckSucces() == 2)
                            groupEventOfDays.add(eventOfDays.get(i));
                    }
                    break;
            }

            // A filter can match nothing even when the history has records. In that case the text
            // replaces the chart as well.
            if (groupEventOfDays.size() == 0) {
                tvNoHistory.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
            } else {
                tvNoHistory.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);

                for (int i = 0; i < groupEventOfDays.size(); i++) {
                    horizontalList.add(groupEventOfDays.get(i).getDay() + "/" + groupEventOfDays.get(i).getMonth());
                    verticalList.add((float) groupEventOfDays.get(i).getTimeDo());
                    verticalListPause.add((float) groupEventOfDays.get(i).getTimePause());
                }

                barChart.setHorizontalList(horizontalList);
                barChart.setVerticalList(verticalList);
                barChart.setVerticalListPause(verticalListPause);
            }
        }
    }

    @Override
    public void onResume() {
        // After the base call, MainActivity gets this class's name string so it can set the action
        // bar for this screen.
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(ProgressHistoryFragment.class.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate, not one from the inflater passed in.
        return rootView;
    }
}
