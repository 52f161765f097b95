package com.dalvedor.focustimer.eclipse.domain;

import lombok.Data;

/**
 * 이전 버전의 집중 기록. month is zero-based and focustime is in seconds.
 */
@Data
public class Record {
    int year;
    int month;
    int date;
    int hour;
    int min;
    int focustime;
}
