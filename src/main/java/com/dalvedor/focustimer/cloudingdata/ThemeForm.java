package com.dalvedor.focustimer.cloudingdata;

import com.dalvedor.focustimer.domain.Theme;

import java.util.List;

/**
 * One theme in the backup, with its days.
 */
public class ThemeForm {
    String name;
    Integer colorCode;
    Integer displayOrder;
    Integer goalTime;
    List<DayForm> days;

    public ThemeForm(Theme theme) {
        this.name = theme.getName();
        this.colorCode = theme.getColorCode();
        this.displayOrder = theme.getDisplayOrder();
        this.goalTime = theme.getGoalTime();
    }

    public List<DayForm> getDays() {
        return this.days;
    }

    public void setDays(List<DayForm> days) {
        this.days = days;
    }

    /**
     * A new Theme without an id; the database gives it one on insert.
     */
    public Theme toTheme() {
        Theme theme = new Theme();
        theme.setName(this.name);
        theme.setColorCode(this.colorCode);
        theme.setDisplayOrder(this.displayOrder);
        theme.setGoalTime(this.goalTime);
        return theme;
    }
}
