/*
 * One stored focus session, linked to its day row by day_id, with its start time, seconds and
 * memo. Lombok generates the accessors, and equality includes the fields of Common.
 */
package com.dalvedor.focustimer.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 집중 기록 테이블
 */
@Data
@EqualsAndHashCode(callSuper = true)
@DatabaseTable(tableName = "records")
public class Records extends Common {

    @DatabaseField(columnName = "day_id")
    long dayId;

    @DatabaseField(columnName = "start_datetime")
    Date startDatetime;

    /**
     * Focused seconds.
     */
    @DatabaseField(columnName = "time")
    long time;

    @DatabaseField(columnName = "memo")
    String memo;
}
