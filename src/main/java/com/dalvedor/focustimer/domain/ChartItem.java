/*
 * Holds the values one chart entry plots: a total time, its theme, a per-slot time array for the
 * horizontal axis, a date range, and an optional earlier item to compare against. Lombok generates
 * the accessors. The two static factories copy these fields from a Week or from a Day.
 */
package com.dalvedor.focustimer.domain;

import java.util.Date;

import lombok.Data;

@Data
public class ChartItem {
    long time;              // 데이터의 총합
    Theme theme;         // 타이머
    ChartItem beforeItem;   // 비교할 데이터


    long[] timeArray;     // 시간데이터 배열 (가로축)

    Date startDatetime;     // 시작일시
    Date endDatetime;       // 종료일시


    public static ChartItem setWeek(Week week) {
        ChartItem item = new ChartItem();

        item.setTime(week.getTime());
        item.setTheme(week.getTheme());
        item.setStartDatetime(week.getStartDatetime());
        item.setEndDatetime(week.getEndDatetime());
        item.setTimeArray(week.getDayList());

        return item;
    }


    /**
     * Copies the total, the theme and the per-record times. The start and end datetimes and
     * beforeItem are left null.
     */
    public static ChartItem setDay(Day day) {

        // 하루

        ChartItem item = new ChartItem();
        item.setTime(day.getTime());
        item.setTheme(day.getTheme());
        item.setTimeArray(day.getRecords());

        return item;
    }
}
