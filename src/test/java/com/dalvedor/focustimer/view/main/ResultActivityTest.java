/*
 * Robolectric tests that drive ResultActivity through focusing sessions and check how it records
 * and shows them. The first test lets MainActivity start ResultActivity from a covered proximity
 * sensor and a face-down reading. The other tests launch it directly and send messages 1 and 2 to
 * its sensor handler, so each face-down and face-up pair opens and closes one segment. The
 * assertions cover today's Records for the theme, which result panels are visible, the restarts
 * left, starts and stops of BreakAlarmService, and focus alarm tones or vibration. Some steps wait
 * on the real clock, because the activity times segments by wall time and runs alarms on its own
 * thread.
 */
package com.dalvedor.focustimer.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.service.BreakAlarmService;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Set in setUp and shared by every helper that launches the activity or reads records.
     */
    Application app;
    /**
     * Id of the theme at index 1 of the database's theme list. Every launch passes it as THEME_ID,
     * and todaysRecords looks up its day.
     */
    long themeId;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run at once on the calling thread, so their database work is done before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The SensorControl singleton is reset both before and after each test, so one test's
        // sensor readings start from a known state.
        TestSupport.resetSensorControl();
        app = RuntimeEnvironment.getApplication();
        // The day starts at 00:00 before noon and at 04:00 after it, so no day boundary falls
        // within a test.
        SessionUtils.putInt(app, "STANDARD_TIME", new DateTime().getHourOfDay() < 12 ? 0 : 1);
        // Assumes the database already holds at least two themes.
        themeId = new DatabaseUtils(app).selectThemeList().get(1).getId();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSensorControl();
    }

    /**
     * Feeds an accelerometer event with only z set to the shared SensorControl. Tests use -9.8 for
     * face down, 9.8 for face up and 0 for on the side.
     */
    private void accelerometer(float z) {
        SensorControl.getInstance(null, app)
                .onSensorChanged(TestSupport.sensorEvent(Sensor.TYPE_ACCELEROMETER, 0, 0, z));
    }

    /**
     * A result activity as the main screen starts it. The phone lies on its side, so the sensor
     * thread neither starts nor ends a segment: the messages a test sends do.
     */
    private ActivityController<ResultActivity> launch() {
        accelerometer(0);
        Intent intent = new Intent(app, ResultActivity.class).putExtra("THEME_ID", themeId);
        // setup() takes the activity through create, start and resume before the test touches it.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    /** What SensorControl sends: 1 face down, 2 face up. */
    private static void face(ResultActivity activity, int what) {
        // The message goes straight to the activity's handler and skips SensorControl.
        // TestSupport.idle is called so the message is handled before the caller asserts.
        activity.mSensorHandler.sendEmptyMessage(what);
        TestSupport.idle();
    }

    private List<Records> todaysRecords() throws Exception {
        // Which Day counts as today depends on the STANDARD_TIME value that setUp stores.
        return new DatabaseHelper(app).selectRecords(new DatabaseUtils(app).selectTodayDay(themeId).getId());
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String restartsLeft(int left, int allowed) {
        // Builds the restart line the way the activity shows it, with the HTML removed. For
        // example, restartsLeft(1, 2) fills in 1 left of 2 allowed.
        return Html.fromHtml(app.getString(R.string.possible_restart_focusing, left, allowed)).toString();
    }

    private static String service(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void touch(View view, int action) {
        // Sends one event at coordinates 0,0 with time 0. The tests send DOWN to open the detail
        // panel and UP to close it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static String pageSeconds(MainActivity main) {
        // Reads the seconds counter from the fragment behind MainActivity's current pager page.
        View page = main.mFragments.get(main.mViewPager.getCurrentItem()).getView();
        return ((TextView) page.findViewById(R.id.second_number)).getText().toString();
    }

    @Test
    public void faceDownOnMainRunsASessionThatIsSavedShownRestartedAndRefreshesTheMainPage() throws Exception {
        // Makes main open on page 1, whose theme must match themeId for the THEME_ID check below.
        SessionUtils.putInt(app, "LAST_SELECTED_THEME", 1);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        TestSupport.idle();
        assertEquals("0", pageSeconds(main));

        // A proximity value of 0 plus a face-down reading is what makes MainActivity start
        // ResultActivity. The test polls for up to 5000 ms because the start is not immediate.
        SensorControl.getInstance(null, app).onSensorChanged(TestSupport.sensorEvent(Sensor.TYPE_PROXIMITY, 0));
        accelerometer(-9.8f);
        // A one-element array lets the lambda hand the started intent out to the test.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(TestSupport.waitUntil(
                () -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null, 5000));
        Intent intent = started[0].intent;
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, started[0].requestCode);
        assertEquals(themeId, intent.getLongExtra("THEME_ID", 0));

        // Main is paused before ResultActivity is built and stopped after it, matching the order
        // Android uses when one activity opens another.
        mainController.pause();
        ActivityController<ResultActivity> controller =
                Robolectric.buildActivity(ResultActivity.class, intent).setup();
        mainController.stop();
        ResultActivity result = controller.get();
        // Creating ResultActivity stops BreakAlarmService.
        assertEquals(BreakAlarmService.class.getName(), service(shadowOf(app).getNextStoppedService()));

        // The record threshold is 3 s of the real clock.
        Thread.sleep(3100);
        // Captured before the face-up event, so LAST_FOCUS_TIME, which is stamped after it, must
        // be at least this value.
        long faceUpAt = System.currentTimeMillis();
        accelerometer(9.8f);
        // result_detail exists only while no segment is running.
        assertTrue(TestSupport.waitUntil(() -> result.findViewById(R.id.result_detail) != null, 5000));
        assertTrue(shown(result, R.id.result_recoding_time));
        List<Records> records = todaysRecords();
        assertEquals(1, records.size());
        long firstTime = records.get(0).getTime();
        // At least 3 after sleeping 3.1 s, but the exact value can be larger, so later checks
        // compare against firstTime itself.
        assertTrue(firstTime >= 3);
        assertEquals(String.valueOf(firstTime), text(result, R.id.second_number));
        assertTrue(SessionUtils.getLong(app, "LAST_FOCUS_TIME", 0) >= faceUpAt);
        // Ending a segment starts BreakAlarmService.
        assertEquals(BreakAlarmService.class.getName(), service(shadowOf(app).getNextStartedService()));
        assertEquals(restartsLeft(2, 2), text(result, R.id.possible_restart_focusing));

        View detail = result.findViewById(R.id.result_detail);
        // While the touch is held, the time panel is swapped for the detail panel. The start time
        // comes from the record and the finish time from LAST_FOCUS_TIME.
        touch(detail, MotionEvent.ACTION_DOWN);
        assertTrue(shown(result, R.id.result_detail_container));
        assertFalse(shown(result, R.id.result_time_container));
        long start = records.get(0).getStartDatetime().getTime();
        long finish = SessionUtils.getLong(app, "LAST_FOCUS_TIME", 0);
        assertEquals(new DateTime(start).toString("HH:mm ss"), text(result, R.id.start_time));
        assertEquals(new DateTime(finish).toString("HH:mm ss"), text(result, R.id.finish_time));
        // Total time is the whole span from start to finish in seconds. Focus time is only the
        // recorded seconds.
        assertEquals(DateUtils.getRecordsTime(app, (finish - start) / 1000), text(result, R.id.total_time));
        assertEquals(DateUtils.getRecordsTime(app, firstTime), text(result, R.id.focus_time));
        touch(detail, MotionEvent.ACTION_UP);
        assertTrue(shown(result, R.id.result_time_container));
        assertFalse(shown(result, R.id.result_detail_container));

        // Face down again within the countdown: focusing goes on (and stops the break alarms).
        accelerometer(-9.8f);
        // The detail view is removed while focusing continues.
        assertTrue(TestSupport.waitUntil(() -> result.findViewById(R.id.result_detail) == null, 5000));
        assertEquals(BreakAlarmService.class.getName(), service(shadowOf(app).getNextStoppedService()));
        Thread.sleep(1100); // one more second counts only if the session's time adds up
        accelerometer(9.8f);
        assertTrue(TestSupport.waitUntil(() -> result.findViewById(R.id.result_detail) != null, 5000));
        // Still a single record, because the continued segment adds to the same record instead of
        // creating a new one.
        records = todaysRecords();
        assertEquals(1, records.size());
        long total = records.get(0).getTime();
        assertTrue(total >= firstTime + 1);
        assertEquals(restartsLeft(1, 2), text(result, R.id.possible_restart_focusing));

        // Confirm finishes with RESULT_OK. Passing that result to main makes its page show the
        // record's new total.
        result.findViewById(R.id.confirm_button).performClick();
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(String.valueOf(total), pageSeconds(main));

        // After destroy, the activity's sensor manager no longer holds the SensorControl listener.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(result.mSensorManager).hasListener(SensorControl.getInstance(null, app)));
        mainController.destroy();
    }

    @Test
    public void underThreeSecondsNothingIsRecordedAndRestartsRunOutAfterTwoOrSeven() throws Exception {
        ActivityController<ResultActivity> controller = launch();
        ResultActivity result = controller.get();
        // Instead of waiting, the segment's start is moved back: 2 s of focus.
        result.startTime -= 2000;
        // Face up ends a 2 s segment, which is below the threshold. The "impossible" panel shows,
        // nothing is saved, the result stays canceled and no restart is used.
        face(result, 2);
        assertTrue(shown(result, R.id.impossible_recoding_time));
        assertFalse(shown(result, R.id.result_recoding_time));
        assertTrue(todaysRecords().isEmpty());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
        assertEquals(restartsLeft(2, 2), text(result, R.id.possible_restart_focusing));

        // One more second makes the session's 3 s, recorded once.
        face(result, 1);
        result.startTime -= 1000;
        face(result, 2);
        assertTrue(shown(result, R.id.result_recoding_time));
        assertFalse(shown(result, R.id.impossible_recoding_time));
        List<Records> records = todaysRecords();
        assertEquals(1, records.size());
        assertEquals(3, records.get(0).getTime());
        assertEquals(restartsLeft(1, 2), text(result, R.id.possible_restart_focusing));

        // The second restart uses the last one allowed, so the next face-up shows the panel saying
        // no restart is possible.
        face(result, 1);
        face(result, 2);
        assertTrue(shown(result, R.id.impossible_restart_focusing_container));
        assertFalse(shown(result, R.id.possible_restart_focusing_container));
        // Face down after the restarts have run out does not remove the result detail.
        face(result, 1);
        assertNotNull(result.findViewById(R.id.result_detail));
        // A new session from the link: the ended session's detail is no longer offered.
        result.findViewById(R.id.new_focusing_here).performClick();
        touch(result.findViewById(R.id.result_detail), MotionEvent.ACTION_DOWN);
        assertFalse(shown(result, R.id.result_detail_container));
        controller.pause().stop().destroy();

        // With DICTIONARY set to 1, seven restarts are allowed instead of two.
        SessionUtils.putInt(app, "DICTIONARY", 1);
        controller = launch();
        result = controller.get();
        // This segment is under 3 s and saves nothing, yet the count still reads 7 of 7.
        face(result, 2);
        assertEquals(restartsLeft(7, 7), text(result, R.id.possible_restart_focusing));
        // Six down-and-up pairs bring the count to 1 of 7, and the seventh pair runs out.
        for (int i = 0; i < 6; i++) {
            face(result, 1);
            face(result, 2);
        }
        assertEquals(restartsLeft(1, 7), text(result, R.id.possible_restart_focusing));
        face(result, 1);
        face(result, 2);
        assertTrue(shown(result, R.id.impossible_restart_focusing_container));
        controller.pause().stop().destroy();
    }

    /**
     * The first focus alarm (5 min) is due after 1200 of the alarm thread's own 0.25 s ticks. That
     * thread reads mAlarmList on every tick, so right after launch the list the activity read from
     * the settings is replaced by one alarm with the same count, due after 1 s; the real thread
     * then signals it.
     */
    private static void firstAlarmDueInOneSecond(ResultActivity result) {
        // Checks that the first alarm is the 300 s one. Its name and count are copied, so the kind
        // and number of signals still come from the settings.
        Alarm first = result.mAlarmList.get(0);
        assertEquals(300, first.getTime());
        Alarm alarm = new Alarm();
        alarm.setName(first.getName());
        alarm.setTime(1);
        alarm.setCount(first.getCount());
        result.mAlarmList = Collections.singletonList(alarm);
    }

    @Test
    public void focusAlarmsPlayTheAccomplishToneOrVibrateAsOftenAsSet() throws Exception {
        SessionUtils.putInt(app, "ALARM_NAME_5", 2);
        // No signal at the start of focusing, so what follows is the alarm's.
        SessionUtils.putInt(app, "NOTIFICATION", 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // FOCUS_ALARM set to 1 selects tones. The last part of the test sets it to 0 and expects
        // vibration instead.
        SessionUtils.putInt(app, "FOCUS_ALARM", 1);
        ActivityController<ResultActivity> controller = launch();
        ResultActivity result = controller.get();
        firstAlarmDueInOneSecond(result);
        // Waits for two tones, then another 0.5 s, so that a third tone would be caught by the
        // size check.
        assertTrue(TestSupport.waitUntil(() -> ShadowToneGenerator.getPlayedTones().size() >= 2, 5000));
        Thread.sleep(500);
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        assertEquals(2, tones.size());
        assertEquals(ToneGenerator.TONE_PROP_ACK, tones.get(0).type());
        assertEquals(ToneGenerator.TONE_PROP_ACK, tones.get(1).type());
        // In tone mode the vibrator is never used.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // The session runs out of restarts; a new one from the link rings its alarms too.
        for (int i = 0; i < 2; i++) {
            face(result, 2);
            face(result, 1);
        }
        face(result, 2);
        assertTrue(TestSupport.waitUntil(() -> !result.alarmThread.isAlive(), 2000));
        // A new session starts the alarm thread again, so the alarm list is replaced once more.
        // The tone total builds on the earlier 2 and reaches 4.
        result.findViewById(R.id.new_focusing_here).performClick();
        firstAlarmDueInOneSecond(result);
        assertTrue(TestSupport.waitUntil(() -> ShadowToneGenerator.getPlayedTones().size() >= 4, 5000));
        controller.pause().stop().destroy();

        // In vibration mode the first alarm adds 400 ms of vibration and no tones, so the count
        // stays at 4.
        SessionUtils.putInt(app, "FOCUS_ALARM", 0);
        controller = launch();
        firstAlarmDueInOneSecond(controller.get());
        assertTrue(TestSupport.waitUntil(() -> shadowOf(vibrator).getMilliseconds() > 0, 5000));
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size());
        controller.pause().stop().destroy();
    }
}
