/*
 * Shows a bar chart of past workout sessions and lets a spinner narrow which sessions appear.
 * onCreate reads the full history once from WorkOutAction into eventOfDays, builds the whole view,
 * then fills the chart through setView and wires the spinner through setAction; onCreateView only
 * returns that prebuilt view. Each spinner choice runs groupEventOfDays, which filters the
 * in-memory history and rebuilds three index-aligned lists (day/month labels, active time, pause
 * time) for the ScrollBar. Every refresh shows either the chart or the no-history message,
 * depending on whether the chosen list is empty.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.Context;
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
import com.lordara.sevenminute.workoutforkid.barchar.ScrollBar;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import java.util.ArrayList;
import java.util.List;

public class TrackingChartFragment extends Fragment {
    private Spinner spinGroup;
    private TextView tvNoHistory;
    private ScrollBar barChart;
    private View rootView;
    /**
     * Full history read once in onCreate; no code here reloads it, so every later filter works
     * only on what was read then.
     */
    private ArrayList<EventOfDay> eventOfDays = new ArrayList<>();
    /**
     * Subset picked by the latest spinner filter; for position 0 it is the very same list object
     * as eventOfDays, not a separate list.
     */
    private ArrayList<EventOfDay> groupEventOfDays = new ArrayList<>();
    /**
     * Chart series: element i of verticalList, verticalListPause and horizontalList all describe
     * the same session.
     */
    private List<Float> verticalList;
    private List<Float> verticalListPause;
    private List<String> horizontalList;
    private WorkOutAction workOutAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the view and loads data only while rootView is unset, so onCreateView can hand
        // back this same view.
        if (rootView == null) {
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so no layout params come from a container; the next
            // statement sets match-parent explicitly.
            rootView = li.inflate(R.layout.fragment_tracking_chart, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            workOutAction = new WorkOutAction(getActivity());
            workOutAction.open(true);
            eventOfDays = workOutAction.eventOfDayArrayList();
            // The store is closed right after reading, so the spinner filters later never touch
            // the database.
            workOutAction.close();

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
        if (eventOfDays.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {
            tvNoHistory.setVisibility(View.GONE);
            barChart.setVisibility(View.VISIBLE);
            for (int i = 0; i < eventOfDays.size(); i++) {
                // Labels carry only day and month, so sessions with the same day and month in
                // different years get identical labels.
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
        spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 are each forwarded as the same number; any other position
                // leaves the chart as it was.
                switch (position) {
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
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void groupEventOfDays(int position) {
        // Fresh lists are made on each call instead of clearing, so the lists already handed to
        // the chart are left unchanged.
        groupEventOfDays = new ArrayList<>();
        verticalList = new ArrayList<>();
        verticalListPause = new ArrayList<>();
        horizontalList = new ArrayList<>();
        // This check also guards the get(size - 1) calls in cases 1 to 3, which would throw on an
        // empty history.
        if (eventOfDays.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
        } else {
            switch (position) {
                case 0:
                    groupEventOfDays = eventOfDays;
                    break;
                case 1:
                    // Keeps entries from the same day, month and year as the last entry.
                    int day = eventOfDays.get(eventOfDays.size() - 1).getDay();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getDay() == day && eventOfDays.get(i).getMonth() == eventOfDays.get(eventOfDays.size() - 1).getMonth()
                                && eventOfDays.get(i).getYear() == eventOfDays.get(eventOfDays.size() - 1).getYear()) {
                            groupEventOfDays.add(eventOfDays.get(i));
                        }
                    }
                    break;
                case 2:
                    // Keeps entries from the same month and year as the last entry.
                    int month = eventOfDays.get(eventOfDays.size() - 1).getMonth();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getMonth() == month && eventOfDays.get(i).getYear() == eventOfDays.get(eventOfDays.size() - 1).getYear()) {
                            groupEventOfDays.add(eventOfDays.get(i));
                        }
                    }
                    break;
                // Keeps entries from the same year as the last entry; the last element is the
                // reference point, so the result depends on the order WorkOutAction returned.
                case 3:
                    int year = eventOfDays.get(eventOfDays.size() - 1).getYear();
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getYear() == year) {
                            groupEventOfDays.add(eventOfDays.get(i));
                        }
                    }
                    break;
                // Status filters keep entries whose checkSucces is exactly 1 here or 2 in the next
                // case; any other value matches neither.
                case 4:
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getCheckSucces() == 1) {
                            groupEventOfDays.add(eventOfDays.get(i));
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < eventOfDays.size(); i++) {
                        if (eventOfDays.get(i).getCheckSucces() == 2) {
                            groupEventOfDays.add(eventOfDays.get(i));
                        }
                    }
                    break;
            }
            // A filter can match nothing even when history exists, e.g. no entry with checkSucces
            // 1, so the message replaces an empty chart.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores inflater and container and returns the view built in onCreate.
        return rootView;
    }
}
