/*
 * Runs a twelve-exercise workout screen as a chain of timed phases. Play starts a 6-second 3-2-1
 * countdown. Each exercise then lasts countexercisestime seconds, with two alternating image
 * frames and voice cues, and a rest of countrestime seconds follows each exercise except the last
 * one of the final round. The phase timer countDownTimerCustom is replaced by each phase's
 * onFinish, while two side counters tally running and paused ticks. The prev/next buttons move the
 * shared index countwoukout and restart a fresh exercise timer. onStop saves the tallies as an
 * EventOfDay through WorkOutAction, and finishing the last round opens the success screen, whose
 * result code 1000 is passed back to this screen's caller.
 */
package com.lordara.sevenminute.workoutforkid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordara.sevenminute.workoutforkid.R;
import com.lordara.sevenminute.workoutforkid.database.WorkOutAction;
import com.lordara.sevenminute.workoutforkid.model.EventOfDay;
import com.lordara.sevenminute.workoutforkid.util.SoundPoolManager;
import com.lordara.sevenminute.workoutforkid.util.TimerCustom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Date;

public class StartWorkoutActivity extends AppCompatActivity {
    /**
     * Bound in setView. viewWorkout and lnviewWorkout share one square spot and are swapped by
     * visibility: the exercise image, or the panel shown during a rest.
     */
    private ImageView viewWorkout, backgroundViewWorkOut, nextViewWorkout, currentViewWorkout, pauseWorkout, imgChangeSex, prevWourkout, nextWourkout, playWourkout, imgBack;
    /**
     * Index of the current exercise, 0 to 11. It is read by setImage, the tick handlers and
     * onStop, and moved by the prev/next buttons and by the end of each rest.
     */
    private int countwoukout = 0;
    /**
     * True while the workout runs; false before the first play or while paused. The back handling,
     * onResume and the skip buttons all branch on it.
     */
    private boolean checkplayworkout = false;
    private TextView countWorkout, countStartWorkout, nameWorkout, nextNameWorkout, countTimer;
    private RelativeLayout relviewWorkout;
    /**
     * Reloaded from the "sex" preference on every setImage call; true picks the boy image set,
     * false the girl set.
     */
    private boolean sex;
    /**
     * Asset path prefix of the chosen image set, set by setImage before any exercise tick reads
     * it.
     */
    private String rootImg;
    /**
     * Picks which of the two frames comes next: setImage uses it to choose frame 1 or 2, and every
     * exercise tick flips it so the image alternates.
     */
    private boolean sema = true;
    /**
     * The single phase timer. It is null until the first play, then replaced by a new instance at
     * each phase change or skip, and its state value selects countdown, exercise or rest handling.
     */
    private CountDownTimerCustom countDownTimerCustom = null;
    /**
     * Exercise and rest lengths in whole seconds, taken from preferences.
     */
    private int countexercisestime, countrestime;
    /**
     * Rounds of the twelve exercises, and how many have been finished.
     */
    private int countcycles, countDoneCycles;
    private ProgressBar progresstTime;
    private MediaPlayer mediaPlayer;
    /**
     * Opened once in onCreate and kept for the screen's life so that playSound can reuse them;
     * onDestroy closes all nine.
     */
    private AssetFileDescriptor descriptorthree, descriptortwo, descriptorone, descriptorletsgo, descriptorwhistle, descriptorclocktick,rest;
    private AssetFileDescriptor secondleft10, secondleft15;
    private LinearLayout lnviewWorkout;
    private SharedPreferences sharedPreferences;
    /**
     * Tick tallies kept by CountDownDoWorkout and CountDownPauseWorkout. They are sent to the
     * success screen and saved in onStop.
     */
    private int countDoWorkOuts, countPauseWorkOuts;
    private WorkOutAction workOutAction;
    /**
     * Moment the screen was created; used as the start time in the saved record and in the success
     * intent.
     */
    private Date date;
    private CountDownDoWorkout countDownDoWorkout = null;
    private CountDownPauseWorkout countDownPauseWorkout = null;
    /**
     * Result stored with the record. It stays 2 unless the final exercise of the last round
     * finishes, which sets it to 1.
     */
    private int checkSucces = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_workout);
        //get asset fd for audio

        try {
            // One try covers all nine opens, so if one throws, that descriptor and the ones after
            // it stay null.
            descriptorthree = getAssets().openFd("three_en.mp3");
            descriptortwo = getAssets().openFd("two_en.mp3");
            descriptorone = getAssets().openFd("one_en.mp3");
            descriptorletsgo = getAssets().openFd("letsgo_en.mp3");
            descriptorwhistle = getAssets().openFd("whistle_en.mp3");
            descriptorclocktick = getAssets().openFd("clocktick_en.mp3");
            secondleft10 = getAssets().openFd("secondsleft10.mp3");
            secondleft15 = getAssets().openFd("secondsleft15.mp3");
            rest = getAssets().openFd("rest.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        //get preference
        sharedPreferences = getSharedPreferences("workoutforkid", Context.MODE_PRIVATE);
        // Defaults apply when the settings were never saved: 30 seconds of exercise, 10 of rest
        // and one round.
        countexercisestime = sharedPreferences.getInt("countExercisesTime", 30);
        countrestime = sharedPreferences.getInt("countRestTime", 10);
        countcycles = sharedPreferences.getInt("countCycles", 1);
        //get data base
        workOutAction = new WorkOutAction(StartWorkoutActivity.this);
        // Opened here and closed in onDestroy; onStop writes the day's record through it.
        workOutAction.open(true);
        date = new Date();
        // Order matters: setView binds the views and sizes the progress bar from
        // countexercisestime, setAction needs those views, and setImage fills them.
        setView();
        setAction();
        setImage();

    }

    private void setView() {
        relviewWorkout = (RelativeLayout) findViewById(R.id.relviewWorkout);
        lnviewWorkout = (LinearLayout) findViewById(R.id.lnviewWorkout);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The image area is a square four fifths of the screen width; a 1080 px wide screen gives
        // 864 x 864.
        int width = (metrics.widthPixels * 4) / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // The 30 top margin is in raw pixels, not dp.
        params.setMargins(0, 30, 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.nameWorkout);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relviewWorkout.setLayoutParams(params);
        // Both containers get the same params, so they sit in the same place below the title and
        // only one is visible at a time.
        lnviewWorkout.setLayoutParams(params);
        viewWorkout = (ImageView) findViewById(R.id.viewWorkout);
        backgroundViewWorkOut = (ImageView) findViewById(R.id.backgroundViewWorkOut);
        nextViewWorkout = (ImageView) findViewById(R.id.nextViewWorkout);
        currentViewWorkout = (ImageView) findViewById(R.id.currentViewWorkout);
        pauseWorkout = (ImageView) findViewById(R.id.pauseWorkout);
        imgChangeSex = (ImageView) findViewById(R.id.imgChangeSex);
        prevWourkout = (ImageView) findViewById(R.id.prevWourkout);
        nextWourkout = (ImageView) findViewById(R.id.nextWourkout);
        playWourkout = (ImageView) findViewById(R.id.playWourkout);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        countWorkout = (TextView) findViewById(R.id.countWorkout);
        countStartWorkout = (TextView) findViewById(R.id.countStartWorkout);
        nameWorkout = (TextView) findViewById(R.id.nameWorkout);
        nextNameWorkout = (TextView) findViewById(R.id.nextNameWorkout);
        countTimer = (TextView) findViewById(R.id.countTimer);
        relviewWorkout = (RelativeLayout) findViewById(R.id.relviewWorkout);
        progresstTime = (ProgressBar) findViewById(R.id.progresstTime);
        // The bar counts whole seconds of exercise.
        progresstTime.setMax(countexercisestime);
        // One player is reused for every cue; playSound resets it before each use.
        mediaPlayer = new MediaPlayer();
        // The workout starts at the first exercise, so prev starts greyed out and inactive.
        prevWourkout.setAlpha(0.5f);
        prevWourkout.setClickable(false);


    }

    private void setAction() {
        countTimer.setText(countexercisestime + "");
        imgBack.setOnClickListener(mClickListener);
        imgChangeSex.setOnClickListener(mClickListener);
        prevWourkout.setOnClickListener(mClickListener);
        nextWourkout.setOnClickListener(mClickListener);
        playWourkout.setOnClickListener(mClickListener);
        pauseWorkout.setOnClickListener(mClickListener);
    }

    /**
     * Refreshes the counter, titles and images for countwoukout. It is called at start, after
     * every skip, after each rest and after the image set is toggled.
     */
    private void setImage() {
        countTimer.setText(countexercisestime + "");
        // Shown one-based: index 0 reads "1 of 12 ".
        countWorkout.setText((countwoukout + 1) + " of 12 ");
        sex = sharedPreferences.getBoolean("sex", false);
        rootImg = sex ? "boy/boy-ex-" : "girl/girl-ex-";
        String[] title = getResources().getStringArray(R.array.title_ex);
        nameWorkout.setText(title[countwoukout]);
        // At index 11 there is no next title, so the text from the previous exercise is left.
        if (countwoukout != 11)
            nextNameWorkout.setText(title[countwoukout + 1]);
        // The prefix holds the one-based number padded to two digits. With the boy set and index
        // 8, url is "boy/boy-ex-09-" and urlnext is "boy/boy-ex-10-".
        String url = rootImg + ((countwoukout + 1) < 10 ? "0" + (countwoukout + 1) + "-" : (countwoukout + 1) + "-");
        String urlnext = rootImg + ((countwoukout + 2) < 10 ? "0" + (countwoukout + 2) + "-" : (countwoukout + 2) + "-");

        // The frame suffix 1 or 2 follows sema, so a refresh keeps the image in step with the
        // alternation.
        if (sema) {

            ImageLoader.getInstance().displayImage("assets://" + url + "1.png", viewWorkout);
            ImageLoader.getInstance().displayImage("assets://" + urlnext + "1.png", currentViewWorkout);
            ImageLoader.getInstance().displayImage("assets://" + urlnext + "1.png", nextViewWorkout);

        } else {

            ImageLoader.getInstance().displayImage("assets://" + url + "2.png", viewWorkout);
            ImageLoader.getInstance().displayImage("assets://" + urlnext + "2.png", currentViewWorkout);
            ImageLoader.getInstance().displayImage("assets://" + urlnext + "2.png", nextViewWorkout);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimerCustom != null)
            countDownTimerCustom.cancel();
        // The two counters are made with it; the player, descriptors and database go with the
        // screen.
        if (countDownDoWorkout != null) {
            countDownDoWorkout.cancel();
            countDownPauseWorkout.cancel();
        }
        mediaPlayer.release();
        for (AssetFileDescriptor descriptor : new AssetFileDescriptor[]{descriptorthree, descriptortwo, descriptorone, descriptorletsgo, descriptorwhistle, descriptorclocktick, rest, secondleft10, secondleft15}) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        workOutAction.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the phase timer is paused here; the running and paused tick counters are not
        // touched.
        if (countDownTimerCustom != null)
            countDownTimerCustom.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A workout paused with the play button stays paused.
        if (countDownTimerCustom != null && checkplayworkout) {
            countDownTimerCustom.resume();

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimerCustom != null)
            countDownTimerCustom.cancel();
        // Any exception from stop is swallowed, so the record below is still written.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {

            }
        }
        // A record is written only when at least one running tick was counted, so leaving before
        // the first play saves nothing.
        if (countDoWorkOuts > 0) {
            EventOfDay e = new EventOfDay();
            // java.util.Date counts years from 1900 and months from 0, hence the added 1900 and 1.
            e.setYear(date.getYear() + 1900);
            e.setMonth(date.getMonth() + 1);
            e.setDay(date.getDate());
            // The parts are not zero-padded, so a start at 9 h 5 min 7 s is stored as "9:5:7".
            e.setTimeStart(date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds());
            e.setTimePause(countPauseWorkOuts);
            e.setTimeDo(countDoWorkOuts);
            // Stores the index reached, 0 to 11, not a count of finished exercises.
            e.setCountworkout(countwoukout);
            e.setCheckSucces(checkSucces);
            workOutAction.addEventOfDay(e);
        }


    }


    // checkCountTimer: 0 = start countdown, 1 = rest, 2 = exercise
    private class CountDownTimerCustom extends TimerCustom {
        /**
         * Phase of this timer, fixed at construction.
         */
        private int checkCountTimer;

        public CountDownTimerCustom() {

        }

        /**
         * Arguments are the tick interval and then the total length, both in milliseconds; every
         * caller here ticks each 1000.
         */
        public CountDownTimerCustom(long countDownInterval, long millisInFuture, int countTimer) {
            super(countDownInterval, millisInFuture);
            this.checkCountTimer = countTimer;
        }

        @Override
        protected void onTick() {
            // View updates are posted through runOnUiThread, so they run on the UI thread
            // whichever thread calls onTick. The handlers read the field countDownTimerCustom,
            // which holds this timer while it is the live phase.
            if (checkCountTimer == 0) {
                // Start countdown: whole elapsed seconds 1, 2 and 3 show and speak 3, 2 and 1.
                // Second 4 hides the text with a whistle, and second 5 says let's go, all within
                // the 6000 ms timer made by play.
                if ((countDownTimerCustom.getElapsedTime() / 1000) == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countStartWorkout.setVisibility(View.VISIBLE);
                            countStartWorkout.setText(getResources().getString(R.string.count_start_workout) + " " + 3);
                            playSound("three");
                        }
                    });

                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countStartWorkout.setText(getResources().getString(R.string.count_start_workout) + " " + 2);
                            playSound("two");
                        }
                    });

                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countStartWorkout.setText(getResources().getString(R.string.count_start_workout) + " " + 1);
                            playSound("one");

                        }
                    });
                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 4) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countStartWorkout.setVisibility(View.GONE);
                            playSound("whistle");
                        }
                    });
                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 5) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playSound("letsgo");
                        }
                    });
                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 20) {
                    playSound("secondsleft10");
                } else if (countDownTimerCustom.getElapsedTime() / 1000 == 15) {
                    playSound("secondsleft15");
                }

            } else if (checkCountTimer == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a 10 s rest and 7000 ms remaining, the bar shows 10 - 7 = 3. The
                        // label shows the rest length minus whole elapsed seconds.
                        progresstTime.setProgress((int) (countrestime - countDownTimerCustom.getRemainingTime() / 1000));
                        countTimer.setText(countrestime - countDownTimerCustom.getElapsedTime() / 1000 + "");
                        // Integer division makes the tick play at elapsed 7, 8 and 9 for a 10 s
                        // rest; at 6999 ms elapsed it is 10 - 6 = 4, so there is no tick.
                        if (countrestime - countDownTimerCustom.getElapsedTime() / 1000 < 4) {
                            playSound("clocktick");

                        }
                    }
                });

            } else if (checkCountTimer == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With 30 s of exercise and 12000 ms elapsed, the label shows 18 and the
                        // bar 12 of 30.
                        countTimer.setText((countexercisestime - countDownTimerCustom.getElapsedTime() / 1000) + "");
                        progresstTime.setProgress((int) countDownTimerCustom.getElapsedTime() / 1000);
                        String url = rootImg + ((countwoukout + 1) < 10 ? "0" + (countwoukout + 1) + "-" : (countwoukout + 1) + "-");
                        // alternate between the two frames of the exercise
                        if (sema) {
                            sema = !sema;
                            ImageLoader.getInstance().displayImage("assets://" + url + "1.png", viewWorkout);
                        } else {
                            sema = !sema;
                            ImageLoader.getInstance().displayImage("assets://" + url + "2.png", viewWorkout);
                        }

                        // Cues use whole elapsed seconds: with 30 s of exercise, three, two and
                        // one are spoken at 27, 28 and 29. The fixed marks 20 and 15 leave 10 and
                        // 15 seconds only with that 30 s length. Only the first matching branch
                        // plays.
                        if (countDownTimerCustom.getElapsedTime() / 1000 == (countexercisestime - 3))
                            playSound("three");
                        else if (countDownTimerCustom.getElapsedTime() / 1000 == (countexercisestime - 2))
                            playSound("two");
                        else if (countDownTimerCustom.getElapsedTime() / 1000 == (countexercisestime - 1))
                            playSound("one");
                        else if (countDownTimerCustom.getElapsedTime() / 1000 == 20)
                            playSound("secondsleft10");
                        else if (countDownTimerCustom.getElapsedTime() / 1000 == 15)
                            playSound("secondsleft15");
                    }
                });
            }

        }

        @Override
        protected void onFinish() {
            // Each finished phase creates and starts the next phase timer in the field, so the
            // chain runs countdown, exercise, then rest and exercise in turn.
            if (checkCountTimer == 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown ends in the first exercise; the bar's maximum is set back
                        // to exercise seconds on the UI thread.
                        progresstTime.setMax(countexercisestime);
                    }
                });
                countDownTimerCustom = new CountDownTimerCustom(1000, countexercisestime * 1000, 2);
                countDownTimerCustom.start();
            } else if (checkCountTimer == 1) {
                // The index advances before the UI runnable runs setImage, so the screen shows the
                // next exercise. After the last one of a round it wraps to 0 for the next round.
                countwoukout = (countwoukout + 1) % 12;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playSound("whistle");
                        // Reaching 11 greys out next; any other non-zero index turns prev back on.
                        if (countwoukout == 11) {
                            nextWourkout.setAlpha(0.5f);
                            nextWourkout.setClickable(false);
                        } else if (countwoukout != 0) {
                            prevWourkout.setAlpha(1f);
                            prevWourkout.setClickable(true);
                        } else {
                            // A new round starts at the first exercise, as the workout does.
                            nextWourkout.setAlpha(1f);
                            nextWourkout.setClickable(true);
                            prevWourkout.setAlpha(0.5f);
                            prevWourkout.setClickable(false);
                        }
                        // setImage runs after the index has moved, so it loads the new exercise's
                        // titles and frames.
                        setImage();
                        countTimer.setText(countexercisestime + "");
                        progresstTime.setProgress(0);
                        progresstTime.setMax(countexercisestime);
                        viewWorkout.setVisibility(View.VISIBLE);
                        lnviewWorkout.setVisibility(View.GONE);
                    }
                });

                // The exercise length is rebuilt from countexercisestime, so 30 gives a 30000 ms
                // timer.
                countDownTimerCustom = new CountDownTimerCustom(1000, countexercisestime * 1000, 2);
                countDownTimerCustom.start();
            } else if (checkCountTimer == 2) {

                // Index 11 is the twelfth and last exercise. Only finishing it in the last round
                // sets checkSucces to 1; otherwise onStop saves the default 2. Request code 1000
                // must match the check in onActivityResult. Both counters are cancelled here, so they stop adding to
                // the totals already put into the intent.
                if (countwoukout == 11 && ++countDoneCycles >= countcycles) {
                    checkSucces = 1;
                    Intent intent = new Intent(StartWorkoutActivity.this, SuccesWorkoutActivity.class);
                    intent.putExtra("time", countDoWorkOuts);
                    intent.putExtra("pause", countPauseWorkOuts);
                    intent.putExtra("startHours", date.getHours());
                    intent.putExtra("startMinutes", date.getMinutes());
                    intent.putExtra("startSeconds", date.getSeconds());
                    // No next phase timer is started on this path, so the phase chain ends here.
                    startActivityForResult(intent, 1000);
                    countDownDoWorkout.cancel();
                    countDownPauseWorkout.cancel();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            playSound("rest");
                            countTimer.setText(countrestime + "");
                            progresstTime.setProgress(0);
                            progresstTime.setMax(countrestime);
                            lnviewWorkout.setVisibility(View.VISIBLE);
                            viewWorkout.setVisibility(View.GONE);
                        }
                    });

                    // For any other exercise, or the last of an earlier round, a rest (state 1)
                    // follows, and its onFinish moves on to the next exercise.
                    countDownTimerCustom = new CountDownTimerCustom(1000, countrestime * 1000, 1);
                    countDownTimerCustom.start();


                }

            }
        }
    }

    /**
     * Each tick while the workout runs adds one to countDoWorkOuts, which is passed as "time" to
     * the success screen and saved in onStop.
     */
    private class CountDownDoWorkout extends TimerCustom {

        @Override
        protected void onTick() {
            countDoWorkOuts++;


        }

        @Override
        protected void onFinish() {

        }
    }

    /**
     * Counterpart of CountDownDoWorkout for paused time. Play resumes it when it pauses the
     * workout and pauses it on resume. Its ticks become "pause" in the success intent and the
     * saved pause time.
     */
    private class CountDownPauseWorkout extends TimerCustom {

        @Override
        protected void onTick() {
            countPauseWorkOuts++;
        }

        @Override
        protected void onFinish() {

        }
    }

    /**
     * One listener handles every button by view id. The skip buttons keep the index within 0 to 11
     * by greying out prev at 0 and next at 11.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prevWourkout:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.press_fx);
                    }

                    // At index 0 the press plays only the click sound.
                    if (countwoukout != 0) {
                        // Moving from 1 to 0 reaches the first exercise, so prev is turned off
                        // before the decrement.
                        if (countwoukout == 1) {
                            prevWourkout.setAlpha(0.5f);
                            prevWourkout.setClickable(false);
                        }
                        nextWourkout.setAlpha(1f);
                        nextWourkout.setClickable(true);
                        countwoukout--;
                        // setImage reads the already lowered index, so it shows the earlier
                        // exercise.
                        setImage();
                        countTimer.setText(countexercisestime + "");
                        progresstTime.setProgress(0);
                        progresstTime.setMax(countexercisestime);
                        viewWorkout.setVisibility(View.VISIBLE);
                        lnviewWorkout.setVisibility(View.GONE);

                        // The timer is restarted only after the workout has been started once.
                        // Before the first play, skipping just changes the display. The new timer
                        // is always an exercise timer (state 2), so skipping during the 3-2-1
                        // countdown or a rest jumps straight into a full exercise. While paused it
                        // waits for play, which starts it through resume().
                        if (countDownTimerCustom != null) {
                            countDownTimerCustom.cancel();
                            countDownTimerCustom = new CountDownTimerCustom(1000, countexercisestime * 1000, 2);
                            if (checkplayworkout)
                                countDownTimerCustom.start();

                        }
                    }
                    break;
                case R.id.nextWourkout:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.press_fx);
                    }
                    // At index 11 the press plays only the click sound; moving from 10 to 11 turns
                    // next off.
                    if (countwoukout != 11) {
                        if (countwoukout == 10) {
                            nextWourkout.setAlpha(0.5f);
                            nextWourkout.setClickable(false);
                        }
                        prevWourkout.setAlpha(1f);
                        prevWourkout.setClickable(true);
                        countwoukout++;
                        setImage();
                        countTimer.setText(countexercisestime + "");
                        progresstTime.setProgress(0);
                        progresstTime.setMax(countexercisestime);
                        viewWorkout.setVisibility(View.VISIBLE);
                        lnviewWorkout.setVisibility(View.GONE);


                        // Same restart as for prev: a fresh full exercise timer, started now only
                        // if the workout is running.
                        if (countDownTimerCustom != null) {
                            countDownTimerCustom.cancel();
                            countDownTimerCustom = new CountDownTimerCustom(1000, countexercisestime * 1000, 2);
                            if (checkplayworkout)
                                countDownTimerCustom.start();
                        }
                    }
                    break;
                case R.id.playWourkout:

                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.press_fx);
                    }

                    viewWorkout.setVisibility(View.VISIBLE);
                    lnviewWorkout.setVisibility(View.GONE);

                    // On the first press, the 6000 ms start countdown (state 0) and both tick
                    // counters are created together. That is why a null check on
                    // countDownDoWorkout also covers countDownPauseWorkout.
                    if (!checkplayworkout) {
                        if (countDownTimerCustom == null) {
                            countDownTimerCustom = new CountDownTimerCustom(1000, 6000, 0);
                            countDownDoWorkout = new CountDownDoWorkout();
                            countDownPauseWorkout = new CountDownPauseWorkout();
                        }
                        countDownTimerCustom.resume();
                        // Running time counts and paused time stops.
                        countDownDoWorkout.resume();
                        countDownPauseWorkout.pause();
                        // The button now shows the pause icon; the overlay is hidden and the
                        // background is made fully opaque.
                        playWourkout.setImageResource(R.drawable.icon_pause);
                        pauseWorkout.setVisibility(View.GONE);
                        backgroundViewWorkOut.setAlpha(1f);
                        checkplayworkout = !checkplayworkout;
                    } else {
                        // Pausing holds the phase timer where it is, hands counting to the paused
                        // counter, and shows the overlay over a half-alpha background.
                        countDownTimerCustom.pause();
                        countDownDoWorkout.pause();
                        countDownPauseWorkout.resume();
                        playWourkout.setImageResource(R.drawable.icon_start);
                        pauseWorkout.setVisibility(View.VISIBLE);
                        backgroundViewWorkOut.setAlpha(0.5f);

                        checkplayworkout = !checkplayworkout;
                    }
                    break;
                case R.id.pauseWorkout:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.press_fx);
                    }

                    // Mirrors the resume path of the play button. The overlay it sits on is made
                    // visible by the pause branch of play and hidden again here.
                    countDownTimerCustom.resume();
                    countDownDoWorkout.resume();
                    playWourkout.setImageResource(R.drawable.icon_pause);
                    pauseWorkout.setVisibility(View.GONE);
                    countDownPauseWorkout.pause();
                    // Flips from paused to running, as the play button does.
                    checkplayworkout = !checkplayworkout;
                    backgroundViewWorkOut.setAlpha(1f);
                    break;
                case R.id.imgChangeSex:
                    // Flips the stored choice and commits at once, so setImage, which rereads it,
                    // loads the other image set right away.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("sex", !sharedPreferences.getBoolean("sex", false));
                    editor.commit();
                    setImage();
                    break;
                case R.id.imgBack:
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().playSound(R.raw.audioclick);
                    }
                    // While running, leaving asks for confirmation; when paused or not yet
                    // started, the screen closes at once. onBackPressed builds the same dialog.
                    if (checkplayworkout) {
                        final Dialog dialog = new Dialog(StartWorkoutActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawableResource(android.R.color.transparent);

                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
                        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
                        TextView btn_title = (TextView) dialog.findViewById(R.id.title_dialog);
                        TextView btn_content = (TextView) dialog.findViewById(R.id.content_dialog);

                        btn_title.setText(getResources().getString(R.string.exit_workout));
                        btn_quit.setText(getResources().getString(R.string.cancel));
                        btn_content.setText(getResources().getString(R.string.exit_workout_content));
                        // Both fonts are loaded from assets on each press.
                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
                        btn_ok.setTypeface(type);
                        btn_quit.setTypeface(type);
                        btn_title.setTypeface(type);
                        type = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
                        btn_content.setTypeface(type);


                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                dialog.dismiss();
                                // Confirming finishes the screen; onStop then saves the record if
                                // any running ticks were counted.
                                finish();

                            }
                        });

                        btn_quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        finish();
                    }
                    break;


            }
        }
    };

    /**
     * Plays one cue by name through the shared player. reset returns it to idle so a new source
     * can be set, which also cuts off any cue still playing. prepare runs synchronously on the
     * calling thread, and an IOException is only logged.
     */
    private void playSound(String nameSound) {
        try {
            mediaPlayer.reset();
            switch (nameSound) {
                case "one":
                    // Offset and length are passed because an asset descriptor covers a region
                    // inside a larger file.
                    mediaPlayer.setDataSource(descriptorone.getFileDescriptor(), descriptorone.getStartOffset(), descriptorone.getLength());
                    break;
                case "two":
                    mediaPlayer.setDataSource(descriptortwo.getFileDescriptor(), descriptortwo.getStartOffset(), descriptortwo.getLength());
                    break;
                case "three":
                    mediaPlayer.setDataSource(descriptorthree.getFileDescriptor(), descriptorthree.getStartOffset(), descriptorthree.getLength());
                    break;
                case "whistle":
                    mediaPlayer.setDataSource(descriptorwhistle.getFileDescriptor(), descriptorwhistle.getStartOffset(), descriptorwhistle.getLength());
                    break;
                case "clocktick":
                    mediaPlayer.setDataSource(descriptorclocktick.getFileDescriptor(), descriptorclocktick.getStartOffset(), descriptorclocktick.getLength());
                    break;
                case "letsgo":
                    mediaPlayer.setDataSource(descriptorletsgo.getFileDescriptor(), descriptorletsgo.getStartOffset(), descriptorletsgo.getLength());
                    break;
                case "secondsleft10":
                    mediaPlayer.setDataSource(secondleft10.getFileDescriptor(), secondleft10.getStartOffset(), secondleft10.getLength());
                    break;
                case "secondsleft15":
                    mediaPlayer.setDataSource(secondleft15.getFileDescriptor(), secondleft15.getStartOffset(), secondleft15.getLength());
                    break;
                case "rest":
                    mediaPlayer.setDataSource(rest.getFileDescriptor(),rest.getStartOffset(),rest.getLength());
                    break;
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the header back button: while running, the exit dialog asks first;
        // otherwise the default back handling applies.
        if (checkplayworkout) {
            final Dialog dialog = new Dialog(StartWorkoutActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dialog);
            TextView btn_quit = (TextView) dialog.findViewById(R.id.btn_quit);
            TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
            TextView btn_title = (TextView) dialog.findViewById(R.id.title_dialog);
            TextView btn_content = (TextView) dialog.findViewById(R.id.content_dialog);

            btn_title.setText(getResources().getString(R.string.exit_workout));
            btn_quit.setText(getResources().getString(R.string.cancel));
            btn_content.setText(getResources().getString(R.string.exit_workout_content));
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
            btn_ok.setTypeface(type);
            btn_quit.setTypeface(type);
            btn_title.setTypeface(type);
            type = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
            btn_content.setTypeface(type);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    dialog.dismiss();
                    finish();
                }
            });
            btn_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // The default back handling finishes the screen.
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success screen, started with code 1000, is handled. If it returns result 1000,
        // this screen forwards 1000 to its own caller and closes; any other result leaves it open.
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                Intent returnIntent = new Intent();
                setResult(1000, returnIntent);
                finish();
            }
        }
    }

}
