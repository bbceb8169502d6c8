/*
 * Edits two reminders, a daily one and one after a chosen number of inactive days, and keeps their
 * times, on/off state and day count in the private "Setting" preferences. setView fills the
 * widgets from the stored values and wires the day-count spinner. setAction opens a time picker
 * for each time field and wires the two switches. A picked time only updates the text and
 * preference through onTimeSet. Turning a switch on reads that text in setAlarm and hands a
 * Calendar to AlarmTask. Turning it off cancels through AlarmManager.
 */
package com.lordara.sevenminute.workoutforkid.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.activity.MainActivity;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;
import com.lordara.sevenminute.workoutforkid.service.AlarmTask;
import com.lordara.sevenminute.workoutforkid.service.NotifyService;
import com.rey.material.widget.Switch;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single onTimeSet callback serves both pickers. The dialog tag tells them apart.
 */
public class ReminderFragment extends Fragment implements TimePickerDialog.OnTimeSetListener {
    private View rootView;
    private Spinner spinGroup;
    private TextView timeDailyReminder;
    private TextView timeAfterDay;
    private TextView afterDay;
    private Switch checkDailyReminder;
    private Switch checkAfterDay;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            rootView = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_reminder, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The keys used here are "afterDay", "timeDailyReminder", "timeAfterDay",
            // "checkDailyReminder" and "checkAfterDay". Each missing one falls back to the default
            // given where it is read.
            sharedPreferences = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);

            setView();
            setAction();
        }
    }

    private void setView() {
        timeDailyReminder = (TextView) rootView.findViewById(R.id.timeDailyReminder);
        timeAfterDay = (TextView) rootView.findViewById(R.id.timeAfterDay);
        afterDay = (TextView) rootView.findViewById(R.id.afterDay);
        checkDailyReminder = (Switch) rootView.findViewById(R.id.checkDailyReminder);
        checkAfterDay = (Switch) rootView.findViewById(R.id.checkAfterDay);
        spinGroup = (Spinner) rootView.findViewById(R.id.spinGroup);

        // With no stored value the count is 1, so the text reads the "after" string, then "1",
        // then the inactivity string.
        afterDay.setText(getResources().getString(R.string.after) + " " + sharedPreferences.getInt("afterDay", 1) + " " + getResources().getString(R.string.days_of_inactivity));
        timeDailyReminder.setText(sharedPreferences.getString("timeDailyReminder", "07:00"));
        timeAfterDay.setText(sharedPreferences.getString("timeAfterDay", "07:00"));
        // The switches are restored before setAction adds their listeners, so loading the saved
        // state does not schedule or cancel any alarm.
        checkDailyReminder.setChecked(sharedPreferences.getBoolean("checkDailyReminder", false));
        checkAfterDay.setChecked(sharedPreferences.getBoolean("checkAfterDay", false));

        final ArrayList<Integer> arrayList = new ArrayList<>();
        // The spinner holds the values 1 to 14, so position i stands for i + 1 days.
        for (int i = 1; i < 15; i++) {
            arrayList.add(i);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, arrayList);
        spinGroup.setAdapter(arrayAdapter);
        // A stored afterDay of 3 selects position 2.
        spinGroup.setSelection(sharedPreferences.getInt("afterDay", 1) - 1);
        spinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 reads "1" day; the count is kept for the after-days reminder.
                sharedPreferences.edit().putInt("afterDay", arrayList.get(i)).commit();
                afterDay.setText(getResources().getString(R.string.after) + " " + arrayList.get(i) + " " + getResources().getString(R.string.days_of_inactivity));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setAction() {
        timeDailyReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                // The picker opens at the current time, not at the stored reminder time, with the
                // 24-hour flag set to false.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        ReminderFragment.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false
                );

                timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_1);
                timePickerDialog.setAccentColor(getResources().getColor(R.color.blue_500));
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                // The tag set here is read back in onTimeSet as both the preference key and the
                // choice of text view.
                timePickerDialog.show(getActivity().getFragmentManager(), "timeDailyReminder");
            }
        });

        timeAfterDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        ReminderFragment.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false
                );

                timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_1);
                timePickerDialog.setAccentColor(getResources().getColor(R.color.blue_500));
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                timePickerDialog.show(getActivity().getFragmentManager(), "timeAfterDay");
            }
        });

        checkDailyReminder.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // commit writes the preference at once, before setAlarm runs.
                sharedPreferences.edit().putBoolean("checkDailyReminder", checked).commit();
                setAlarm(checked, timeDailyReminder, null);
            }
        });
        checkAfterDay.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                sharedPreferences.edit().putBoolean("checkAfterDay", checked).commit();
                // Only the after-days reminder is tied to a day. The daily one passes null and
                // lets setAlarm pick today or tomorrow.
                setAlarm(checked, timeAfterDay, checked ? dayAfterLastWorkout() : null);
            }
        });
    }

    /**
     * afterDay days after the last workout in history, or after today when there is none.
     */
    private Calendar dayAfterLastWorkout() {
        // If there is no history, today's date is kept and the count is added to it.
        Calendar day = Calendar.getInstance();
        WorkOutAction workOutAction = new WorkOutAction(getContext());
        workOutAction.open(false);
        ArrayList<EventOfDay> eventOfDays = workOutAction.eventOfDayArrayList();
        workOutAction.close();
        if (eventOfDays.size() > 0) {
            EventOfDay last = eventOfDays.get(eventOfDays.size() - 1);
            // getMonth is used as a 1-based month, hence the minus one for Calendar's 0-based
            // months. Hour and minute stay at the current time until setAlarm overwrites them.
            day.set(last.getYear(), last.getMonth() - 1, last.getDay());
        }
        // Calendar.add rolls past month and year ends, so adding 3 to a last workout late in a
        // month lands in the next month.
        day.add(Calendar.DAY_OF_MONTH, sharedPreferences.getInt("afterDay", 1));
        return day;
    }

    /**
     * On: AlarmTask sets the daily alarm at the HH:mm of the text view, on the given day, or on the
     * next time it comes when day is null. Off: the same PendingIntent (request 0, no flags)
     * cancels it.
     */
    private void setAlarm(boolean on, TextView time, Calendar day) {
        if (!on) {
            AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            am.cancel(PendingIntent.getService(getContext(), 0, new Intent(getContext(), NotifyService.class), 0));
            return;
        }
        Calendar date = day == null ? Calendar.getInstance() : day;
        // The text is taken as "HH:mm". For example, "07:30" gives hour 7 and minute 30, and the
        // stored default "07:00" gives 7 and 0.
        date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.getText().toString().split(":")[0]));
        date.set(Calendar.MINUTE, Integer.parseInt(time.getText().toString().split(":")[1]));
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        // Only for the daily reminder. If it is 09:00 now and the text is "07:00", the alarm moves
        // to 07:00 tomorrow instead of a moment already past. A given day is used as it is.
        if (day == null && date.before(Calendar.getInstance())) {
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        // run is called directly on this thread.
        new AlarmTask(getContext(), date).run();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).settingsActionbar(ReminderFragment.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Pads to two digits, so hour 7 and minute 5 become "07:05". This matches the format
        // setAlarm splits on.
        String hour, minu;
        if (hourOfDay < 10)
            hour = "0" + hourOfDay;
        else
            hour = hourOfDay + "";

        if (minute < 10)
            minu = "0" + minute;
        else
            minu = minute + "";

        // getTag() returns the tag passed to show(). Both shown calls set one, so equals is not
        // reached on null. The tag is also the key the time is kept under.
        sharedPreferences.edit().putString(view.getTag(), hour + ":" + minu).commit();
        // Any tag other than "timeDailyReminder" updates the after-days field.
        if (view.getTag().equals("timeDailyReminder"))
            timeDailyReminder.setText(hour + ":" + minu);
        else timeAfterDay.setText(hour + ":" + minu);
    }
}
