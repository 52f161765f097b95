/*
 * Persists focus-timer data in SQLite through ORMLite, across three tables: themes, per-theme day
 * rows keyed by creation datetime, and per-day focus records. Each table's DAO is created on first
 * use and cached in a field, and every query or update goes through those cached DAOs. Day rows
 * are found or created on demand, with the current hour compared to a standard hour so that time
 * before that hour counts toward the previous day. Focus totals are sums of record durations.
 * daySummary builds an unsaved Day that aggregates every record starting inside one
 * standard-hour-bounded window.
 */
package com.dalvedor.focustimer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this makes the framework call onUpgrade with the stored version, and the migration
     * steps there are keyed to it.
     */
    private static final int DATABASE_VERSION = 2;
    public Context mContext = null;
    /**
     * The three DAO caches stay null until their getter first runs and are then reused for the
     * life of the helper.
     */
    private Dao<Theme, Long> themeDao;
    private Dao<Day, Long> dayDao;
    private Dao<Records, Long> recordsDao;

    public DatabaseHelper(Context context) {
        super(context, CodeDefinition.DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

    }

    /**
     * Creates the tables on the first open. Any failure is printed and not rethrown, so a table
     * that fails here is simply absent afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Theme.class);
            TableUtils.createTable(connectionSource, Day.class);
            TableUtils.createTable(connectionSource, Records.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Databases created at version 1 lack goal_time, so a single ALTER adds it. A failure is
        // printed and the upgrade still finishes.
        if (oldVersion < 2) {
            try {
                // theme table에 목표 시간 추가
                getThemeDao().executeRaw("ALTER TABLE `theme` ADD COLUMN goal_time INTEGER;");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy init with no locking: concurrent first calls may each create a DAO, and the last one
     * assigned wins.
     */
    public Dao<Theme, Long> getThemeDao() throws SQLException {
        if (themeDao == null) {
            themeDao = getDao(Theme.class);
        }
        return themeDao;
    }

    public Dao<Day, Long> getDayDao() throws SQLException {
        if (dayDao == null) {
            dayDao = getDao(Day.class);
        }
        return dayDao;
    }

    public Dao<Records, Long> getRecordsDao() throws SQLException {
        if (recordsDao == null) {
            recordsDao = getDao(Records.class);
        }
        return recordsDao;
    }

    /**
     * 테마 리스트 SELECT
     *
     * @return
     * @throws SQLException
     */
    public List<Theme> selectThemeList() throws SQLException {
        // The second argument true sorts display_order ascending, so themes come back in their
        // user-defined order.
        return getThemeDao().queryBuilder().orderBy("display_order", true).query();
    }

    public Theme selectTheme(long id) throws SQLException {
        return getThemeDao().queryForId(id);
    }

    /**
     * 테마추가 INSERT
     *
     * @param colorCode
     * @return
     * @throws SQLException
     */
    public long insertTheme(int colorCode, int displayOrder, String name) throws SQLException {
        Theme theme = new Theme();
        theme.setColorCode(colorCode);
        theme.setDisplayOrder(displayOrder);
        theme.setName(name);
        return insertTheme(theme);
    }

    /**
     * 테마추가 INSERT
     *
     * @param theme
     * @return
     * @throws SQLException
     */
    public long insertTheme(Theme theme) throws SQLException {
        // Both timestamps are set to the current time on insert. updateTheme later refreshes only
        // updateDatetime.
        theme.setCreateDatetime(new Date());
        theme.setUpdateDatetime(new Date());
        getThemeDao().create(theme);
        // After create, the entity holds the id the database generated, and extractId reads it
        // back for the caller.
        return getThemeDao().extractId(theme);
    }

    public Day selectDay(long id) throws SQLException {
        return getDayDao().queryForId(id);
    }

    public Day selectDay(long themeId, Date date) throws SQLException {

        // Matches create_datetime by exact equality, so the caller must pass the same normalized
        // Date that was stored. If no row matches, one is inserted with that date so the get(0)
        // below cannot fail on an empty list.
        if (getDayDao().queryBuilder().where()
                .eq("create_datetime", date)
                .and()
                .eq("theme_id", themeId)
                .countOf() == 0) {
            Day day = new Day();
            day.setThemeId(themeId);
            day.setCreateDatetime(date);
            day.setUpdateDatetime(date);
            insertDay(day);
        }

        // If several rows share this theme and date, whichever row the query returns first is
        // used.
        return getDayDao().queryBuilder().where()
                .eq("create_datetime", date)
                .and()
                .eq("theme_id", themeId)
                .query()
                .get(0);
    }

    /**
     * 최근 일주일간 데이터 SELECT
     *
     * @param themeId
     * @param startTime
     * @return
     * @throws SQLException
     */
    public List<Day> selectSevenDay(long themeId, DateTime startTime) throws SQLException {
        // The cutoff is eight days before startTime and the comparison is strict. For a startTime
        // on the 10th, rows created after the same time on the 2nd are returned, and there is no
        // upper bound.
        DateTime endTime = startTime.minusDays(8);
        return getDayDao().queryBuilder().where()
                .eq("theme_id", themeId)
                .and()
                .gt("create_datetime", endTime.toDate())
                .query();
    }

    /**
     * 일주일간 데이터 SELECT
     *
     * @param themeId
     * @return
     * @throws SQLException
     */
    public List<Day> selectSevenDay(long themeId, DateTime startTime, DateTime endTime) throws SQLException {

        // Both bounds pass through the same normalization as stored day dates, so the inclusive
        // ge/le range lines up with create_datetime values.
        startTime = DateUtils.get12DateTime(startTime);
        endTime = DateUtils.get12DateTime(endTime);

        return getDayDao().queryBuilder().where()
                .eq("theme_id", themeId)
                .and()
                .ge("create_datetime", startTime.toDate())
                .and()
                .le("create_datetime", endTime.toDate())
                .query();

    }


    /**
     * 모든 데이 데이터 SELECT
     *
     * @ param themeId
     *
     * @ throws SQLException
     */
    public List<Day> selectAllDay(long themeId) throws SQLException {
        // false sorts descending, so the newest day comes first.
        return getDayDao().queryBuilder()
                .orderBy("create_datetime", false)
                .where()
                .eq("theme_id", themeId)
                .query();

    }

    /**
     * 마지막 일 데이터 SELECT (없으면 추가)
     *
     * @param themeId
     * @return
     * @throws SQLException
     */
    public Day selectLastDay(long themeId, int standardTime) throws SQLException {

        // A theme with no days gets one for the current logical day first, which keeps the get(0)
        // below from failing on an empty result.
        if (getDayDao().queryBuilder().where().eq("theme_id", themeId).countOf() == 0) {
            insertDay(themeId, standardTime);
        }

        // Takes the single newest day by create_datetime.
        return getDayDao().queryBuilder().orderBy("create_datetime", false).limit(1L).where().eq("theme_id", themeId).query().get(0);
    }

    /**
     * 일 데이터 INSERT
     *
     * @param themeId
     * @return
     * @throws SQLException
     */
    public long insertDay(long themeId, int standardTime) throws SQLException {

        DateTime now = new DateTime();

        // Hours before standardTime belong to the previous day. With standardTime 5, a call at
        // 03:00 on the 10th creates the row for the 9th, and one at 06:00 creates the row for the
        // 10th.
        if (now.getHourOfDay() < standardTime) {
            now = now.minusDays(1);
        }

        // The date is normalized the same way todayDay and selectSevenDay normalize theirs, so
        // later exact-match lookups can find this row.
        now = DateUtils.get12DateTime(now);

        Day day = new Day();
        day.setCreateDatetime(now.toDate());
        day.setUpdateDatetime(now.toDate());
        day.setThemeId(themeId);

        return insertDay(day);
    }

    /**
     * 일 데이터 INSERT
     *
     * @param day
     * @return
     * @throws SQLException
     */
    public long insertDay(Day day) throws SQLException {
        getDayDao().create(day);
        return getDayDao().extractId(day);
    }

    /**
     * 기록 추가 INSERT
     *
     * @param record
     * @return
     * @throws SQLException
     */
    public long insertRecords(Records record) throws SQLException {
        getRecordsDao().create(record);
        return getRecordsDao().extractId(record);
    }

    /**
     * 테마 UPDATE
     *
     * @param theme
     * @return
     * @throws SQLException
     */
    public long updateTheme(Theme theme) throws SQLException {
        theme.setUpdateDatetime(new Date());
        getThemeDao().update(theme);
        return getThemeDao().extractId(theme);
    }

    /**
     * FocusRecord UPDATE
     *
     * @param record
     * @return
     * @throws SQLException
     */
    public long updateRecords(Records record) throws SQLException {
        record.setUpdateDatetime(new Date());
        getRecordsDao().update(record);
        return getRecordsDao().extractId(record);
    }

    public long updateDay(Day day) throws SQLException {
        day.setUpdateDatetime(new Date());
        getDayDao().update(day);
        return getDayDao().extractId(day);
    }

    /**
     * 모든 기록 데이터 SELECT
     *
     * @param dayId
     * @return
     * @throws SQLException
     */
    public List<Records> selectRecords(long dayId) throws SQLException {
        // With false, start_datetime sorts descending, so the newest records come first.
        return selectRecords(dayId, false);
    }

    /**
     * 모든 기록 데이터 SELECT
     *
     * @param dayId
     * @return
     * @throws SQLException
     */
    public List<Records> selectRecords(long dayId, boolean timeOrder) throws SQLException {
        // timeOrder true sorts by start_datetime ascending and false sorts newest first.
        return getRecordsDao().queryBuilder()
                .orderBy("start_datetime", timeOrder).where()
                .eq("day_id", dayId)
                .query();
    }

    /**
     * 집중 시간 카운트
     *
     * @param dayId
     * @return
     * @throws SQLException
     */
    public long countFocusTime(long dayId) throws SQLException {
        // Returns the number of records for the day, not a sum of their durations.
        return getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf();
    }

    public long countAllRecords() throws SQLException {
        return getRecordsDao().countOf();
    }

    /**
     * 집중 시간의 총합
     *
     * @param dayId
     * @return
     * @throws SQLException
     */
    public long totalFocusTime(long dayId) throws SQLException {
        // Adds each record's time field. An empty day yields 0.
        List<Records> records = selectRecords(dayId);
        long time = 0;

        if (records != null) {
            for (Records r : records) {
                time += r.getTime();
            }
        }

        return time;
    }

    /**
     * 집중 시간의 총합
     *
     * @param themeId
     * @return
     * @throws SQLException
     */
    public long totalFocusTime(long themeId, Date startTime, Date endTime) throws SQLException {
        // Both bounds are inclusive on the day's creation datetime.
        List<Day> days = getDayDao()
                .queryBuilder().where()
                .eq("theme_id", themeId)
                .and()
                .ge("create_datetime", startTime)
                .and()
                .le("create_datetime", endTime)
                .query();

        long time = 0;

        if (days != null) {
            for (Day day : days) {
                // Runs one more records query for each matching day and sums the per-day totals.
                time += totalFocusTime(day.getId());
            }
        }

        return time;
    }


    /**
     * 집중 횟수
     *
     * @param dayId
     * @return
     * @throws SQLException
     */
    public int totalFocusCount(long dayId) throws SQLException {
        List<Records> records = selectRecords(dayId);
        int count = 0;
        if (records != null)
            count = records.size();
        return count;
    }

    public Day todayDay(long themeId, int standardTime) throws SQLException {

        // Normalizes first and then steps back a day when the current hour is before standardTime.
        // selectDay inserts the row if it is missing, so a Day for that date is returned.
        DateTime today = DateUtils.get12DateTime(new DateTime());

        if (new DateTime().getHourOfDay() < standardTime) {
            today = today.minusDays(1);
        }

        Day day = selectDay(themeId, today.toDate());

        if (day == null) {
            insertDay(themeId, standardTime);
            day = selectDay(themeId, today.toDate());
        }

        return day;
    }

    /**
     * 테마 삭제 DELETE
     *
     * @param id
     * @return
     * @throws SQLException
     */
    public boolean deleteTheme(long id) throws SQLException {
        // deleteById returns the affected row count, so false means no theme had this id.
        return getThemeDao().deleteById(id) > 0;
    }

    /**
     * 일 데이터 삭제 DELETE
     *
     * @param id
     * @return
     * @throws SQLException
     */
    public boolean deleteDay(long id) throws SQLException {
        return getDayDao().deleteById(id) > 0;
    }

    public boolean deleteRecords(long id) throws SQLException {
        return getRecordsDao().deleteById(id) > 0;
    }

    public boolean deleteRecordsByDay(long dayId) throws SQLException {
        List<Records> recordsList = selectRecords(dayId);
        // Deletes records one at a time through their ids, with one statement per record.
        for (Records r : recordsList) {
            deleteRecords(r.getId());
        }
        // Returns true even when the day had no records.
        return true;
    }

    public Records selectFirstRecords(long dayId) throws SQLException {

        // An empty day returns null up front so that get(0) below is never reached on an empty
        // list.
        if (getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf() <= 0) {
            return null;
        }

        return getRecordsDao()
                .queryBuilder()
                .orderBy("start_datetime", true)
                .limit(1L)
                .where()
                .eq("day_id", dayId)
                .query()
                .get(0);
    }


    public Records selectLastRecords(long dayId) throws SQLException {

        if (getRecordsDao().queryBuilder().where().eq("day_id", dayId).countOf() <= 0) {
            return null;
        }

        return getRecordsDao()
                .queryBuilder()
                .orderBy("start_datetime", false)
                .limit(1L)
                .where()
                .eq("day_id", dayId)
                .query()
                .get(0);
    }

    public Day daySummary(DateTime now, int standardTime) throws SQLException {


        // standardTime is used as an hour of day, so it must be 0 to 23 or Joda rejects it.
        DateTime standardN = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), standardTime, 0);
        Date startDateTime;
        Date endDateTime;

        // Picks the 24-hour window that holds now. With standardTime 5, now at 14:00 on the 10th
        // gives 05:00 on the 10th to 05:00 on the 11th, while now at 03:00 on the 10th gives 05:00
        // on the 9th to 05:00 on the 10th.
        if (now.getHourOfDay() >= standardTime) { // 기준 시간 이후
            startDateTime = standardN.toDate();
            endDateTime = standardN.plusDays(1).toDate();
        } else {
            startDateTime = standardN.minusDays(1).toDate();
            endDateTime = standardN.toDate();
        }

        // This query has no theme or day filter, so records from every theme are summed. Both
        // bounds are inclusive, so a record starting exactly at a boundary falls in two adjacent
        // windows.
        List<Records> records = getRecordsDao().queryBuilder()
                .orderBy("start_datetime", true)
                .where()
                .ge("start_datetime", startDateTime)
                .and()
                .le("start_datetime", endDateTime)
                .query();

        Day day = new Day();
        if (records != null) {
            for (Records r : records) {
                // The record's time is in seconds and is scaled to milliseconds. A record starting
                // at 10:00:00 with time 1500 ends at 10:25:00.
                Date endTime = new Date(r.getStartDatetime().getTime() + (r.getTime() * 1000L));

                // Records arrive in ascending start order, so the first one seen sets the window's
                // earliest start.
                if (day.getStartDatetime() == null) {
                    day.setStartDatetime(r.getStartDatetime());
                    day.setEndDatetime(endTime);
                }

                // A record that starts later is not guaranteed to end later, so the latest end is
                // tracked separately.
                if (day.getEndDatetime().getTime() < endTime.getTime()) {
                    day.setEndDatetime(endTime);

                }

                day.setTime(day.getTime() + r.getTime());

                if (day.getMaxTime() < r.getTime()) {
                    day.setMaxTime(r.getTime());
                }
            }
            // count is set only when a list was returned. The Day returned is never saved.
            day.setCount(records.size());
        }

        return day;
    }

    public Day todaySummary(int standardTime) throws SQLException {
        DateTime now = new DateTime();
        return daySummary(now, standardTime);
    }

    public Day yesterdaySummary(int standardTime) throws SQLException {
        // Shifting now back one day before applying the same window logic gives the preceding
        // logical day.
        DateTime now = new DateTime().minusDays(1);
        return daySummary(now, standardTime);
    }

    public Day twoDaysAgoSummary(int standardTime) throws SQLException {
        DateTime now = new DateTime().minusDays(2);
        return daySummary(now, standardTime);
    }

    public void deleteAllData() throws SQLException{
        // Empties all three tables and keeps their schema. Records is cleared first and Theme
        // last.
        TableUtils.clearTable(getConnectionSource(), Records.class);
        TableUtils.clearTable(getConnectionSource(), Day.class);
        TableUtils.clearTable(getConnectionSource(), Theme.class);
    }

}
