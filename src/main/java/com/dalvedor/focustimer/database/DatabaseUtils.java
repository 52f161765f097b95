/*
 * Wraps DatabaseHelper with the queries and aggregations the app needs for themes, days and timed
 * records. Day objects from the helper get their focus time, count and first and last record times
 * filled in here, and the day lists are then rolled up into weeks, months and date-keyed groups.
 * Several methods read the day-boundary and week-start settings from SessionUtils, and the
 * week-start value is cached in the shared startDate field before use. Whole-database reset and
 * import run inside ORMLite transactions. Most methods swallow SQL errors and return null, zero,
 * an empty list or whatever was built before the failure.
 */
package com.dalvedor.focustimer.database;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.cloudingdata.DataForm;
import com.dalvedor.focustimer.cloudingdata.DayForm;
import com.dalvedor.focustimer.cloudingdata.RecordsForm;
import com.dalvedor.focustimer.cloudingdata.ThemeForm;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.domain.ChartItem;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Group;
import com.dalvedor.focustimer.domain.Month;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.domain.Week;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class DatabaseUtils {

    /**
     * Used for string resources and for the SessionUtils preference reads and writes.
     */
    Context mContext;
    /**
     * Each instance builds its own helper. Every query in this class goes through it.
     */
    DatabaseHelper mHelper;

    public DatabaseUtils(Context mContext) {
        this.mContext = mContext;
        mHelper = new DatabaseHelper(mContext);
    }

    /**
     * Week-start setting cached from START_DATE_OF_WEEK, where 0 selects the Sunday-based range
     * and any other value the Monday-based one. Most week, month and group methods reload it
     * first. selectGroupWeekList does not reload it itself and relies on selectWeekList having
     * just set it.
     */
    int startDate;

    /**
     * Seeds three starter themes, with colour and order 0, 1 and 2, only when the theme table is
     * empty, so repeated calls add nothing.
     */
    public void makeStartDateBase() {
        try {
            if (mHelper.selectThemeList().size() <= 0) {
                mHelper.insertTheme(0, 0, mContext.getString(R.string.start_theme_1));
                mHelper.insertTheme(1, 1, mContext.getString(R.string.start_theme_2));
                mHelper.insertTheme(2, 2, mContext.getString(R.string.start_theme_3));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list, seeds the defaults when it is null or empty, then reads it again so the
     * caller sees the seeded rows. A SQLException yields an empty list, never null.
     */
    public List<Theme> selectThemeList() {
        List<Theme> item = null;
        try {
            List<Theme> sub = mHelper.selectThemeList();

            if (sub == null || sub.isEmpty()) {
                makeStartDateBase();
            }

            item = mHelper.selectThemeList();
        } catch (SQLException e) {
            item = new ArrayList<>();
        }
        return item;
    }

    /**
     * Returns null when the lookup throws.
     */
    public Theme selectTheme(long themeId) {
        Theme item = null;
        try {
            item = mHelper.selectTheme(themeId);
        } catch (SQLException e) {

        }
        return item;
    }

    /**
     * Adds up totalFocusTime over every day of the theme. Any exception stops the loop and returns
     * the sum reached so far.
     */
    public int totalFocusTimeByTheme(long themeId) {
        int result = 0;
        try {
            List<Day> dayList = mHelper.selectAllDay(themeId);
            for (Day day : dayList) {
                result += mHelper.totalFocusTime(day.getId());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same walk as totalFocusTimeByTheme, but adds the per-day record counts instead of the times.
     */
    public int totalFocusTimeByCount(long themeId) {
        int result = 0;
        try {
            List<Day> dayList = mHelper.selectAllDay(themeId);
            for (Day day : dayList) {
                result += mHelper.totalFocusCount(day.getId());
            }
        } catch (Exception e) {
        }
        return result;
    }

    public List<Day> selectSevenDayList(long themeId) {
        List<Day> item = null;
        try {
            // Passes tomorrow as the reference date, so the helper's seven-day window is counted
            // back from the day after today.
            item = mHelper.selectSevenDay(themeId, new DateTime().plusDays(1));

            for (Day value : item) {
                value.setTime(mHelper.totalFocusTime(value.getId()));
            }

        } catch (SQLException e) {
            item = new ArrayList<>();
        }
        return item;
    }

    /**
     * Fills each day's time and count. Start and end are taken from the first and last record's
     * start times, and only for days that have time, because empty days have no records to read.
     * One SQLException discards the whole list.
     */
    public List<Day> selectDayList(long themeId) {
        List<Day> item = null;
        try {
            item = mHelper.selectAllDay(themeId);
            for (Day value : item) {
                value.setTime(mHelper.totalFocusTime(value.getId()));
                value.setCount(mHelper.totalFocusCount(value.getId()));

                // 기록이 있는 경우
                if (value.getTime() > 0) {
                    value.setStartDatetime(mHelper.selectFirstRecords(value.getId()).getStartDatetime());
                    value.setEndDatetime(mHelper.selectLastRecords(value.getId()).getStartDatetime());
                }
            }
        } catch (SQLException e) {
            item = new ArrayList<>();
        }
        return item;
    }

    /**
     * Keeps only days whose total time is positive, for example dropping a day left with 0 after
     * its records were deleted.
     */
    public List<Day> selectRecordsDayList(long themeId) {
        List<Day> result = new ArrayList<>();
        List<Day> item = selectDayList(themeId);
        for (Day day : item) {
            if(day.getTime() > 0) {
                result.add(day);
            }
        }
        return result;
    }

    public List<Records> selectRecordsByDay(long dayId) {
        List<Records> item = null;
        try {
            item = mHelper.selectRecords(dayId);

        } catch (Exception e) {
            item = new ArrayList<>();
        }
        return item;
    }

    public boolean isSameDate() {
        return true;
    }

    public Day selectTodayDay(long themeId) {
        Day item = null;
        try {
            // STANDARD_TIME stores an index, default 1, into SettingUtils.standardTime, and the
            // array gives the helper the hour at which a day begins.
            int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);

            item = mHelper.todayDay(themeId, SettingUtils.standardTime[i]);

            item.setTime(mHelper.totalFocusTime(item.getId()));

        } catch (SQLException e) {
            // Only a SQLException is mapped to null here.
            item = null;
        }
        return item;
    }

    public Day selectLastDay(long themeId) {
        Day item = null;
        try {
            int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);

            item = mHelper.selectLastDay(themeId, SettingUtils.standardTime[i]);

            item.setTime(mHelper.totalFocusTime(item.getId()));

        } catch (SQLException e) {
            item = null;
        }
        return item;
    }

    /**
     * Returns 0 when the insert fails, so callers can tell failure from a real id.
     */
    public long makeTheme(int color, int order, String name) {
        long result = 0;
        try {
            result = mHelper.insertTheme(color, order, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lets SQLException escape, so inside importData's transaction a failed insert aborts the
     * import.
     */
    public long makeTheme(Theme theme) throws SQLException {
        return mHelper.insertTheme(theme);
    }

    /**
     * Updates in list order. The first failure stops the loop and leaves the earlier updates
     * applied.
     */
    public void updateTheme(List<Theme> list) {
        try {
            for (Theme theme : list) {
                mHelper.updateTheme(theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTheme(Theme theme) {
        try {
            mHelper.updateTheme(theme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records go before their day in each iteration, so no record is left pointing at a deleted
     * day. An error stops at the day where it happened.
     */
    public void deleteDayByTheme(long id) {
        try {
            List<Day> dayList = mHelper.selectAllDay(id);
            for (Day day : dayList) {
                mHelper.deleteRecordsByDay(day.getId());
                mHelper.deleteDay(day.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deleteDayByTheme catches its own errors, so the theme row is deleted even if cleaning up its
     * days stopped partway.
     */
    public void deleteTheme(long id) {
        try {
            deleteDayByTheme(id);
            mHelper.deleteTheme(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Propagates SQLException for the transactional import and the dummy-data builder.
     */
    public long insertRecords(Records records) throws SQLException {
        return mHelper.insertRecords(records);
    }

    public long insertDay(Day day) throws SQLException {
        return mHelper.insertDay(day);
    }

    /**
     * Scans the days returned by selectSevenDay for date and returns the id of the first one whose
     * creation time falls on the same day as date under the hourOfDay boundary. Returns 0 when
     * none matches or on error.
     */
    public long getDate(long theme_id, DateTime date, int hourOfDay) {
        try {
            List<Day> item = mHelper.selectSevenDay(theme_id, date);
            for (Day i : item) {
                DateTime time = new DateTime(i.getCreateDatetime());
                if (DateUtils.isSameDay(time, date, hourOfDay)) {
                    return i.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * If the time query fails, the day is still returned without its time. If the lookup itself
     * fails, null is returned.
     */
    public Day selectDay(long id) {
        Day item = null;
        try {
            item = mHelper.selectDay(id);
            item.setTime(mHelper.totalFocusTime(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public void deleteRecords(Records records) {
        deleteRecords(records.getId());
    }

    public void deleteRecords(long id) {
        try {
            mHelper.deleteRecords(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the day's records before the day itself, the same order used in deleteDayByTheme.
     */
    public void deleteDay(Day day) {
        try {
            mHelper.deleteRecordsByDay(day.getId());
            mHelper.deleteDay(day.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets days that have records by the Wednesday of their week, keyed by its formatted date.
     * The index map remembers each week's position in the result list. Count is the number of days
     * with records in that week. Time is re-queried per day rather than taken from day.getTime().
     */
    public List<Week> selectWeekList(long themeId) {
        List<Week> item = new ArrayList<>();
        HashMap<String, Integer> index = new HashMap<>();
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);

        try {
            List<Day> dayList = selectRecordsDayList(themeId);
            for (Day day : dayList) {
                DateTime originalWednesday = DateUtils.getWednesday(day.getCreateDatetime(), startDate);
                String key = DateUtils.getDateFormat(originalWednesday);
                Week item_sub = new Week();
                if (index.containsKey(key)) {
                    item_sub = item.get(index.get(key));
                    item_sub.setCount(item_sub.getCount() + 1);
                    item_sub.setTime(item_sub.getTime() + mHelper.totalFocusTime(day.getId()));
                } else {
                    // A Wednesday on the 15th gives the 12th to the 18th when startDate is 0, and
                    // the 13th to the 19th otherwise.
                    if(startDate == 0) {
                        item_sub.setStartDatetime(originalWednesday.minusDays(3).toDate());
                        item_sub.setEndDatetime(originalWednesday.plusDays(3).toDate());
                    }
                    else {
                        item_sub.setStartDatetime(originalWednesday.minusDays(2).toDate());
                        item_sub.setEndDatetime(originalWednesday.plusDays(4).toDate());
                    }

                    item_sub.setCount(1);
                    item_sub.setTime(item_sub.getTime() + mHelper.totalFocusTime(day.getId()));
                    item.add(item_sub);
                    index.put(key, item.indexOf(item_sub));
                }
            }
        } catch (SQLException e) {
            // On error the weeks built so far are returned.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Builds one chart entry per theme, pairing the week with the week seven days earlier. Any
     * exception ends the loop, leaving entries only for the themes already done.
     */
    public List<ChartItem> selectWeeksByWednesday(DateTime wednesday) {
        List<ChartItem> result = new ArrayList<>();
        try {
            List<Theme> themeList = selectThemeList();
            for (Theme theme : themeList) {
                Week week = selectWeekByWednesday(theme.getId(), wednesday);
                week.setBeforeWeek(selectWeekByWednesday(theme.getId(), wednesday.minusDays(7)));
                week.setTheme(theme);
                ChartItem chartItem = ChartItem.setWeek(week);
                chartItem.setBeforeItem(ChartItem.setWeek(week.getBeforeWeek()));
                result.add(chartItem);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same pattern per day, paired with the previous day. If selectDay returns null for a theme,
     * the resulting exception is swallowed and only earlier themes are returned.
     */
    public List<ChartItem> selectDays(DateTime day) {
        List<ChartItem> result = new ArrayList<>();
        try {
            List<Theme> themeList = selectThemeList();
            for (Theme theme : themeList) {
                Day day_sub = selectDay(theme.getId(), day);
                day_sub.setBeforeDay(selectDay(theme.getId(), day.minusDays(1)));
                day_sub.setTheme(theme);
                ChartItem chartItem = ChartItem.setDay(day_sub);
                chartItem.setBeforeItem(ChartItem.setDay(day_sub.getBeforeDay()));
                result.add(chartItem);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Computes the week range from the normalised Wednesday exactly as selectWeekList does, then
     * fills a seven-slot array of per-day times and sums them into the week.
     */
    public Week selectWeekByWednesday(long themeId, DateTime wednesday) {
        DateTime originalWednesday = DateUtils.get12DateTime(wednesday);
        Week item = new Week();
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);

        if(startDate == 0) {
            item.setStartDatetime(originalWednesday.minusDays(3).toDate());
            item.setEndDatetime(originalWednesday.plusDays(3).toDate());
        }
        else {
            item.setStartDatetime(originalWednesday.minusDays(2).toDate());
            item.setEndDatetime(originalWednesday.plusDays(4).toDate());
        }
        try {
            int cnt = 0;
            long[] dayList = new long[7];
            DateTime temp = new DateTime(item.getStartDatetime());
            // One day past the end, so the loop's same-day check stops only after the last day of
            // the week has been read.
            DateTime temp2 = new DateTime(item.getEndDatetime()).plusDays(1);
            // Walks one day at a time from the week start through its end and fills dayList by
            // the loop counter, which has seven slots. The second condition also ends the walk,
            // depending on how the day compares with the current date.
            while (!DateUtils.isSameDay(temp, temp2)
                    && DateUtils.compareDay(temp, DateUtils.get12DateTime(new DateTime())) >= 0) {
                // Each iteration costs two queries, one for the day of this theme and date and one
                // for its total time.
                Day day = mHelper.selectDay(themeId, temp.toDate());
                day.setTime(mHelper.totalFocusTime(day.getId()));
                item.setTime(item.getTime() + day.getTime());

                dayList[cnt++] = day.getTime();

                temp = temp.plusDays(1);
            }
            // If an exception escaped the loop, this line is skipped and the week keeps whatever
            // time it had summed, without a day array.
            item.setDayList(dayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the day for this theme and date with a 24-slot array of time per hour. Slot 0 is the
     * hour at which the day starts, set by the standard-time setting. Any exception, including a
     * missing day, makes the result null.
     */
    public Day selectDay(long themeId, DateTime today) {
        int i = SettingUtils.standardTime[SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1)];
        DateTime todayOriginal = DateUtils.get12DateTime(today);
        Day day = null;
        try {
            day = mHelper.selectDay(themeId, todayOriginal.toDate());
            long[] records = new long[24];

            // 기록 시간을 기준 시각부터 한 시간 단위 칸에 나누어 담는다
            List<Records> recordsList = mHelper.selectRecords(day.getId(), true);
            for (Records records_sub : recordsList) {
                DateTime recordsTime = new DateTime(records_sub.getStartDatetime());
                long timeLapse = 0;
                int x = 0;
                // j walks hours from the day's start hour while x walks slots from 0. flag turns
                // true once the slot holding the record's start hour is reached, and slots before
                // that get nothing.
                int j = i;
                boolean flag = false;
                timeLapse = records_sub.getTime();
                while (x < 24 && timeLapse > 0) {
                    int startTime = j % 24;
                    int endTime = (j + 1) % 24;
                    if(endTime == 0) {
                        endTime = 24;
                    }
                    long slotTime = 0;
                    if(recordsTime.getHourOfDay() >= startTime && recordsTime.getHourOfDay() < endTime){
                        // The first slot takes at most the seconds left in the starting hour.
                        // Example with a start hour of 4: a record at 5:50 lasting 1500 matches
                        // slot 1, which takes (60-50)*60 = 600, and slot 2 takes the remaining
                        // 900.
                        slotTime = (timeLapse >= (60 - recordsTime.getMinuteOfHour()) * 60) ? (60 - recordsTime.getMinuteOfHour()) * 60 : timeLapse;
                        flag = true;
                    }
                    else if(flag) {
                        // Later slots take at most a full hour of 3600. Any time still left after
                        // slot 23 is not counted.
                        slotTime = (timeLapse >= 60 * 60) ? 60 * 60 : timeLapse;
                    }
                    records[x] += slotTime;
                    timeLapse -= slotTime;
                    x++;
                    j++;
                }
            }

            // The day total is re-queried rather than summed from the slots, so the two can differ
            // when time is cut off after slot 23.
            day.setTime(mHelper.totalFocusTime(day.getId()));
            day.setRecords(records);

        } catch (Exception e) {
            day = null;
        }
        return day;
    }

    /**
     * Merges weeks into months using DateUtils.getMonthIndex on each week's start. Count is the
     * number of weeks. On a merge the month start is replaced by the merged week's start while the
     * end stays from the first week of that month.
     */
    public List<Month> selectMonthList(long themeId) {
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);

        List<Month> item = new ArrayList<>();
        HashMap<String, Integer> index = new HashMap<>();
        List<Week> weekList = selectWeekList(themeId);
        for (Week week : weekList) {
            String key = DateUtils.getMonthIndex(week.getStartDatetime(), startDate);

            Month item_sub = new Month();
            if (index.containsKey(key)) {
                item_sub = item.get(index.get(key));
                item_sub.setStartDatetime(week.getStartDatetime());
                item_sub.setCount(item_sub.getCount() + 1);
                item_sub.setTime(item_sub.getTime() + week.getTime());
            } else {
                item_sub.setCount(1);
                item_sub.setStartDatetime(week.getStartDatetime());
                item_sub.setEndDatetime(week.getEndDatetime());
                item_sub.setTime(week.getTime());
                item.add(item_sub);
                index.put(key, item.indexOf(item_sub));
            }
        }
        return item;
    }

    /**
     * Collects every record of the days that have time, then groups the records by their day's
     * formatted creation date. selectDay(id) runs again for every record, so each record costs two
     * more queries.
     */
    public List<Group> selectGroupRecordsList(long themeId) {
        List<Group> item = new ArrayList<>();
        List<Records> recordsList = new ArrayList<>();
        try {
            List<Day> dayList = selectRecordsDayList(themeId);

            for (Day day: dayList) {
                recordsList.addAll(mHelper.selectRecords(day.getId()));
            }

            HashMap<String, Integer> index = new HashMap<>();
            for (Records records : recordsList) {
                Day day = selectDay(records.getDayId());
                DateTime time = new DateTime(day.getCreateDatetime());
                String key = DateUtils.getDateFormat(time);

                Group item_sub = new Group();
                if (index.containsKey(key)) {
                    item_sub = item.get(index.get(key));
                    item_sub.addItem(records);
                } else {
                    // Group time is set once from the day total when the group is created. Later
                    // records of the same day add items but no time.
                    item_sub.setTime(day.getTime());
                    item_sub.setDate(day.getCreateDatetime());

                    item_sub.addItem(records);
                    item.add(item_sub);
                    index.put(key, item.indexOf(item_sub));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Applies the same positive-time filter as selectRecordsDayList, then groups days by
     * DateUtils.getWednesdayIndex. Group time is the sum of the day times and the group date is
     * that of the first day seen.
     */
    public List<Group> selectGroupDayList(long themeId) {
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);

        List<Group> item = new ArrayList<>();
        List<Day> dayListWithoutNullRecords = new ArrayList<>();
        List<Day> dayList = selectDayList(themeId);
        for (Day day : dayList) {
            if(day.getTime() > 0) {
                dayListWithoutNullRecords.add(day);
            }
        }
        HashMap<String, Integer> index = new HashMap<>();
        for (Day day : dayListWithoutNullRecords) {
            String key = DateUtils.getWednesdayIndex(day.getCreateDatetime(), startDate);
            Group item_sub = new Group();
            if (index.containsKey(key)) {
                item_sub = item.get(index.get(key));
                item_sub.addItem(day);
                item_sub.addTime(day.getTime());

            } else {
                item_sub.setTime(day.getTime());
                item_sub.setDate(day.getCreateDatetime());

                item_sub.addItem(day);
                item.add(item_sub);
                index.put(key, item.indexOf(item_sub));
            }
        }
        return item;
    }

    /**
     * Groups weeks by the month of their Wednesday. Summed time and the date of the first week's
     * Wednesday are kept per group.
     */
    public List<Group> selectGroupWeekList(long themeId) {
        List<Group> item = new ArrayList<>();
        List<Week> weekList = selectWeekList(themeId);
        HashMap<String, Integer> index = new HashMap<>();

        for (Week week : weekList) {
            // startDate here is the value selectWeekList loaded on the line above.
            DateTime originalWednesday = DateUtils.getWednesday(week.getStartDatetime(), startDate);

            String key = DateUtils.getMonthIndex(originalWednesday.toDate(), startDate);

            Group item_sub = new Group();
            if (index.containsKey(key)) {
                item_sub = item.get(index.get(key));
                item_sub.addItem(week);
                item_sub.addTime(week.getTime());

            } else {
                item_sub.setDate(originalWednesday.toDate());
                item_sub.setTime(week.getTime());
                item_sub.addItem(week);
                item.add(item_sub);
                index.put(key, item.indexOf(item_sub));
            }
        }
        return item;
    }

    /**
     * Groups months by DateUtils.getYearIndex of the Wednesday nearest each month's start, summing
     * month times.
     */
    public List<Group> selectGroupMonthList(long themeId) {
        List<Group> item = new ArrayList<>();
        startDate = SessionUtils.getInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
        List<Month> monthList = selectMonthList(themeId);
        HashMap<String, Integer> index = new HashMap<>();

        for (Month month : monthList) {
            DateTime originalWednesday = DateUtils.getWednesday(month.getStartDatetime(), startDate);

            String key = DateUtils.getYearIndex(originalWednesday.toDate(), startDate);
            Group item_sub = new Group();
            if (index.containsKey(key)) {
                item_sub = item.get(index.get(key));
                item_sub.addItem(month);
                item_sub.addTime(month.getTime());

            } else {
                item_sub.setDate(originalWednesday.toDate());
                item_sub.setTime(month.getTime());
                item_sub.addItem(month);
                item.add(item_sub);
                index.put(key, item.indexOf(item_sub));
            }
        }
        return item;
    }

    /**
     * Moves records between days after the day-boundary hour changes, then deletes days left
     * empty. Changes are written one by one with no transaction, so an exception leaves the moves
     * made so far in place. Any value other than 0 or 4 moves nothing.
     */
    public void updateStandardTime(int standardTime) {
        try {
            List<Theme> themeList = selectThemeList();
            for (Theme theme : themeList) {
                List<Day> dayList = selectDayList(theme.getId());
                for (Day day : dayList) {
                    DateTime dayTime = new DateTime(day.getCreateDatetime());
                    List<Records> recordsList = selectRecordsByDay(day.getId());
                    for(Records records : recordsList) {
                        DateTime recordsTime = new DateTime(records.getStartDatetime());
                        // With the boundary at midnight, a record on a different calendar date
                        // than its day's creation date goes to the next date's day. A day created
                        // on the 10th holding a 1:30 record from the 11th moves that record to the
                        // 11th.
                        if(standardTime == 0) {
                            if(!dayTime.toString("yyyy-MM-dd")
                                    .equals(recordsTime.toString("yyyy-MM-dd"))) {
                                Day changedDay = mHelper.selectDay(theme.getId(), dayTime.plusDays(1).toDate());
                                records.setDayId(changedDay.getId());
                                mHelper.updateRecords(records);
                            }
                        }
                        else if(standardTime == 4) {
                            if(dayTime.toString("yyyy-MM-dd")
                                    .equals(recordsTime.toString("yyyy-MM-dd"))) {
                                if(recordsTime.getHourOfDay() < standardTime) {
                                    Day changedDay = mHelper.selectDay(theme.getId(), dayTime.minusDays(1).toDate());
                                    records.setDayId(changedDay.getId());
                                    mHelper.updateRecords(records);
                                }
                            }
                        }
                    }
                }

                // 기록이 남지 않은 날은 삭제한다
                for(Day day : dayList) {
                    List<Records> recordsList = selectRecordsByDay(day.getId());
                    if(recordsList.size() == 0) {
                        mHelper.deleteDay(day.getId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole-app summaries for today, yesterday and the day before use the same standard-hour
     * lookup and return null on SQLException.
     */
    public Day selectTodayDaySummary() {
        Day day = null;
        try {
            int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);
            day = mHelper.todaySummary(SettingUtils.standardTime[i]);
        } catch (SQLException e) {

        }
        return day;
    }

    public Day selectYesterdaySummary() {
        Day day = null;
        try {
            int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);
            day = mHelper.yesterdaySummary(SettingUtils.standardTime[i]);
        } catch (SQLException e) {

        }
        return day;
    }

    // Summary에서 전전날의 데이터 추출
    public Day selectTwoDaysAgoSummary() {
        Day day = null;
        try {
            int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);
            day = mHelper.twoDaysAgoSummary(SettingUtils.standardTime[i]);
        } catch (SQLException e) {

        }
        return day;
    }

    /**
     * Wipes all data, reseeds the starter themes and writes generated days from 90 days before
     * today up to now. Every theme gets a day and three records for each date.
     */
    public void makeDummyData() {
        int i = SessionUtils.getInt(mContext, CodeDefinition.STANDARD_TIME, 1);
        int hour = SettingUtils.standardTime[i];
        try {
            mHelper.deleteAllData();
            makeStartDateBase();

            List<Theme> themeList = selectThemeList();
            DateTime today = DateUtils.get12DateTime(new DateTime());
            DateTime targetDay = today.minusDays(90);
            DateTime totalToday = new DateTime();

            while (totalToday.getMillis() >= targetDay.getMillis()) {
                Day day_sub = new Day();
                day_sub.setCreateDatetime(targetDay.toDate());
                day_sub.setUpdateDatetime(targetDay.toDate());


                for (Theme theme : themeList) {
                    day_sub.setThemeId(theme.getId());
                    // The same Day object is inserted once per theme with only its theme id
                    // changed. The records below take their day id from it right after each
                    // insert.
                    insertDay(day_sub);


                    int minute = 0;
                    LocalTime time = new LocalTime(hour, minute);
                    for (int j = 0; j < 3; j++) {
                        // Each record starts a random 0 to 100 minutes after the previous one
                        // ended, beginning at the standard hour. LocalTime wraps past midnight
                        // without changing the date used for the record.
                        time = time.plusMinutes((int) Math.round(Math.random() * 100));
                        Records records_sub = new Records();
                        records_sub.setTime((int) Math.round(Math.random() * 600));
                        records_sub.setStartDatetime(new DateTime(targetDay.getYear(), targetDay.getMonthOfYear(), targetDay.getDayOfMonth(),
                                time.getHourOfDay(), time.getMinuteOfHour()).toDate());
                        records_sub.setDayId(day_sub.getId());
                        records_sub.setMemo("");
                        insertRecords(records_sub);
                        time = time.plusMinutes((int) records_sub.getTime());
                    }
                }

                targetDay = targetDay.plusDays(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long countOfAllRecords() {
        long result = 0;
        try {
            result = mHelper.countAllRecords();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Inside one transaction, deletes all tables and writes the default preference values. It
     * zeroes the preference keyed by each focus and break alarm name, and removes the
     * last-selected theme. Returns true on success and false on SQLException.
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            result = TransactionManager.callInTransaction(mHelper.getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            mHelper.deleteAllData();
                            SessionUtils.putInt(mContext, CodeDefinition.START_DATE_OF_WEEK, 0);
                            SessionUtils.putInt(mContext, CodeDefinition.STANDARD_TIME, 1);
                            SessionUtils.putInt(mContext, CodeDefinition.NOTIFICATION, 1);
                            SessionUtils.putInt(mContext, CodeDefinition.DICTIONARY, 0);
                            SessionUtils.putInt(mContext, CodeDefinition.REMAINING_TIME, 2);
                            SessionUtils.putInt(mContext, CodeDefinition.FOCUS_ALARM, 0);
                            SessionUtils.putInt(mContext, CodeDefinition.BREAK_ALARM, 0);

                            List<Alarm> list = SettingUtils.getAlarmFocusTime(mContext);
                            for(Alarm item : list) {
                                SessionUtils.putInt(mContext,item.getName(),0);
                                // The count is reset only on the Alarm objects just read. The
                                // stored value is the one zeroed on the line above.
                                item.setCount(0);
                            }

                            List<Alarm> list2 = SettingUtils.getAlarmBreakTime(mContext);
                            for(Alarm item : list2) {
                                SessionUtils.putInt(mContext,item.getName(),0);
                                item.setCount(0);
                            }

                            // 모든 데이터 초기화 할 때 마지막 타임랩스를 초기화한다.
                            SessionUtils.remove(mContext, CodeDefinition.LAST_FOCUS_TIME);
                            SessionUtils.remove(mContext, CodeDefinition.LAST_SELECTED_THEME);
                            return true;
                        }
                    });
        }
        catch (SQLException e) {

        }
        return result;
    }

    // 기존 데이터 삭제 -> 임포트 로직 실행
    public boolean importData(final DataForm mDataForm) {
        boolean result = false;
        try {
            result = TransactionManager.callInTransaction(mHelper.getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            deleteAll();

                            for(ThemeForm theme : mDataForm.getThemes()) {
                                long themeId = makeTheme(theme.toTheme());

                                for(DayForm day : theme.getDays()) {
                                    long dayId = insertDay(day.toDay(themeId));

                                    for(RecordsForm records : day.getRecords()) {
                                        insertRecords(records.toRecords(dayId));
                                    }
                                }
                            }

                            // deleteAll has just set the standard-time index to 1. A reset time of
                            // 0 from the imported data switches it to index 0, and any other value
                            // keeps 1.
                            if(mDataForm.getResetTime() == 0) {
                                SessionUtils.putInt(mContext, CodeDefinition.STANDARD_TIME, 0);
                            }
                            else {
                                SessionUtils.putInt(mContext, CodeDefinition.STANDARD_TIME, 1);
                            }

                            return true;
                        }
                    });
        }
        catch (SQLException e) {

        }
        // False when the transaction throws SQLException, true once everything is inserted.
        return result;
    }

}
