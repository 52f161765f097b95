/*
 * Opens the old SQLite file at schema version 1 and reads it into the old domain objects: all
 * themes, the records of one theme at a time, and the single settings row. Theme ids come back as
 * text and are the key that getRecordListOfAllByTheme takes. The insert methods write rows in the
 * old layout. drop closes the helper and deletes the file. Any later reader call would then create
 * a new, empty database through onCreate.
 */
package com.dalvedor.focustimer.eclipse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvedor.focustimer.eclipse.domain.Record;
import com.dalvedor.focustimer.eclipse.domain.Settings;
import com.dalvedor.focustimer.eclipse.domain.Theme;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 이전 버전의 데이터베이스 (테마, 기록, 설정). DataBaseMigration reads it once and then drops it.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "focustimer.db";

    Context mContext;

    public DataBaseHelper(Context context) {
        // Version 1 with an empty onUpgrade means the schema of an existing file is never changed
        // here.
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet; theme_id is TEXT, matching the text
        // ids the readers return.
        db.execSQL("CREATE TABLE themes (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, color INTEGER, theme_order INTEGER)");
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, theme_id TEXT, year INTEGER, month INTEGER, date INTEGER, hour INTEGER, min INTEGER, focustime INTEGER)");
        db.execSQL("CREATE TABLE settings (vibrate_on INTEGER, tutorial01_shown INTEGER, tutorial02_shown INTEGER, red_alert_shown INTEGER, alarm01 INTEGER, alarm02 INTEGER, start_with INTEGER, alarm_selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Theme> getThemesListOfAll() {
        List<Theme> themes = new ArrayList<>();
        // Rows are sorted by theme_order, and the getters index columns in SELECT order: 0 id, 1
        // name, 2 color, 3 theme_order.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, color, theme_order FROM themes ORDER BY theme_order", null);
        while (c.moveToNext()) {
            Theme theme = new Theme(c.getString(1), c.getInt(2), c.getInt(3));
            // The id is read as a string so it can be passed straight back as the theme_id
            // argument below.
            theme.setId(c.getString(0));
            themes.add(theme);
        }
        c.close();
        return themes;
    }

    public List<Record> getRecordListOfAllByTheme(String themeId) {
        List<Record> records = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT year, month, date, hour, min, focustime FROM records WHERE theme_id = ?", new String[]{themeId});
        while (c.moveToNext()) {
            Record record = new Record();
            record.setYear(c.getInt(0));
            record.setMonth(c.getInt(1));
            record.setDate(c.getInt(2));
            record.setHour(c.getInt(3));
            record.setMin(c.getInt(4));
            record.setFocustime(c.getInt(5));
            records.add(record);
        }
        c.close();
        return records;
    }

    public long insertTheme(Theme theme) {
        ContentValues values = new ContentValues();
        values.put("name", theme.getName());
        values.put("color", theme.getColor());
        values.put("theme_order", theme.getOrder());
        // Returns the new row id, or -1 on failure. The Theme's id is not set here, so a caller
        // must set it before insertDummyDatas reads getId.
        return getWritableDatabase().insert("themes", null, values);
    }

    /**
     * Three records per theme, one on each of the last three days, with a zero-based month as the
     * old version stored it.
     */
    public void insertDummyDatas(List<Theme> themes) {
        DateTime now = new DateTime();
        for (Theme theme : themes) {
            for (int i = 0; i < 3; i++) {
                // For i = 0, 1, 2 this writes today at 10:00 for 600 s, yesterday at 11:00 for
                // 1200 s, and two days ago at 12:00 for 1800 s.
                DateTime day = now.minusDays(i);
                ContentValues values = new ContentValues();
                values.put("theme_id", theme.getId());
                values.put("year", day.getYear());
                // Joda months run 1 to 12, so subtracting 1 stores March as 2, the old zero-based
                // form.
                values.put("month", day.getMonthOfYear() - 1);
                values.put("date", day.getDayOfMonth());
                values.put("hour", 10 + i);
                values.put("min", 0);
                values.put("focustime", (i + 1) * 600);
                getWritableDatabase().insert("records", null, values);
            }
        }
    }

    public void insertInitSettings() {
        ContentValues values = new ContentValues();
        // Defaults: vibration on, no tutorial or alert shown yet, alarms of 25 and 50, start_with
        // 1 and the first alarm selected.
        values.put("vibrate_on", 1);
        values.put("tutorial01_shown", 0);
        values.put("tutorial02_shown", 0);
        values.put("red_alert_shown", 0);
        values.put("alarm01", 25);
        values.put("alarm02", 50);
        values.put("start_with", 1);
        values.put("alarm_selected", 0);
        getWritableDatabase().insert("settings", null, values);
    }

    public Settings getSettings() {
        // Stays null when the settings table has no row.
        Settings settings = null;
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT vibrate_on, tutorial01_shown, tutorial02_shown, red_alert_shown, alarm01, alarm02, start_with, alarm_selected FROM settings LIMIT 1", null);
        if (c.moveToFirst()) {
            settings = new Settings();
            // Booleans are stored as integers; any non-zero value reads as true.
            settings.setVibrateOn(c.getInt(0) != 0);
            settings.setTutorial01Shown(c.getInt(1) != 0);
            settings.setTutorial02Shown(c.getInt(2) != 0);
            settings.setRedAlertShown(c.getInt(3) != 0);
            settings.setAlarm01(c.getInt(4));
            settings.setAlarm02(c.getInt(5));
            settings.setStartWith(c.getInt(6));
            settings.setAlarmSelected(c.getInt(7));
        }
        c.close();
        return settings;
    }

    public void drop() {
        // Closes the open connection before the file is deleted.
        close();
        mContext.deleteDatabase(DATABASE_NAME);
    }
}
