/*
 * Feeds a list of EventOfDay records into list rows that show the day, month, exercise title,
 * workout time and pause time, and opens InformationHistoryActivity for a tapped row. getView
 * reuses recycled rows through a Holder kept in the view's tag, so view lookups happen only when a
 * row is first inflated. The Intent extras it sends use the same keys that
 * InformationHistoryActivity reads.
 */
package com.lordara.sevenminute.workoutforkid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.InformationHistoryActivity;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EventOfDay> eventOfDays;

    public HistoryAdapter(Context _context, ArrayList<EventOfDay> _eventOfDays) {
        this.context = _context;
        this.eventOfDays = _eventOfDays;
    }

    @Override
    public int getCount() {
        // The row count follows the list reference given to the constructor.
        return this.eventOfDays.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // The row is inflated with no parent, so no parent supplies layout parameters for the
            // row's root.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_history, null);
            holder = new Holder();
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.month = (TextView) view.findViewById(R.id.month);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.timeDo = (TextView) view.findViewById(R.id.timeDo);
            holder.timePause = (TextView) view.findViewById(R.id.timePause);
            view.setTag(holder);
        } else {
            // A recycled row already carries its Holder in the tag, so only the texts below
            // change.
            holder = (Holder) view.getTag();
        }
        holder.date.setText(this.eventOfDays.get(position).getDay() + "");
        // The month number is appended to the literal prefix "THG"; for example month 3 shows
        // "THG3".
        holder.month.setText("THG" + this.eventOfDays.get(position).getMonth());
        // getCountworkout indexes the title_ex array and must lie within its bounds.
        holder.title.setText(this.context.getResources().getStringArray(R.array.title_ex)[this.eventOfDays.get(position).getCountworkout()]);
        holder.timeDo.setText(convertTime(this.eventOfDays.get(position).getTimeDo()));
        holder.timePause.setText(convertTime(this.eventOfDays.get(position).getTimePause()));
        // A new listener is set on every bind, so a recycled row opens the details for its current
        // position and not for the position it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAdapter.this.context.startActivity(new Intent(HistoryAdapter.this.context, InformationHistoryActivity.class).putExtra("time", HistoryAdapter.this.eventOfDays.get(position).getTimeDo()).putExtra("pause", HistoryAdapter.this.eventOfDays.get(position).getTimePause()).putExtra("countExercises", HistoryAdapter.this.eventOfDays.get(position).getCountworkout()).putExtra("starTime", HistoryAdapter.this.eventOfDays.get(position).getTimeStart()));
            }
        });
        return view;
    }

    /**
     * Turns seconds into zero-padded HH:MM:SS; for example 125 gives "00:02:05".
     */
    private String convertTime(int time) {
        int hours = time / 3600;
        int minutes = (time - (hours * 3600)) / 60;
        int seconds = (time - (hours * 3600)) - (minutes * 60);
        String hoursText = hours > 9 ? hours + "" : "0" + hours;
        String minutesText = minutes > 9 ? minutes + "" : "0" + minutes;
        return hoursText + ":" + minutesText + ":" + (seconds > 9 ? seconds + "" : "0" + seconds);
    }

    /**
     * Caches the five text views of one row so that getView does not have to search for them
     * again.
     */
    class Holder {
        TextView date;
        TextView month;
        TextView timeDo;
        TextView timePause;
        TextView title;

        Holder() {
        }
    }
}
