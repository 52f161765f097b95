package com.dalvedor.focustimer.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 일 테이블. Only theme_id is stored; the other fields are filled from the records.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@DatabaseTable(tableName = "day")
public class Day extends Common {

    @DatabaseField(columnName = "theme_id")
    long themeId;

    long time;
    long count;
    long maxTime;
    Date startDatetime;
    Date endDatetime;
    long[] records;     // 시간대별 기록 (초)
    Day beforeDay;
    Theme theme;
}
