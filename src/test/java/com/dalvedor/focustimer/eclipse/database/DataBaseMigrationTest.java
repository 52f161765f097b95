/*
 * Checks that the old database's themes, records and settings are copied into the new schema
 * exactly once. The test fixes the Joda clock, fills the old store through makeDummy plus one
 * hand-inserted early-morning record, then runs startMigration and deleteOldData in that order. It
 * checks the new themes, their days and per-day totals, the converted preferences and that the old
 * database file is gone. A second startMigration call must add no rows.
 */
package com.dalvedor.focustimer.eclipse.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.SessionUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseMigrationTest {

    @After
    public void tearDown() {
        // Joda's fixed clock is static state, so without this reset later tests in the same JVM
        // would still see 2 Jan 2021 as now.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Turns a Day's creation timestamp into a local date in the default zone, so the checks ignore
     * the time of day.
     */
    private static LocalDate date(Day day) {
        return new LocalDate(day.getCreateDatetime().getTime());
    }

    @Test
    public void oldThemesRecordsAndSettingsMoveOverOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The old app's dummy records fall on 2 Jan, 1 Jan and 31 Dec, with months 0, 0 and 11.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2021, 1, 2, 15, 0).getMillis());
        // The clock is fixed before this, so makeDummy dates its records relative to 2 Jan 2021 as
        // the comment above describes.
        DataBaseMigration migration = new DataBaseMigration(app);
        migration.makeDummy();
        // One more old record, at 03:30 on 2 Jan: before the day start, so it belongs to 1 Jan.
        DataBaseHelper old = new DataBaseHelper(app);
        ContentValues values = new ContentValues();
        // The extra record goes under the first old theme, which is the theme whose days are
        // checked below.
        values.put("theme_id", old.getThemesListOfAll().get(0).getId());
        values.put("year", 2021);
        // Month 0 with date 2 is 2 January in the old table's 0-based months.
        values.put("month", 0);
        values.put("date", 2);
        values.put("hour", 3);
        values.put("min", 30);
        // These 60 seconds reappear as the "+ 60" in the 1 Jan total below.
        values.put("focustime", 60);
        old.getWritableDatabase().insert("records", null, values);
        old.close();

        // As SplashActivity does.
        migration.startMigration();
        // Copying runs before deleteOldData, and the file check below expects focustimer.db to be
        // gone afterwards.
        migration.deleteOldData();

        DatabaseHelper helper = new DatabaseHelper(app);
        List<Theme> themes = helper.selectThemeList();
        assertEquals(3, themes.size());
        assertEquals(app.getString(R.string.start_theme_1), themes.get(0).getName());
        assertEquals(app.getString(R.string.start_theme_3), themes.get(2).getName());
        assertEquals(2, themes.get(2).getColorCode());
        // The third theme gets colour code 2 and display order 2, the same as its 0-based
        // position.
        assertEquals(2, themes.get(2).getDisplayOrder());

        // Days come newest first: 2 Jan, 1 Jan, 31 Dec.
        List<Day> days = helper.selectAllDay(themes.get(0).getId());
        assertEquals(3, days.size());
        assertEquals(new LocalDate(2021, 1, 2), date(days.get(0)));
        // Only the 600 s dummy record stays on 2 Jan. The 03:30 record moved to 1 Jan, so the
        // total is 600 and not 660.
        assertEquals(600, helper.totalFocusTime(days.get(0).getId()));
        Records first = helper.selectFirstRecords(days.get(0).getId());
        assertEquals(new DateTime(2021, 1, 2, 10, 0).getMillis(), first.getStartDatetime().getTime());
        assertEquals(new LocalDate(2021, 1, 1), date(days.get(1)));
        // 1 Jan holds its 1200 s dummy record plus the 60 s record from 03:30 on 2 Jan, which the
        // day-start rule re-dated.
        assertEquals(1200 + 60, helper.totalFocusTime(days.get(1).getId()));
        assertEquals(new LocalDate(2020, 12, 31), date(days.get(2)));
        assertEquals(1800, helper.totalFocusTime(days.get(2).getId()));
        // The third theme also gets its own three days.
        assertEquals(3, helper.selectAllDay(themes.get(2).getId()).size());

        // Vibrate on becomes notification 0; the old 1-based week start becomes 0-based; the
        // alarms (25 and 50 minutes) become indexes into the new lists.
        assertEquals(0, SessionUtils.getInt(app, CodeDefinition.NOTIFICATION, -1));
        assertEquals(0, SessionUtils.getInt(app, CodeDefinition.START_DATE_OF_WEEK, -1));
        assertEquals(4, SessionUtils.getInt(app, CodeDefinition.FIRST_ALARM, -1));
        assertEquals(4, SessionUtils.getInt(app, CodeDefinition.SECOND_ALARM, -1));
        assertEquals(0, SessionUtils.getInt(app, CodeDefinition.SELECT_ALARM, -1));
        assertFalse(SessionUtils.getBoolean(app, CodeDefinition.TUTORIAL_CHECKED, false));
        assertTrue(SessionUtils.getBoolean(app, CodeDefinition.MIGRATION, false));
        assertFalse(app.getDatabasePath("focustimer.db").exists());

        // The next launch copies nothing again.
        new DataBaseMigration(app).startMigration();
        // There are still 3 themes and only 10 records, so the repeated startMigration copied no
        // rows a second time.
        assertEquals(3, helper.selectThemeList().size());
        assertEquals(10, helper.countAllRecords());
        helper.close();
    }
}
