/*
 * Shows the details of one past workout that arrive through Intent extras: elapsed time, paused
 * time, start time, a computed finish time and the exercise title. onCreate reads the extras into
 * fields first, then setView looks up the views and fills them, so the fields must be set before
 * setView runs. The back icon plays a click sound and closes the screen. The share button opens a
 * chooser with a plain-text message made of the app's introduction string followed by the package
 * name.
 */
package com.lordara.sevenminute.workoutforkid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;
import com.rey.material.widget.Button;

public class InformationHistoryActivity extends AppCompatActivity {
    private int countExercises;
    private ImageView imgBack;
    private int pause;
    private Button share;
    private String startTime;
    private TextView textEnd;
    private TextView textPause;
    private TextView textStart;
    private TextView textTime;
    private int time;
    private TextView titleEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_history);
        // The extra keys must match the ones the sender puts; a missing int extra falls back to 0.
        this.time = getIntent().getIntExtra("time", 0);
        this.pause = getIntent().getIntExtra("pause", 0);
        this.countExercises = getIntent().getIntExtra("countExercises", 0);
        // The key is spelled "starTime" and must match the sender exactly; a missing extra leaves
        // startTime null, which convertTime(String, int) cannot split.
        this.startTime = getIntent().getStringExtra("starTime");
        setView();
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                InformationHistoryActivity.this.finish();
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share to Friends");
                String shareBody = InformationHistoryActivity.this.getResources().getString(R.string.app_introduce) + InformationHistoryActivity.this.getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                InformationHistoryActivity.this.startActivity(Intent.createChooser(shareIntent, InformationHistoryActivity.this.getResources().getString(R.string.app_name)));
            }
        });
    }

    private void setView() {
        this.imgBack = (ImageView) findViewById(R.id.imgBack);
        this.titleEx = (TextView) findViewById(R.id.titleEx);
        this.textPause = (TextView) findViewById(R.id.textPause);
        this.textTime = (TextView) findViewById(R.id.textTime);
        this.textStart = (TextView) findViewById(R.id.textStart);
        this.textEnd = (TextView) findViewById(R.id.textEnd);
        this.share = (Button) findViewById(R.id.share);
        this.textTime.setText(getResources().getString(R.string.time) + ": " + convertTime(this.time));
        this.textPause.setText(getResources().getString(R.string.pause) + ": " + convertTime(this.pause));
        this.textStart.setText(getResources().getString(R.string.start) + ": " + this.startTime);
        this.textEnd.setText(getResources().getString(R.string.finsh) + ": " + convertTime(this.startTime, this.time));
        // countExercises indexes the title_ex string array, so it must lie within that array's
        // bounds.
        this.titleEx.setText(getResources().getStringArray(R.array.title_ex)[this.countExercises]);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and pads each value below 10 with
     * a leading zero; for example 3725 gives 1 h, 2 min, 5 s, formatted "01:02:05". Hours are not
     * wrapped, so 100 hours or more prints three digits.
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
     * Adds a duration in seconds to a clock time written "H:M:S" to get the finish time, carrying
     * seconds into minutes and minutes into hours and wrapping hours past 23. The start string
     * needs three colon-separated integer parts or parsing throws. Example: "23:59:50" plus 15 s
     * makes seconds 65, which becomes 5 and carries a minute; minutes 60 become 0 and carry an
     * hour; hours 24 become 0, giving "00:00:05".
     */
    private String convertTime(String starttime, int time) {
        int starthours = Integer.parseInt(starttime.split(":")[0]);
        int startminutes = Integer.parseInt(starttime.split(":")[1]);
        int startseconds = Integer.parseInt(starttime.split(":")[2]);
        int timehours = time / 3600;
        int timeminutes = (time - (timehours * 3600)) / 60;
        int timeseconds = (time - (timehours * 3600)) - (timeminutes * 60);
        int seconds = timeseconds + startseconds;
        // With both parts below 60 their sum stays below 120, so one subtraction of 60 and one
        // carry are enough.
        if (seconds > 59) {
            seconds -= 60;
            timeminutes++;
        }
        int minutes = timeminutes + startminutes;
        if (minutes > 59) {
            minutes -= 60;
            timehours++;
        }
        int hours = timehours + starthours;
        if (hours > 23) {
            hours -= 24;
        }
        String hoursText = hours > 9 ? hours + "" : "0" + hours;
        String minutesText = minutes > 9 ? minutes + "" : "0" + minutes;
        return hoursText + ":" + minutesText + ":" + (seconds > 9 ? seconds + "" : "0" + seconds);
    }
}
