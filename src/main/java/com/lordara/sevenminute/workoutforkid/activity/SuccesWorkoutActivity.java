/*
 * Runs at the end of a workout: it reads the elapsed time, the paused time and the start clock
 * parts from Intent extras, shows them with a computed finish time, and plays a completion sound
 * from the app assets. onCreate sets the fields, then setView fills the text views and setAction
 * wires the buttons, and only after that creates the MediaPlayer that playSound uses. onStop halts
 * playback if it is still running, and onDestroy releases the player created in onCreate. The back
 * icon returns to MainActivity, and the share button ends the activity with result code 1000.
 */
package com.lordara.sevenminute.workoutforkid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;

import java.io.IOException;

public class SuccesWorkoutActivity extends AppCompatActivity {
    private ImageView imgBack;
    private RelativeLayout lnShareBackground;
    private MediaPlayer mediaPlayer;
    private int pause;
    private Button share;
    private SharedPreferences sharedPreferences;
    private int startHours;
    private int startMinutes;
    private int startSeconds;
    private TextView textEnd;
    private TextView textPause;
    private TextView textStart;
    private TextView textTime;
    private int time;
    private AssetFileDescriptor workoutcomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succes_workout);
        this.time = getIntent().getIntExtra("time", 0);
        this.pause = getIntent().getIntExtra("pause", 0);
        this.startHours = getIntent().getIntExtra("startHours", 0);
        this.startMinutes = getIntent().getIntExtra("startMinutes", 0);
        this.startSeconds = getIntent().getIntExtra("startSeconds", 0);
        setView();
        setAction();
        this.sharedPreferences = getSharedPreferences("workoutforkid", Context.MODE_PRIVATE);
        if (this.sharedPreferences.getBoolean("sex", false)) {
        }
        this.mediaPlayer = new MediaPlayer();
        playSound();
    }

    /**
     * Formats a count of seconds as zero-padded HH:MM:SS; for example 65 gives "00:01:05". Hours
     * are not wrapped at 24.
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
     * Splits the duration into hours, minutes and seconds, adds them to the separate start parts
     * with one carry per unit, and wraps hours past 23. Example: start 10:45:30 plus 1000 s (16
     * min 40 s) makes seconds 70, which becomes 10 and carries a minute; minutes 17 + 45 = 62
     * become 2 and carry an hour; hours 1 + 10 = 11, giving "11:02:10".
     */
    private String convertTime(int starthours, int startminutes, int startseconds, int time) {
        int timehours = time / 3600;
        int timeminutes = (time - (timehours * 3600)) / 60;
        int timeseconds = (time - (timehours * 3600)) - (timeminutes * 60);
        int seconds = timeseconds + startseconds;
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stops only while the player is playing; the catch keeps a stop call on a player in an
        // unexpected state from ending the activity.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            try {
                this.mediaPlayer.stop();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; the player must not be used after this.
        this.mediaPlayer.release();
    }

    private void setView() {
        this.imgBack = (ImageView) findViewById(R.id.imgBack);
        this.share = (Button) findViewById(R.id.share);
        this.textTime = (TextView) findViewById(R.id.textTime);
        this.textPause = (TextView) findViewById(R.id.textPause);
        this.textStart = (TextView) findViewById(R.id.textStart);
        this.textEnd = (TextView) findViewById(R.id.textEnd);
        this.textTime.setText(getResources().getString(R.string.time) + ": " + convertTime(this.time));
        this.textPause.setText(getResources().getString(R.string.pause) + ": " + convertTime(this.pause));
        // The start parts are joined as plain integers without padding, so 9, 5 and 3 show as
        // "9:5:3", while the finish time is padded.
        this.textStart.setText(getResources().getString(R.string.start) + ": " + this.startHours + ":" + this.startMinutes + ":" + this.startSeconds);
        this.textEnd.setText(getResources().getString(R.string.finsh) + ": " + convertTime(this.startHours, this.startMinutes, this.startSeconds, this.time));
    }

    private void setAction() {
        this.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and then finishes this screen so that it is not left on the
                // back stack.
                SuccesWorkoutActivity.this.startActivity(new Intent(SuccesWorkoutActivity.this, MainActivity.class));
                SuccesWorkoutActivity.this.finish();
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Hands result code 1000 with an empty Intent back to the launching activity
                // before finishing; only a caller that started this screen for a result receives
                // it.
                SuccesWorkoutActivity.this.setResult(1000, returnIntent);
                SuccesWorkoutActivity.this.finish();
            }
        });
    }

    /**
     * Loads workoutcompleted.mp3 from assets and plays it after a synchronous prepare; on an
     * IOException the stack trace is printed and no sound plays.
     */
    private void playSound() {
        try {
            AssetFileDescriptor workoutcomplete = getAssets().openFd("workoutcompleted.mp3");
            // reset puts the player back into the idle state that setDataSource requires.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(workoutcomplete.getFileDescriptor(), workoutcomplete.getStartOffset(), workoutcomplete.getLength());
            // The player keeps its own reference to the file region once setDataSource returns, so
            // the asset descriptor can be closed before prepare.
            workoutcomplete.close();
            // prepare blocks until the player is ready, so start can follow directly.
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
