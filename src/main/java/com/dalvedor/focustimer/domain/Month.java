package com.dalvedor.focustimer.domain;

import java.util.Date;

import lombok.Data;

/**
 * 월 단위 합계 (저장되지 않음)
 */
@Data
public class Month {
    long time;
    int count;
    Date startDatetime;
    Date endDatetime;
}
