/*
 * Feeds synthetic accelerometer and proximity events straight into SensorControl and watches the
 * messages it sends. The handler records each message's what on the main looper, so a message
 * appears only after an idle, which waitUntil repeats. Code 1 is expected when focusing starts and
 * 2 when it ends. setUp and tearDown drop the process-wide instance, so each test builds a new
 * one.
 */
package com.dalvedor.focustimer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.StateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorControlTest {
    Application app;
    final List<Integer> messages = new ArrayList<>();
    /**
     * Messages from the sensor thread wait on the main looper until it is idled.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetSensorControl();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSensorControl();
    }

    private SensorControl feed(float x, float y, float z) {
        SensorControl control = SensorControl.getInstance(handler, app);
        control.onSensorChanged(TestSupport.sensorEvent(Sensor.TYPE_ACCELEROMETER, x, y, z));
        return control;
    }

    private void proximity(float cm) {
        SensorControl.getInstance(handler, app)
                .onSensorChanged(TestSupport.sensorEvent(Sensor.TYPE_PROXIMITY, cm));
    }

    /**
     * Joins every flag that is set. Each reading below must produce exactly one, so an overlap
     * would show as a combined word.
     */
    private static String state(SensorControl control) {
        return (control.isFaceDown() ? "down" : "") + (control.isFaceUp() ? "up" : "")
                + (control.isTurning() ? "turning" : "");
    }

    @Test
    public void tiltBoundsAndNearnessDecideThePhonesStateAndMovementResetsTheStillCount() {
        // Main screen not in front: the sensor thread only watches, so each reading can be checked.
        StateUtils.getInstance().setPossibleFocusing(false);

        // Still polls count up (a wobble under 0.15 is still); a move of 0.15 on one axis resets the
        // count. Face up, the thread does not count by itself, so each call here is one poll.
        SensorControl control = feed(0, 0, 9.8f);
        control.increaseFaceDownCount();
        feed(0, 0.14f, 9.8f);
        control.increaseFaceDownCount();
        feed(0, 0, 9.8f);
        control.increaseFaceDownCount();
        assertEquals(3, control.getFaceDownCount());
        // The 0.14 on y stayed under the 0.15 wobble, so the count reached 3; 0.15 on x counts as
        // movement and resets it to 0.
        feed(0.15f, 0, 9.8f);
        control.increaseFaceDownCount();
        assertEquals(0, control.getFaceDownCount());

        float[] z = {-11.9f, -8.6f, 1.1f, 10.9f, -12f, -8.5f, 0f, 1f, 11f};
        // From these samples, face down lies between -11.9 and -8.6 and face up between 1.1 and
        // 10.9; -12, -8.5, 0, 1 and 11 read as turning.
        String[] expected = {"down", "down", "up", "up", "turning", "turning", "turning", "turning", "turning"};
        for (int i = 0; i < z.length; i++) {
            feed(0, 0, z[i]);
            assertEquals("z " + z[i], expected[i], state(control));
        }

        // Close means under 5 cm: 4.9 is close, and exactly 5 is not.
        proximity(4.9f);
        assertTrue(control.isClose());
        proximity(5f);
        assertFalse(control.isClose());
    }

    @Test
    public void faceDownAndCoveredStartsFocusingAtOnceAndFaceUpEndsIt() throws Exception {
        StateUtils.getInstance().setPossibleFocusing(true);
        proximity(0);
        feed(0, 0, -9.8f);
        // Sooner than the 7 still polls of at least 100 ms each could start it.
        assertTrue(TestSupport.waitUntil(() -> !messages.isEmpty(), 650));
        // Exactly one message, code 1, and the shared instance now reports focusing.
        assertEquals(Arrays.asList(1), messages);
        assertTrue(SensorControl.getInstance(null, app).isFocusing());

        // Turning face up sends code 2 and clears the focusing flag.
        feed(0, 0, 9.8f);
        assertTrue(TestSupport.waitUntil(() -> messages.size() == 2, 5000));
        assertEquals(Arrays.asList(1, 2), messages);
        assertFalse(SensorControl.getInstance(null, app).isFocusing());
    }

    @Test
    public void withoutProximityFocusingStartsOnlyAfterSevenStillPolls() throws Exception {
        StateUtils.getInstance().setPossibleFocusing(true);
        // Notification off: a covered sensor does not count.
        SessionUtils.putInt(app, "NOTIFICATION", 0);
        proximity(0);
        feed(0, 0, -9.8f);
        Thread.sleep(300);
        TestSupport.idle();
        // After 300 ms, too soon for seven polls, nothing has arrived even though the sensor is
        // covered.
        assertTrue(messages.isEmpty());
        assertTrue(TestSupport.waitUntil(() -> !messages.isEmpty(), 5000));
        assertEquals(Arrays.asList(1), messages);

        feed(0, 0, 9.8f);
        assertTrue(TestSupport.waitUntil(() -> messages.size() == 2, 5000));

        // Notification on but the sensor uncovered: the same wait.
        SessionUtils.putInt(app, "NOTIFICATION", 1);
        // 8 cm is past the 5 cm cut, so the sensor counts as uncovered.
        proximity(8);
        feed(0, 0, -9.8f);
        Thread.sleep(300);
        TestSupport.idle();
        // Again nothing new after 300 ms; the third message comes only once the still polls add
        // up.
        assertEquals(2, messages.size());
        assertTrue(TestSupport.waitUntil(() -> messages.size() == 3, 5000));
        assertEquals(Arrays.asList(1, 2, 1), messages);
    }
}
