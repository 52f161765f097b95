/*
 * Shared constants: the database name and version, the string keys used with SessionUtils for
 * stored preferences and state, and the integer request codes and mode values compared elsewhere.
 */
package com.dalvedor.focustimer.utils;

/**
 * Define SessionUtil keys and request codes
 */
public class CodeDefinition {
    // Database
    public static final String DATABASE_NAME = "FOCUS_TIMER";
    public static final int DATABASE_VERSION = 2;

    public static final String MAIN_REFRESH = "MAIN_REFRESH";
    public static final String MAIN_TIMER = "MAIN_TIMER";
    public static final String SUB_MAIN_STATE = "SUB_MAIN_STATE";
    public static final String LAST_SELECTED_THEME = "LAST_SELECTED_THEME";
    public static final String REMAINING_TIME = "REMAINING_TIME";

    public static final String ADD_SHORTCUT = "ADD_SHORTCUT";
    public static final String PRO_ADVERTISEMENT = "PRO_ADVERTISEMENT";
    public static final String FOCUS_ALARM = "FOCUS_ALARM";
    /**
     * Holds FACEUP or FACEDOWN; BreakAlarmService vibrates for FACEUP and plays a sound for
     * FACEDOWN.
     */
    public static final String BREAK_ALARM = "BREAK_ALARM";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String VIBRATE = "VIBRATE";
    public static final String DEVELOPMENT_MODE = "DEVELOPMENT_MODE";
    /**
     * Stored as epoch milliseconds; BreakAlarmService treats a negative value as now.
     */
    public static final String LAST_FOCUS_TIME = "LAST_FOCUS_TIME";
    /**
     * Position in the break alarm list that the polling thread has reached, saved so a restart
     * resumes there.
     */
    public static final String BREAK_ALARM_INDEX = "BREAK_ALARM_INDEX";

    /**
     * These two keys store indices into SettingUtils.firstAlarm and SettingUtils.secondAlarm, not
     * alarm times.
     */
    public static final String FIRST_ALARM = "FIRST_ALARM";
    public static final String SECOND_ALARM = "SECOND_ALARM";
    public static final String TUTORIAL_CHECKED = "TUTORIAL_CHECKED";
    public static final String RED_CHECKED = "RED_CHECKED";

    /**
     * An index into SettingUtils.standardTime, whose entry is the hour at which a new logical day
     * begins.
     */
    public static final String STANDARD_TIME = "STANDARD_TIME";
    /**
     * A value of 0 makes DateUtils.getWednesday count a Sunday as the start of the next week.
     */
    public static final String START_DATE_OF_WEEK = "START_DATE_OF_WEEK";
    public static final String SELECT_ALARM = "SELECT_ALARM";

    public static final String THEME_ID = "THEME_ID";

    public static final int REQUEST_SETTING = 1001;
    public static final int REQUEST_THEME = 1002;
    public static final int REQUEST_RESULT = 2001;
    public static final int REQUEST_HISTORY = 3001;
    /**
     * Used as values of BREAK_ALARM.
     */
    public static final int FACEUP = 0;
    public static final int FACEDOWN = FACEUP + 1;

    public static final String HISTORY_INDEX = "HISTORY_INDEX";
    public static final int FOCUSING = 1;
    public static final int TURNING = FOCUSING + 1;
    public static final int UNFOCUSING = 2;

    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
    /**
     * Set to true once DataBaseMigration has copied the former data, so the copy is not repeated.
     */
    public static final String MIGRATION = "MIGRATION";
    public static final String DICTIONARY = "DICTIONARY";

    public static final String NOTIFICATION_MIGRATION_2 = "NOTIFICATION_MIGRATION_2";
}
