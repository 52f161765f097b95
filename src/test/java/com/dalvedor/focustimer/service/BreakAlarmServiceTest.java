/*
 * Runs BreakAlarmService under Robolectric to check when a break alarm fires and how it signals.
 * setUp resets the shared SensorControl state, gives DeviceControl the app context and stores
 * preferences that make the 1-minute break alarm chosen and already overdue. Each test picks the
 * signal mode and screen state through start, then waits on the service's background work. The
 * checks go through the shadow vibrator, ShadowToneGenerator and the intents of the posted
 * notification. tearDown destroys the last started service and resets SensorControl, so no state
 * carries into the next test.
 */
package com.dalvedor.focustimer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.PowerManager;
import android.os.Vibrator;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.StateUtils;
import com.dalvedor.focustimer.view.main.BreakDialogActivity;
import com.dalvedor.focustimer.view.main.DummyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BreakAlarmServiceTest {
    Application app;
    NotificationManager notifications;
    Vibrator vibrator;
    /**
     * Holds the most recently started service. It stays null in a test that never calls start,
     * which is why tearDown checks it.
     */
    ServiceController<BreakAlarmService> controller;

    @Before
    public void setUp() throws Exception {
        // SensorControl is reached through a static getInstance, so it is reset before each test
        // to drop the focusing flag an earlier test may have set.
        TestSupport.resetSensorControl();
        app = RuntimeEnvironment.getApplication();
        DeviceControl.getInstance().setContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The 1-minute break alarm is chosen, and the last session ended 61 s ago: it is due.
        SessionUtils.putInt(app, "ALARM_BREAK_NAME_1", 1);
        // 61000 ms is one second past the 1-minute alarm, so the alarm is already due when the
        // service starts.
        SessionUtils.putLong(app, "LAST_FOCUS_TIME", System.currentTimeMillis() - 61000);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        TestSupport.resetSensorControl();
    }

    /**
     * breakAlarm chooses the signal, 0 for vibration and 1 for a tone, as the tests below show.
     * screenOn sets PowerManager's interactive state, which decides whether a full-screen intent
     * is attached.
     */
    private void start(int breakAlarm, boolean screenOn) {
        SessionUtils.putInt(app, "BREAK_ALARM", breakAlarm);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
        controller = Robolectric.buildService(BreakAlarmService.class).create().startCommand(0, 1);
    }

    private Notification awaitNotification() throws Exception {
        // The notification is posted from the service's background work, so the test polls for up
        // to 5 s instead of checking at once.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1, 5000));
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aDueBreakAlarmVibratesAndPostsTheBreakMessageWhichOpensTheApp() throws Exception {
        start(0, true);
        Notification notification = awaitNotification();
        // The expected text is built from getRecordsTime of 60 seconds, the length of the 1-minute
        // alarm.
        assertEquals(app.getString(R.string.break_time_text, DateUtils.getRecordsTime(app, 60)),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DummyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // With the screen on there is no full-screen intent; only a tap opens DummyActivity.
        assertNull(notification.fullScreenIntent);
        // In vibrate mode the device vibrates for 400 ms and no tone plays.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    @Test
    public void withTheScreenOffTheSoundAlarmsNotificationOpensTheBreakDialog() throws Exception {
        start(1, false);
        Notification notification = awaitNotification();
        assertEquals(BreakDialogActivity.class.getName(),
                shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        assertEquals(1, tones.size());
        // With the screen off, tone mode plays exactly one TONE_PROP_BEEP2, does not vibrate, and
        // the full-screen intent opens BreakDialogActivity.
        assertEquals(ToneGenerator.TONE_PROP_BEEP2, tones.get(0).type());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void noBreakAlarmForAnAlarmNotChosenNorWhileFocusing() throws Exception {
        // Not chosen: passed over silently, and the saved index moves past it.
        SessionUtils.putInt(app, "ALARM_BREAK_NAME_1", 0);
        start(0, true);
        // BREAK_ALARM_INDEX moving from 0 to 1 shows that the service reached the unchosen alarm
        // and skipped it.
        assertTrue(TestSupport.waitUntil(() -> SessionUtils.getInt(app, "BREAK_ALARM_INDEX", 0) == 1, 5000));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The first service is destroyed here so the second start gets a fresh one; tearDown then
        // destroys only that new one.
        controller.destroy();

        // Chosen, but focusing again: the alarm thread ends without a signal.
        SessionUtils.putInt(app, "ALARM_BREAK_NAME_1", 1);
        // The index goes back to 0 so the 1-minute alarm is the one checked again.
        SessionUtils.putInt(app, "BREAK_ALARM_INDEX", 0);
        StateUtils.getInstance().setPossibleFocusing(false);
        // These two calls put the app into the focusing state, in which a due alarm must not
        // signal.
        SensorControl.getInstance(null, app).setFocusing(true);
        start(0, true);
        // join waits at most 5 s, and the next assertion proves that the thread really ended
        // within that time.
        controller.get().alarmThread.join(5000);
        assertFalse(controller.get().alarmThread.isAlive());
        // Runs pending main-looper work so that a late notification would appear before the check
        // that there is none.
        TestSupport.idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }
}
