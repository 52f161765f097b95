package com.dalvedor.focustimer.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 테마 테이블
 */
@Data
@EqualsAndHashCode(callSuper = true)
@DatabaseTable(tableName = "theme")
public class Theme extends Common {

    @DatabaseField(columnName = "name")
    String name;

    /**
     * Index into SettingUtils.colorResource, colorImage and colorSelector.
     */
    @DatabaseField(columnName = "color_code")
    int colorCode;

    @DatabaseField(columnName = "display_order")
    int displayOrder;

    /**
     * Weekly goal in seconds; zero or less means the goal is off.
     */
    @DatabaseField(columnName = "goal_time")
    int goalTime;
}
