/*
 * Static lookup tables that settings screens and adapters index into: string and drawable resource
 * ids, display labels, and minute or hour values. Several arrays are parallel and share an index:
 * standardTimeText with standardTime, remainingTimeText with remainingTime, and the three color
 * arrays. The two alarm methods turn the minute tables into Alarm objects whose counts come from
 * stored preferences, and getResToString resolves any id table into display strings.
 */
package com.dalvedor.focustimer.utils;

import android.content.Context;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.domain.Alarm;

import java.util.ArrayList;
import java.util.List;

public class SettingUtils {
    public static int[] dateOfWeek = {R.string.sunday, R.string.monday};
    public static String[] standardTimeText = {"00:00", "04:00"};
    public static int[] notification = {R.string.none, R.string.vibrate, R.string.sound};
    public static int[] focusAlarm = {R.string.vibrate, R.string.sound};
    public static int[] breakAlarm = {R.string.vibrate, R.string.sound};
    public static int[] dictionary = {R.string.off, R.string.on};
    public static int[] chartTitle = {R.string.daily, R.string.weekly};

    /**
     * Hour values matching standardTimeText by index, so stored index 1 gives the label "04:00"
     * and the hour 4.
     */
    public static int[] standardTime = {0, 4};
    /**
     * Focus alarm choices in minutes; getAlarmFocusTime multiplies each by 60 because Alarm times
     * are kept in seconds.
     */
    public static int[] alarmFocusTime = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 100, 110, 120};
    public static int[] alarmBreakTime = {1, 3, 5, 8, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
    public static int[] firstAlarm = {5, 10, 15, 20, 25, 30, 35, 40, 45};
    public static int[] secondAlarm = {10, 20, 30, 40, 50, 60, 70, 80, 90};

    /**
     * colorResource, colorImage and colorSelector all list the same seven colors in the same
     * order, so one stored index picks a matching color, circle image and selector.
     */
    public static int[] colorResource = {R.color.lightgreen, R.color.yellow, R.color.orange, R.color.red, R.color.purple, R.color.lightblue, R.color.darkblue};
    public static int[] colorImage = {R.mipmap.ic_circle_1_green_3x, R.mipmap.ic_circle_2_yellow_3x, R.mipmap.ic_circle_3_orange_3x, R.mipmap.ic_circle_4_red_3x, R.mipmap.ic_circle_5_purple_3x, R.mipmap.ic_circle_6_lightblue_3x, R.mipmap.ic_circle_7_darkblue_3x};
    public static int[] colorSelector = {R.drawable.selector_green, R.drawable.selector_yellow, R.drawable.selector_orange, R.drawable.selector_red, R.drawable.selector_purple, R.drawable.selector_lightblue, R.drawable.selector_darkblue};
    public static int[] week = {R.string.sun, R.string.mon, R.string.tues, R.string.wed, R.string.thur, R.string.fri, R.string.sat};


    public static String[] remainingTimeText = {"22:00", "23:00", "24:00", "1:00", "2:00", "3:00", "4:00"};
    /**
     * Hour of day for each remainingTimeText entry at the same index; "24:00" maps to 0 because
     * hours wrap at midnight.
     */
    public static int[] remainingTime = {22, 23, 0, 1, 2, 3, 4};

    public static int goalLine = 2;

    public static int[] beforeDay = {R.string.today, R.string.yesterday, R.string.two_days_ago, R.string.three_days_ago, R.string.four_days_ago, R.string.five_days_ago};

    /**
     * Builds one Alarm per alarmFocusTime entry, in array order. For 25 minutes the time is 1500
     * seconds and the preference key is "ALARM_NAME_25". The count is read under that key and is 0
     * if nothing was stored.
     */
    public static List<Alarm> getAlarmFocusTime(Context context) {
        List<Alarm> alarmList = new ArrayList<Alarm>();
        for (int time: alarmFocusTime) {
            Alarm alarm = new Alarm();
            alarm.setTime(time*60);
            String name = "ALARM_NAME_"+time;
            alarm.setName(name);
            alarm.setCount(SessionUtils.getInt(context, name, 0));
            alarmList.add(alarm);
        }
        return alarmList;
    }

    /**
     * Same as getAlarmFocusTime but with the "ALARM_BREAK_NAME_" prefix. Because the prefix
     * differs, a minute value that appears in both tables, such as 5, keeps a separate count for
     * focus and for break.
     */
    public static List<Alarm> getAlarmBreakTime(Context context) {
        List<Alarm> alarmList = new ArrayList<Alarm>();
        for (int time: alarmBreakTime) {
            Alarm alarm = new Alarm();
            alarm.setTime(time*60);
            String name = "ALARM_BREAK_NAME_"+time;
            alarm.setName(name);
            alarm.setCount(SessionUtils.getInt(context, name, 0));
            alarmList.add(alarm);
        }
        return alarmList;
    }

    /**
     * Resolves each id in order through the context. The output has the same length as the input,
     * so an empty table gives an empty array.
     */
    public static String[] getResToString(int[] list, Context context) {
        String[] str = new String [list.length];
        for (int i = 0 ; i < list.length; i++) {
            str[i] = context.getString(list[i]);
        }
        return str;
    }

}
