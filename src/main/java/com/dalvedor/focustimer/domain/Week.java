package com.dalvedor.focustimer.domain;

import java.util.Date;

import lombok.Data;

/**
 * 주 단위 합계 (저장되지 않음)
 */
@Data
public class Week {
    long time;
    int count;
    Date startDatetime;
    Date endDatetime;
    long[] dayList;     // 요일별 기록 (초)
    Theme theme;
    Week beforeWeek;
}
