package com.dalvedor.focustimer;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorEvent;
import android.os.Looper;

import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;

import org.joda.time.DateTime;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the Robolectric tests.
 */
public class TestSupport {

    /** Runs what is posted to the paused main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work that the app's own threads post;
     * returns whether it held within the time.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    /**
     * SensorControl is process-wide and MainActivity.onDestroy stops its thread for good, so a test
     * that needs it starts from a new instance.
     */
    public static void resetSensorControl() throws Exception {
        Field field = SensorControl.class.getDeclaredField("instance");
        field.setAccessible(true);
        SensorControl old = (SensorControl) field.get(null);
        if (old != null) {
            old.setRunning(false);
        }
        field.set(null, null);
    }

    /**
     * A day row stamped at noon of start's date, with records an hour apart from start, of the
     * given seconds each; returns the day's id.
     */
    public static long addDay(DatabaseUtils db, long themeId, DateTime start, long... seconds) throws Exception {
        Day day = new Day();
        day.setThemeId(themeId);
        day.setCreateDatetime(start.withTime(12, 0, 0, 0).toDate());
        long dayId = db.insertDay(day);
        for (long time : seconds) {
            Records records = new Records();
            records.setDayId(dayId);
            records.setStartDatetime(start.toDate());
            records.setTime(time);
            records.setMemo("memo " + time);
            db.insertRecords(records);
            start = start.plusHours(1);
        }
        return dayId;
    }

    public static SensorEvent sensorEvent(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build();
    }
}
