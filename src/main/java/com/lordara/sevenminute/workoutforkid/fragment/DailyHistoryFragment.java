/*
 * Shows a summary of past workouts: total count, how many finished, how many not, the date of the
 * last one, and a list of all of them. onCreate builds the view once, loads every stored row
 * through WorkOutAction in one open/read/close pass, and setView fills the labels and hands the
 * same list to HistoryAdapter. onCreateView only returns that prepared view, and onResume tells
 * MainActivity which screen is showing.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.adapter.HistoryAdapter;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import java.util.ArrayList;

public class DailyHistoryFragment extends Fragment {

    /**
     * Inflated once in onCreate and reused by every onCreateView call.
     */
    private View rootView;
    private ListView listHistory;
    private TextView tvTotalExercises, tvCompleteExercises, tvNotCompleteExercises, tvLastExercises, tvNoHistory;
    private ArrayList<EventOfDay> eventOfDays = new ArrayList<>();

    private WorkOutAction workOutAction;

    /**
     * Counted up in setView, which runs only once per instance, so it starts from 0 each time it
     * is filled.
     */
    private int countComplete = 0;

    public DailyHistoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is null only on this instance's first onCreate; a later onCreate keeps the
        // already loaded list and labels.
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.daily_history, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            workOutAction = new WorkOutAction(getActivity());
            // The database is open only for the single query; the returned list is kept in memory
            // after close.
            workOutAction.open(true);
            eventOfDays = workOutAction.eventOfDayArrayList();
            workOutAction.close();

            setView();
        }
    }

    private void setView() {
        tvTotalExercises = (TextView) rootView.findViewById(R.id.tvTotalExercises);
        tvCompleteExercises = (TextView) rootView.findViewById(R.id.tvCompleteExercises);
        tvNotCompleteExercises = (TextView) rootView.findViewById(R.id.tvNotCompleteExercises);
        tvLastExercises = (TextView) rootView.findViewById(R.id.tvLastExercises);
        tvNoHistory = (TextView) rootView.findViewById(R.id.tvNoHistory);

        // With no rows, the last-exercise label shows the no-history text and the empty-history
        // message is made visible.
        if (eventOfDays.size() == 0) {
            tvCompleteExercises.setText(getResources().getString(R.string.complete_exercises) + " " + eventOfDays.size());
            tvLastExercises.setText(getResources().getString(R.string.no_history));
            tvNoHistory.setVisibility(View.VISIBLE);
        } else {
            tvNoHistory.setVisibility(View.GONE);
            // Uses the last element of the list, which is the last row the unordered query
            // returned, formatted day/month/year; a row with day 5 and month 3 shows "5/3/"
            // followed by its year.
            tvLastExercises.setText(getResources().getString(R.string.last_exercises)
                    + " " + eventOfDays.get(eventOfDays.size() - 1).getDay()
                    + "/" + eventOfDays.get(eventOfDays.size() - 1).getMonth()
                    + "/" + eventOfDays.get(eventOfDays.size() - 1).getYear());
        }
        tvTotalExercises.setText(getResources().getString(R.string.total_exercises) + " " + eventOfDays.size());
        // Only a checkSucces of exactly 1 counts as complete; any other value lands in not
        // complete, e.g. four rows with two 1s give 2 complete and 2 not complete.
        for (int i = 0; i < eventOfDays.size(); i++) {
            if (eventOfDays.get(i).getCheckSucces() == 1)
                countComplete++;
        }
        tvCompleteExercises.setText(getResources().getString(R.string.complete_exercises) + " " + countComplete);
        tvNotCompleteExercises.setText(getResources().getString(R.string.not_complete_exercises) + " " + (eventOfDays.size() - countComplete));
        listHistory = (ListView) rootView.findViewById(R.id.listHistory);
        HistoryAdapter historyAdapter = new HistoryAdapter(getContext(), eventOfDays);
        listHistory.setAdapter(historyAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(DailyHistoryFragment.class.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }
}
