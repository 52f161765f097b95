/*
 * Holds the fields shared by stored entities: an id that the database generates on insert, plus
 * creation and update timestamps in snake_case columns.
 */
package com.dalvedor.focustimer.domain;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import lombok.Data;

/**
 * 공통 DB 필드 (id, 생성일시, 수정일시)
 *
 */

@Data
public class Common {
    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField(columnName = "create_datetime")
    Date createDatetime;

    @DatabaseField(columnName = "update_datetime")
    Date updateDatetime;
}
