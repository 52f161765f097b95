/*
 * Runs one focus session made of one or more segments, driven by FOCUSING and UNFOCUSING messages
 * from SensorControl. Each segment starts in startFocusing, which shows the focus layout and dims
 * the screen. It ends in initResult, which adds the segment's seconds to focusingTime, rewrites
 * the session's single database record and shows the result screen. Between segments a background
 * countdown waits for the sensor to report focusing again. When that countdown runs out or no
 * restarts remain, isOverFocusing sets isOver, which stops the handler, the countdown and the
 * alarm thread. The new-session link resets the state through initValue and starts the alarm
 * thread again.
 */
package com.dalvedor.focustimer.view.main;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.utils.StateUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ResultActivity extends BaseActivity
        implements View.OnTouchListener {
    /**
     * Singleton that reports sensor state changes to mSensorHandler; it also tells the countdown
     * thread whether a new segment has begun.
     */
    SensorControl mSensorControl;
    SensorManager mSensorManager;
    DatabaseUtils mDatabaseUtils;
    List<Alarm> mAlarmList;

    /**
     * Theme from the launching intent, 0 when absent; it selects which day row records are written
     * to and read from.
     */
    long themeId;
    /**
     * Epoch milliseconds of the current segment's start; initResult pairs it with finishTime to
     * measure that segment.
     */
    long startTime;
    long finishTime;
    /**
     * Set only by the first segment of a session, so the detail view's start and total cover the
     * whole session; finishDatetime is the end of the latest segment.
     */
    Date startDatetime;
    Date finishDatetime;

    /**
     * True from startFocusing until initResult; onKeyDown, sensorCode and the countdown's
     * UI-thread check read it.
     */
    boolean isFocusing = false;

    Thread alarmThread;
    int alarmMinutes = 0;
    /**
     * Stored setting, 0 or 1, which picks the number of segments and the countdown length.
     */
    int dictionary = 0;
    int allowFocusingCount;
    /**
     * Segments still allowed to start. It is set by initValue and decremented by each
     * startFocusing, so with dictionary 0 the first segment leaves 2 restarts.
     */
    int focusingCount;
    /**
     * Focused seconds summed over all segments of the session.
     */
    long focusingTime;

    /**
     * Id of the record written for this session; 0 means none has been written yet.
     */
    long recordsId = 0;
    /**
     * Volatile because the countdown and alarm threads poll it; once it is true, both loops exit
     * and the handler ignores messages.
     */
    volatile boolean isOver;

    /**
     * Countdown seconds; the background thread writes it and a UI-thread runnable reads it.
     */
    int timer = 0;
    int standardTime;

    /**
     * Receives SensorControl messages on the main thread. When what is FOCUSING, it starts another
     * focus segment while restarts remain, otherwise it shows the result. When what is UNFOCUSING,
     * it ends the current segment. Nothing is handled after isOver.
     */
    public Handler mSensorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isOver) {
                if (msg.what == CodeDefinition.FOCUSING) {
                    if (focusingCount > 0) {
                        startFocusing();
                    } else {
                        initResult();
                    }
                } else if (msg.what == CodeDefinition.UNFOCUSING) {
                    initResult();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue must run before startFocusing, because it sets focusingCount, which
        // startFocusing decrements, and clears startDatetime, which startFocusing then fills.
        initControl();
        initValue();
        startFocusing();
        alarmTimer();
        StateUtils.getInstance().setPossibleFocusing(true);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("ResultActivity"));
    }

    public void startNotification() {
        // Setting defaults to 1: 1 vibrates for 400 ms, 2 plays the start sound, and any other
        // value gives no signal.
        int notification = SessionUtils.getInt(this, CodeDefinition.NOTIFICATION, 1);
        if(notification == 1) {
            DeviceControl.getInstance().vibrate(400);
        } else if(notification == 2) {
            DeviceControl.getInstance().startSoundEffect();
        }
    }

    public void alarmNotification() {
        // Setting defaults to 0: 0 vibrates for 400 ms, 1 plays the accomplish sound, and any
        // other value gives no signal.
        int notification = SessionUtils.getInt(this, CodeDefinition.FOCUS_ALARM, 0);
        if(notification == 0) {
            DeviceControl.getInstance().vibrate(400);
        } else if(notification == 1) {
            DeviceControl.getInstance().accomplishSoundEffect();
        }
    }

    public void initControl() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mDatabaseUtils = new DatabaseUtils(this);
        // Later calls to getInstance pass the same handler, so every segment reports to this
        // activity.
        mSensorControl = SensorControl.getInstance(mSensorHandler, this);
        mSensorControl.registerListener(mSensorManager);
        StateUtils.getInstance().setPossibleFocusing(true);
    }

    public void initValue() {
        focusingTime = 0;

        themeId = getIntent().getLongExtra(CodeDefinition.THEME_ID, 0);
        startDatetime = null;

        // Resetting to 0 makes the next insertRecord add a new record instead of deleting the
        // ended session's record.
        recordsId = 0;
        // Clearing isOver lets the handler act on sensor messages again after a session has ended.
        isOver = false;

        // The stored index defaults to 1 and selects an entry of SettingUtils.standardTime.
        standardTime = SettingUtils.standardTime[SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1)];
        dictionary = SessionUtils.getInt(this, CodeDefinition.DICTIONARY, 0);
        // Dictionary 0 allows 3 segments (the first plus 2 restarts) and 1 allows 8; any other
        // value leaves both counts as they were.
        if (dictionary == 0) {
            focusingCount = 3;
            allowFocusingCount = 2;
        } else if (dictionary == 1) {
            focusingCount = 8;
            allowFocusingCount = 7;
        }
    }

    public void screenMode(boolean isFullScreen) {
        Window window = getWindow();
        // True hides the status and navigation bars for the focus layout; false restores them for
        // the result screen.
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public void startFocusing() {
        isFocusing = true;
        SensorControl.getInstance(mSensorHandler, this).setFocusing(true);
        // Consumes one allowed segment before any later check reads the count.
        focusingCount--;
        startNotification();

        if (startDatetime == null) {
            startDatetime = new Date();
        }

        // Taken on every segment, unlike startDatetime, so each segment's length is measured on
        // its own.
        startTime = new Date().getTime();
        screenMode(true);
        // Replaces the result layout, so result-screen views are not present while focusing.
        setContentView(R.layout.activity_focusing);

        DeviceControl.getInstance().dimScreen(this);
        DeviceControl.getInstance().stopBreakService();
    }

    /**
     * Writes nine sensor flags as
     * "[running,focusing,possible]/[faceDown,faceUp,turning]/[notification,close,faceDownCount]",
     * for example "[1,1,1]/[1,0,0]/[0,0,3]". It acts only while focusing, because development_code
     * belongs to the focus layout.
     */
    public void sensorCode() {
        if (isFocusing) {
            int running = mSensorControl.isRunning() ? 1 : 0;
            int focusing = mSensorControl.isFocusing() ? 1 : 0;
            int possible = StateUtils.getInstance().isPossibleFocusing() ? 1 : 0;

            int faceDown = mSensorControl.isFaceDown() ? 1 : 0;
            int faceUp = mSensorControl.isFaceUp() ? 1 : 0;
            int turning = mSensorControl.isTurning() ? 1 : 0;

            int hasNotification = mSensorControl.hasNotification() ? 1 : 0;
            int close = mSensorControl.isClose() ? 1 : 0;
            int facedownCount = mSensorControl.getFaceDownCount();

            TextView developmentCodeView = (TextView) findViewById(R.id.development_code);
            developmentCodeView.setText(
                    String.format("[%d,%d,%d]/[%d,%d,%d]/[%d,%d,%d]",
                            running, focusing, possible,
                            faceDown, faceUp, turning,
                            hasNotification, close, facedownCount
                    )
            );
        }
    }

    public void initResult() {
        DeviceControl.getInstance().undimScreen(this);
        DeviceControl.getInstance().startBreakService();
        isFocusing = false;
        SensorControl.getInstance(mSensorHandler, this).setFocusing(false);
        finishDatetime = new Date();
        finishTime = finishDatetime.getTime();
        // The content must be set before any findViewById below, since every lookup searches the
        // result layout.
        setContentView(R.layout.activity_result);
        screenMode(false);

        // Integer division drops the milliseconds: a segment of 95,400 ms adds 95 s.
        focusingTime = focusingTime + (finishTime - startTime) / 1000;
        // Runs after the accumulation and before initResultTime, because both read the updated
        // focusingTime.
        insertRecord();
        initResultTime();

        ImageButton resultDetail = (ImageButton) findViewById(R.id.result_detail);
        resultDetail.setOnTouchListener(this);
        ImageButton confirmButton = (ImageButton) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        View restartFocusingContainer = findViewById(R.id.possible_restart_focusing_container);
        View impossibleRestart = findViewById(R.id.impossible_restart_focusing_container);

        findViewById(R.id.result_recoding_time).setVisibility(View.VISIBLE);
        findViewById(R.id.impossible_recoding_time).setVisibility(View.GONE);

        // Under 3 s nothing is recorded (insertRecord uses the same limit), so the screen shows
        // the not-recorded label instead of the time.
        if (focusingTime < 3) {
            findViewById(R.id.result_recoding_time).setVisibility(View.GONE);
            findViewById(R.id.impossible_recoding_time).setVisibility(View.VISIBLE);
        }

        // A count above 0 means restarts remain: the text shows what is left and the allowed
        // total, and the countdown begins; otherwise the session ends now.
        if (focusingCount > 0) {
            restartFocusingContainer.setVisibility(View.VISIBLE);
            impossibleRestart.setVisibility(View.GONE);
            TextView possibleText = (TextView) findViewById(R.id.possible_restart_focusing);
            possibleText.setText(Html.fromHtml(
                    getString(R.string.possible_restart_focusing, focusingCount, allowFocusingCount)));
            startFifteenTimer();
        } else {
            isOverFocusing();
        }
    }

    /**
     * Ticks once a second on a new thread for at most 21 (dictionary 0) or 61 (dictionary 1)
     * iterations. It stops early when isOver is set or the sensor reports focusing again, meaning
     * the handler has started a new segment.
     */
    public void startFifteenTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dictionary == 0) {
                    timer = 21;
                } else if (dictionary == 1) {
                    timer = 61;
                }

                try {
                    while (!isOver &&
                            !mSensorControl.isFocusing() &&
                            timer > 0) {

                        // Views may only be touched on the UI thread, so each tick posts its text
                        // update there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    TextView fifteenTimer = (TextView) findViewById(R.id.restart_focusing_timer);
                                    fifteenTimer.setText(Html.fromHtml(
                                            getString(R.string.restart_focusing_timer, timer)));
                                } catch (Exception e) {
                                }
                            }
                        });

                        // Decremented before sleeping, so the ending check after the sleep sees 0
                        // on the last iteration.
                        timer--;
                        Thread.sleep(1000);
                        // The countdown ran out with no new segment, so the session ends;
                        // isOverFocusing touches views and so must run on the UI thread, unless a
                        // segment has started there in the meantime.
                        if (timer <= 0 && !mSensorControl.isFocusing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!isFocusing) {
                                        isOverFocusing();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Counts seconds in 0.25 s sleep ticks from activity creation or the new-session link, across
     * all segments and the result screen, until isOver. Only the alarm at index i is checked, so
     * the list must be in ascending time order. Each alarm signals getCount times, 250 ms apart,
     * and those sleeps also advance time.
     */
    public void alarmTimer() {
        // Reloaded on every call, so a new session uses the current alarm settings.
        mAlarmList = SettingUtils.getAlarmFocusTime(this);
        alarmThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Seconds as a double; steps of 0.25 are exact in binary, so the comparison with
                // alarm times has no rounding drift.
                double time = 0;
                int i = 0;
                try {
                    while (!isOver) {
                        Thread.sleep(250);
                        time = time + 0.25;
                        Log.d("ALARM TIME", time + "s");
                        // After the last alarm has fired, the thread keeps ticking idly until
                        // isOver.
                        if (i < mAlarmList.size()) {
                            Alarm alarm = mAlarmList.get(i);
                            // Example: an alarm at 600 with count 3 fires once time reaches 600.
                            // It signals three times 250 ms apart, leaving time at 600.75, and
                            // moves on to the next alarm.
                            if (alarm.getTime() <= time) {
                                for (int j = 0; j < alarm.getCount(); j++) {
                                    alarmNotification();
                                    Thread.sleep(250);
                                    time = time + 0.25;
                                }
                                i++;
                            }
                        }
                    }
                    Log.d("ALARM TIME", "is Over");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alarmThread.start();
    }

    /**
     * True shows the starting wording and removes the click listener so the link cannot fire
     * twice; false shows the link and routes clicks to onClick.
     */
    public void initStartNewFocusing(boolean isClick) {
        TextView prefix = (TextView) findViewById(R.id.new_focusing_prefix);
        TextView here = (TextView) findViewById(R.id.new_focusing_here);
        TextView suffix = (TextView) findViewById(R.id.new_focusing_suffix);

        if (isClick) {
            prefix.setText(getString(R.string.start_focusing_prefix));
            here.setText(Html.fromHtml(getString(R.string.start_focusing_here)));
            suffix.setText(getString(R.string.start_focusing_suffix));
            here.setOnClickListener(null);
        } else {
            prefix.setText(getString(R.string.new_focusing_prefix));
            here.setText(Html.fromHtml(getString(R.string.new_focusing_here)));
            suffix.setText(getString(R.string.new_focusing_suffix));
            here.setOnClickListener(this);
        }
    }

    public void isOverFocusing() {
        // Set first so the handler, the countdown and the alarm thread stop at their next check.
        // The views below exist only once initResult has set the result layout.
        isOver = true;
        View restartFocusingContainer = findViewById(R.id.possible_restart_focusing_container);
        View impossibleRestart = findViewById(R.id.impossible_restart_focusing_container);
        restartFocusingContainer.setVisibility(View.GONE);
        impossibleRestart.setVisibility(View.VISIBLE);
        initStartNewFocusing(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm_button) {
            finish();
        } else if (v.getId() == R.id.new_focusing_here) {
            initStartNewFocusing(true);
            // Sets isOver back to false and focusingCount back to its full value, so the next
            // FOCUSING message makes the handler call startFocusing for a fresh session.
            initValue();
            // initValue cleared the ended session's times, so its detail is no longer offered.
            findViewById(R.id.result_detail).setOnTouchListener(null);
            // The alarm thread left its loop when the session ended.
            alarmTimer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for result_detail keeps the later events of the gesture coming to this
        // view, so ACTION_UP arrives after ACTION_DOWN.
        boolean handled = true;

        if (v.getId() == R.id.result_detail) {
            // Pressing shows the detail and releasing returns to the summary, so the detail is
            // visible only while the finger is held down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                initResultDetail();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                initResultTime();
            }
        } else {
            handled = false;
        }

        return handled;
    }

    public void initResultTime() {
        findViewById(R.id.result_time_container).setVisibility(View.VISIBLE);
        findViewById(R.id.result_detail_container).setVisibility(View.GONE);

        TextView firstNum = (TextView) findViewById(R.id.first_number);
        TextView firstText = (TextView) findViewById(R.id.first_text);
        TextView secondNum = (TextView) findViewById(R.id.second_number);
        TextView secondText = (TextView) findViewById(R.id.second_text);

        // Above 3600 s it shows hours and minutes: 3725 shows 1 hour 2 minutes, with the 5 s
        // dropped. Otherwise it shows minutes and seconds: 95 shows 1 minute 35 seconds, and
        // exactly 3600 shows 60 minutes 0 seconds.
        if (focusingTime > 3600) {
            long hour = focusingTime / 3600;
            long min = (focusingTime - 3600 * hour) / 60;
            firstNum.setText(hour + "");
            firstText.setText(getString(R.string.hour));
            secondNum.setText(min + "");
            secondText.setText(getString(R.string.minutes));
        } else {
            long min = focusingTime / 60;
            long sec = focusingTime % 60;
            firstNum.setText(min + "");
            firstText.setText(getString(R.string.minutes));
            secondNum.setText(sec + "");
            secondText.setText(getString(R.string.second));
        }
        // In initResult this runs after insertRecord, so the read of today's total follows the
        // write.
        Day nowDay = mDatabaseUtils.selectTodayDay(themeId);
        TextView todayTime = (TextView) findViewById(R.id.result_today_time);
        todayTime.setText(
                getString(R.string.today) + " : " + DateUtils.getRecordsTime(this, nowDay.getTime()));
    }

    public void initResultDetail() {
        findViewById(R.id.result_time_container).setVisibility(View.GONE);
        findViewById(R.id.result_detail_container).setVisibility(View.VISIBLE);

        TextView startTimeView = (TextView) findViewById(R.id.start_time);
        TextView finishTimeView = (TextView) findViewById(R.id.finish_time);
        TextView totalTimeView = (TextView) findViewById(R.id.total_time);
        TextView exceptTimeView = (TextView) findViewById(R.id.except_time);
        TextView focusTimeView = (TextView) findViewById(R.id.focus_time);
        // Spans from the first segment's start to the last segment's end. For example, a 10:00:00
        // start, a 10:20:00 end and 900 focused seconds give a total of 1200 and an except time of
        // 300, the time spent between segments.
        long totalTime = (finishTime - startDatetime.getTime()) / 1000;

        int detailHm = getResources().getDimensionPixelSize(R.dimen.detail_hour);
        int details = getResources().getDimensionPixelSize(R.dimen.detail_second);

        // Each time is split into "HH:mm " at the larger size and "ss" at the smaller size, then
        // joined, for example "14:05 " followed by "37".
        SpannableString sHm = new SpannableString(new DateTime(startDatetime).toString("HH:mm "));
        sHm.setSpan(new AbsoluteSizeSpan(detailHm),
                0, new DateTime(startDatetime).toString("HH:mm ").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString ss = new SpannableString(new DateTime(startDatetime).toString("ss"));
        ss.setSpan(new AbsoluteSizeSpan(details),
                0, new DateTime(startDatetime).toString("ss").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString fHm = new SpannableString(new DateTime(finishDatetime).toString("HH:mm "));
        fHm.setSpan(new AbsoluteSizeSpan(detailHm),
                0, new DateTime(finishDatetime).toString("HH:mm ").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString fs = new SpannableString(new DateTime(finishDatetime).toString("ss"));
        fs.setSpan(new AbsoluteSizeSpan(details),
                0, new DateTime(finishDatetime).toString("ss").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        startTimeView.setText(TextUtils.concat(sHm, ss));
        finishTimeView.setText(TextUtils.concat(fHm, fs));
        totalTimeView.setText(DateUtils.getRecordsTime(this, totalTime));
        exceptTimeView.setText(DateUtils.getRecordsTime(this, totalTime - focusingTime));
        focusTimeView.setText(DateUtils.getRecordsTime(this, focusingTime));
    }

    public void insertRecord() {
        try {
            // Same 3 s limit as the result screen; shorter sessions write nothing and leave the
            // activity result unset.
            if(focusingTime >= 3) {
                setResult(RESULT_OK);
                Day day = mDatabaseUtils.selectTodayDay(themeId);

                // Each segment end deletes the session's previous record and inserts one with the
                // new cumulative time, so a session keeps a single record.
                if (recordsId != 0) {
                    mDatabaseUtils.deleteRecords(recordsId);
                }

                Records records = new Records();
                records.setStartDatetime(startDatetime);
                records.setTime(focusingTime);
                records.setDayId(day.getId());
                records.setCreateDatetime(new Date());
                recordsId = mDatabaseUtils.insertRecords(records);

                // Stores the end of this segment in milliseconds and resets the break alarm index
                // to 0.
                SessionUtils.putLong(this, CodeDefinition.LAST_FOCUS_TIME, finishTime);
                SessionUtils.putInt(getApplicationContext(), CodeDefinition.BREAK_ALARM_INDEX, 0);
            }
        } catch(Exception e) {
            // A database failure is printed and swallowed, so the result screen still appears.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering so the alarm thread exits within about 250 ms and the countdown
        // within about 1 s, and so any message already queued is ignored.
        isOver = true;
        mSensorControl.unregisterListener(mSensorManager);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not focusing, Home, Power and Back go to the default handling. While focusing, Back
        // ends the segment instead of leaving, and every other case returns false.
        if (!isFocusing) {
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) {
                return super.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                initResult();
            }
        }

        return false;
    }
}
