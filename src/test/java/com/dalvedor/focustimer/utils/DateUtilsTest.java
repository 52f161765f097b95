/*
 * Checks three DateUtils rules. isSameDay uses a chosen hour as the start of the app day,
 * compareDay compares calendar days across a year end, and getNthWeek counts which occurrence of
 * its weekday a date is within its month. All times are wall-clock times in the default zone.
 */
package com.dalvedor.focustimer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static DateTime jan(int day, int hour, int minute) {
        return new DateTime(2021, 1, day, hour, minute);
    }

    @Test
    public void theDaySplitsAtTheStandardHour() {
        // With a 04:00 start the 9th runs from 04:00 on the 9th to 03:59 on the 10th.
        assertTrue(DateUtils.isSameDay(jan(9, 12, 0), jan(9, 4, 0), 4));
        // 03:59 on the 9th still belongs to the 8th's app day when days start at 04:00.
        assertFalse(DateUtils.isSameDay(jan(9, 12, 0), jan(9, 3, 59), 4));
        assertTrue(DateUtils.isSameDay(jan(9, 12, 0), jan(10, 3, 59), 4));
        assertFalse(DateUtils.isSameDay(jan(9, 12, 0), jan(10, 4, 0), 4));
        assertFalse(DateUtils.isSameDay(jan(9, 12, 0), jan(11, 3, 0), 4));
        // A first time before the standard hour is read as the day before.
        assertTrue(DateUtils.isSameDay(jan(10, 2, 0), jan(9, 23, 0), 4));
        assertTrue(DateUtils.isSameDay(jan(10, 3, 0), jan(10, 2, 0), 4));
        assertTrue(DateUtils.isSameDay(jan(10, 4, 0), jan(10, 12, 0), 4));
        // 04:00 on the 10th opens the 10th's app day, while 23:00 on the 9th belongs to the 9th.
        assertFalse(DateUtils.isSameDay(jan(10, 4, 0), jan(9, 23, 0), 4));
        assertTrue(DateUtils.isSameDay(jan(10, 1, 0), jan(10, 1, 0), 4));

        // With a midnight start the days are calendar days.
        assertTrue(DateUtils.isSameDay(jan(10, 0, 0), jan(10, 23, 59), 0));
        assertFalse(DateUtils.isSameDay(jan(9, 23, 59), jan(10, 0, 0), 0));
    }

    @Test
    public void daysCompareAcrossTheYearEnd() {
        DateTime newYearsEve = new DateTime(2020, 12, 31, 23, 0);
        DateTime newYear = new DateTime(2021, 1, 1, 1, 0);
        // compareDay gives 1 when the first date is the earlier day, -1 when it is later and 0 for
        // the same day. 23:00 versus 00:00 the next day still gives 1, so no day-start hour
        // applies here.
        assertEquals(1, DateUtils.compareDay(newYearsEve, newYear));
        assertEquals(-1, DateUtils.compareDay(newYear, newYearsEve));
        assertEquals(0, DateUtils.compareDay(newYear, newYear.withHourOfDay(23)));
        assertEquals(1, DateUtils.compareDay(jan(9, 23, 0), jan(10, 0, 0)));
    }

    @Test
    public void theHistoryDividerCountsTheWeekdayWithinItsMonth() {
        // The result equals (dayOfMonth - 1) / 7 + 1. The 7th gives 1, the 8th gives 2, the 15th
        // gives 3, the 31st gives 5 and 1 February gives 1.
        assertEquals(1, DateUtils.getNthWeek(jan(7, 12, 0)));
        assertEquals(2, DateUtils.getNthWeek(jan(8, 12, 0)));
        assertEquals(3, DateUtils.getNthWeek(jan(15, 12, 0)));
        assertEquals(5, DateUtils.getNthWeek(jan(31, 12, 0)));
        assertEquals(1, DateUtils.getNthWeek(new DateTime(2021, 2, 1, 12, 0)));
    }
}
