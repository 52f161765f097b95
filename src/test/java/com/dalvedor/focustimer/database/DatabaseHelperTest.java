/*
 * Checks how DatabaseHelper maps times to days when a day starts at a standard hour instead of
 * midnight. nowAt pins Joda's clock and tearDown restores it. noon gives the stamp a day row
 * carries, and record files records under day id 1 for the summary queries.
 */
package com.dalvedor.focustimer.database;

import static org.junit.Assert.assertEquals;

import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    DatabaseHelper helper;
    long themeId;

    @Before
    public void setUp() throws Exception {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        themeId = helper.insertTheme(0, 0, "Study");
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        helper.close();
    }

    private static void nowAt(int day, int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2021, 1, day, hour, minute).getMillis());
    }

    private static long noon(int day) {
        return new DateTime(2021, 1, day, 12, 0).getMillis();
    }

    private void record(DateTime start, long seconds) throws Exception {
        Records records = new Records();
        records.setDayId(1);
        records.setStartDatetime(start.toDate());
        records.setTime(seconds);
        helper.insertRecords(records);
    }

    @Test
    public void todayIsYesterdayUntilTheStandardHour() throws Exception {
        long otherTheme = helper.insertTheme(1, 1, "Work");

        // At 03:59 with a 04:00 start it is still the 9th, so the day gets noon of the 9th; with a
        // 0 start the same moment is the 10th.
        nowAt(10, 3, 59);
        Day early = helper.todayDay(themeId, 4);
        assertEquals(noon(9), early.getCreateDatetime().getTime());
        assertEquals(noon(9), helper.selectDay(helper.insertDay(otherTheme, 4)).getCreateDatetime().getTime());
        Day midnightStart = helper.todayDay(themeId, 0);
        assertEquals(noon(10), midnightStart.getCreateDatetime().getTime());

        nowAt(10, 4, 0);
        Day later = helper.todayDay(themeId, 4);
        assertEquals(noon(10), later.getCreateDatetime().getTime());
        assertEquals(noon(10), helper.selectDay(helper.insertDay(otherTheme, 4)).getCreateDatetime().getTime());
        // The day is found again, not added twice.
        assertEquals(midnightStart.getId(), later.getId());
        // Two rows for this theme, the 9th and the 10th; the other theme's days are not counted.
        assertEquals(2, helper.selectAllDay(themeId).size());
    }

    @Test
    public void daySummaryRunsFromOneStandardHourToTheNext() throws Exception {
        record(new DateTime(2021, 1, 10, 3, 59), 60);
        record(new DateTime(2021, 1, 10, 4, 1), 600);
        record(new DateTime(2021, 1, 11, 1, 0), 10000);
        record(new DateTime(2021, 1, 11, 3, 30), 60);
        record(new DateTime(2021, 1, 11, 4, 1), 30);

        nowAt(11, 3, 0);
        // At 03:00 on the 11th, today runs from 04:00 on the 10th. The records at 04:01 (600),
        // 01:00 (10000) and 03:30 (60) make 3 records and 10660 s, while 03:59 on the 10th and
        // 04:01 on the 11th fall outside.
        Day today = helper.todaySummary(4);
        assertEquals(3, today.getCount());
        assertEquals(10660, today.getTime());
        assertEquals(10000, today.getMaxTime());
        assertEquals(new DateTime(2021, 1, 10, 4, 1).getMillis(), today.getStartDatetime().getTime());
        // The end is the latest finish (03:46:40 after the long record), not the last record's.
        assertEquals(new DateTime(2021, 1, 11, 3, 46, 40).getMillis(), today.getEndDatetime().getTime());

        // Yesterday, from 04:00 on the 9th to 04:00 on the 10th, holds only the 03:59 record.
        Day yesterday = helper.yesterdaySummary(4);
        assertEquals(1, yesterday.getCount());
        assertEquals(60, yesterday.getTime());

        nowAt(11, 4, 0);
        // From 04:00 on the 11th a new day holds just the 04:01 record; with a midnight start the
        // sum below is 10000 + 60 + 30 = 10090.
        assertEquals(30, helper.todaySummary(4).getTime());
        // With a midnight start the 11th holds 01:00, 03:30 and 04:01.
        assertEquals(10090, helper.todaySummary(0).getTime());
    }
}
