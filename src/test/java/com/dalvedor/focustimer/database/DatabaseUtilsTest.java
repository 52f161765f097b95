/*
 * Checks how DatabaseUtils rolls up stored records into hourly slots of one day, weeks, months and
 * the grouped history lists, and how it re-files records when the day start hour changes. helper
 * writes and utils reads the same database. The SessionUtils keys STANDARD_TIME and
 * START_DATE_OF_WEEK move the day start and first weekday away from the defaults the comments
 * name.
 */
package com.dalvedor.focustimer.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Group;
import com.dalvedor.focustimer.domain.Month;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Week;
import com.dalvedor.focustimer.utils.SessionUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {
    Context context;
    DatabaseHelper helper;
    DatabaseUtils utils;
    long themeId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        helper = new DatabaseHelper(context);
        utils = new DatabaseUtils(context);
        themeId = helper.insertTheme(0, 0, "Study");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /** The day row of that date, stamped at noon as the app stores days. */
    private long day(int year, int month, int dayOfMonth) throws Exception {
        // selectDay returns that date's row and creates it when missing, as the empty 3 Feb day
        // shows.
        return helper.selectDay(themeId, new DateTime(year, month, dayOfMonth, 12, 0).toDate()).getId();
    }

    private void record(long dayId, DateTime start, long seconds) throws Exception {
        Records records = new Records();
        records.setDayId(dayId);
        records.setStartDatetime(start.toDate());
        records.setTime(seconds);
        records.setMemo("");
        helper.insertRecords(records);
    }

    private static LocalDate date(Date date) {
        // Drops the time, so assertions compare calendar dates in the default zone.
        return new LocalDate(date.getTime());
    }

    @Test
    public void hourlySlotsStartAtTheStandardHour() throws Exception {
        long jan10 = day(2021, 1, 10);
        record(jan10, new DateTime(2021, 1, 10, 4, 0), 100);
        record(jan10, new DateTime(2021, 1, 10, 9, 40), 3000);
        record(jan10, new DateTime(2021, 1, 10, 23, 50), 1200);
        record(jan10, new DateTime(2021, 1, 11, 3, 30), 1800);

        // Default day start 04:00: slot 0 is 04:00-05:00, slot 20 is 00:00-01:00.
        Day day = utils.selectDay(themeId, new DateTime(2021, 1, 10, 18, 0));
        // 09:40 for 3000 s runs to 10:30, so 1200 s land in slot 5 and 1800 in slot 6. 23:50 for
        // 1200 s gives 600 to slot 19 and 600 to slot 20, and 03:30 on the 11th is slot 23.
        long[] expected = new long[24];
        expected[0] = 100;
        expected[5] = 1200;
        expected[6] = 1800;
        expected[19] = 600;
        expected[20] = 600;
        expected[23] = 1800;
        assertArrayEquals(expected, day.getRecords());
        // The day total is the slot sum: 100 + 3000 + 1200 + 1800 = 6100.
        assertEquals(6100, day.getTime());

        // Day start 00:00: slots are the hours of the clock.
        SessionUtils.putInt(context, "STANDARD_TIME", 0);
        long[] slots = utils.selectDay(themeId, new DateTime(2021, 1, 10, 18, 0)).getRecords();
        // The same records under a midnight start fill slots 4, 9, 10 and 23 by clock hour.
        assertEquals(100, slots[4]);
        assertEquals(1200, slots[9]);
        assertEquals(1800, slots[10]);
        assertEquals(600, slots[23]);
    }

    @Test
    public void historyGroupsDaysIntoWeeksByTheirWednesday() throws Exception {
        // Records are 1 Jan 100, 20 Jan 200, 30 Jan 400 and 31 Jan 800. The 1 Feb day holds 1000
        // plus 600 at 02:00 on the 2nd, which is before the 04:00 day start.
        record(day(2021, 1, 1), new DateTime(2021, 1, 1, 10, 0), 100);
        record(day(2021, 1, 20), new DateTime(2021, 1, 20, 10, 0), 200);
        record(day(2021, 1, 30), new DateTime(2021, 1, 30, 10, 0), 400);
        record(day(2021, 1, 31), new DateTime(2021, 1, 31, 10, 0), 800);
        long feb1 = day(2021, 2, 1);
        record(feb1, new DateTime(2021, 2, 1, 10, 0), 1000);
        record(feb1, new DateTime(2021, 2, 2, 2, 0), 600);
        day(2021, 2, 3); // a day without records is left out

        // Weeks from Sunday: Sun 31 Jan and Mon 1 Feb share a week, which counts toward February
        // (its Wednesday); Fri 1 Jan belongs to the week of Wed 30 Dec 2020.
        List<Week> weeks = utils.selectWeekList(themeId);
        assertEquals(4, weeks.size());
        // The newest week, 31 Jan to 6 Feb, holds 800 + 1000 + 600 = 2400 over two days; the
        // others hold 400, 200 and 100.
        assertEquals(2400, weeks.get(0).getTime());
        assertEquals(2, weeks.get(0).getCount());
        assertEquals(new LocalDate(2021, 1, 31), date(weeks.get(0).getStartDatetime()));
        assertEquals(new LocalDate(2021, 2, 6), date(weeks.get(0).getEndDatetime()));
        assertEquals(100, weeks.get(3).getTime());

        List<Month> months = utils.selectMonthList(themeId);
        // Each week counts toward the month of its Wednesday: 2400 for February, 400 + 200 = 600
        // for January and 100 for December 2020.
        assertEquals(3, months.size());
        assertEquals(2400, months.get(0).getTime());
        assertEquals(600, months.get(1).getTime());
        assertEquals(2, months.get(1).getCount());
        assertEquals(100, months.get(2).getTime());

        // The history tabs: records by day, days by week, weeks by month, months by year.
        List<Group> records = utils.selectGroupRecordsList(themeId);
        // Five record days, newest first; the 1 Feb group holds its two records, 1000 + 600 =
        // 1600.
        assertEquals(5, records.size());
        assertEquals(new LocalDate(2021, 2, 1), date(records.get(0).getDate()));
        assertEquals(2, records.get(0).getList().size());
        assertEquals(1600, records.get(0).getTime());

        List<Group> days = utils.selectGroupDayList(themeId);
        assertEquals(4, days.size());
        assertEquals(2400, days.get(0).getTime());

        List<Group> weekGroups = utils.selectGroupWeekList(themeId);
        // Weeks grouped by month: February, then January with two weeks totalling 600, then
        // December 2020.
        assertEquals(3, weekGroups.size());
        assertEquals(2, new DateTime(weekGroups.get(0).getDate()).getMonthOfYear());
        assertEquals(600, weekGroups.get(1).getTime());
        assertEquals(2, weekGroups.get(1).getList().size());
        assertEquals(12, new DateTime(weekGroups.get(2).getDate()).getMonthOfYear());

        List<Group> monthGroups = utils.selectGroupMonthList(themeId);
        assertEquals(2, monthGroups.size());
        // Years: 2021 sums 2400 + 600 = 3000 over two months, then 2020 follows.
        assertEquals(3000, monthGroups.get(0).getTime());
        assertEquals(2, monthGroups.get(0).getList().size());
        assertEquals(2020, new DateTime(monthGroups.get(1).getDate()).getYear());

        // Weeks from Monday: Sat 30 and Sun 31 Jan share a week, 1 Feb starts the next.
        SessionUtils.putInt(context, "START_DATE_OF_WEEK", 1);
        weeks = utils.selectWeekList(themeId);
        assertEquals(4, weeks.size());
        // With Monday first, 1 to 7 Feb holds 1000 + 600 = 1600, and 25 to 31 Jan holds 400 + 800
        // = 1200 over two days.
        assertEquals(1600, weeks.get(0).getTime());
        assertEquals(1200, weeks.get(1).getTime());
        assertEquals(2, weeks.get(1).getCount());
        assertEquals(new LocalDate(2021, 1, 25), date(weeks.get(1).getStartDatetime()));
        assertEquals(new LocalDate(2021, 1, 31), date(weeks.get(1).getEndDatetime()));

        // The chart's week around a Wednesday reads all seven days, the last one too.
        Week chartWeek = utils.selectWeekByWednesday(themeId, new DateTime(2021, 1, 27, 12, 0));
        // Monday is still first, so the chart week of Wed 27 Jan runs 25 to 31 Jan. Index 6 is
        // Sunday 31 Jan's 800, and the total is 400 + 800.
        assertEquals(800, chartWeek.getDayList()[6]);
        assertEquals(1200, chartWeek.getTime());
    }

    @Test
    public void laterDayStartMovesEarlyRecordsToThePreviousDay() throws Exception {
        // Days kept with a midnight start.
        long jan10 = day(2021, 1, 10);
        record(jan10, new DateTime(2021, 1, 10, 2, 0), 300);
        record(jan10, new DateTime(2021, 1, 10, 4, 0), 30);
        record(jan10, new DateTime(2021, 1, 10, 9, 0), 600);
        record(day(2021, 1, 11), new DateTime(2021, 1, 11, 1, 0), 120);
        record(day(2021, 1, 12), new DateTime(2021, 1, 12, 12, 0), 60);

        // Moving the start to 04:00 re-files records by the new boundary: 02:00 on the 10th goes
        // to the 9th, and 01:00 on the 11th goes to the 10th.
        utils.updateStandardTime(4);

        List<Day> days = helper.selectAllDay(themeId);
        // Days come newest first: the 12th keeps 60, the 10th gets 30 + 600 + 120 = 750, and a new
        // 9th row holds 300.
        assertEquals(3, days.size());
        assertEquals(new LocalDate(2021, 1, 12), date(days.get(0).getCreateDatetime()));
        assertEquals(60, helper.totalFocusTime(days.get(0).getId()));
        // The 11th lost its only record and is gone.
        assertEquals(new LocalDate(2021, 1, 10), date(days.get(1).getCreateDatetime()));
        assertEquals(750, helper.totalFocusTime(days.get(1).getId()));
        assertEquals(new LocalDate(2021, 1, 9), date(days.get(2).getCreateDatetime()));
        assertEquals(300, helper.totalFocusTime(days.get(2).getId()));
    }
}
