/*
 * Converts a stored Day and its records into a form for backup, and turns a backed-up day back
 * into a Day. The constructor takes only the creation time, in seconds. records stays null until
 * setRecords converts a list of Records into RecordsForm objects, one for each record. toDay
 * builds a Day from createAt alone and does not turn the records back.
 */
package com.dalvedor.focustimer.cloudingdata;

import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DayForm {
    Long createAt;
    List<RecordsForm> records;

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DayForm)) {
            return false;
        }
        DayForm other = (DayForm) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Long this$createAt = getCreateAt();
        Long other$createAt = other.getCreateAt();
        if (this$createAt == null) {
            if (other$createAt != null) {
                return false;
            }
        } else if (!this$createAt.equals(other$createAt)) {
            return false;
        }
        List<RecordsForm> this$records = getRecords();
        List<RecordsForm> other$records = other.getRecords();
        return this$records == null ? other$records == null : this$records.equals(other$records);
    }

    public boolean canEqual(Object other) {
        return other instanceof DayForm;
    }

    /**
     * Uses 59 as the multiplier, as DataForm does; with both fields null the hash is 59 * 59 =
     * 3481.
     */
    public int hashCode() {
        Long $createAt = getCreateAt();
        int result = ($createAt == null ? 0 : $createAt.hashCode()) + 59;
        List<RecordsForm> $records = getRecords();
        return (result * 59) + ($records != null ? $records.hashCode() : 0);
    }

    public String toString() {
        return "DayForm(createAt=" + getCreateAt() + ", records=" + getRecords() + ")";
    }

    public Long getCreateAt() {
        return this.createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public List<RecordsForm> getRecords() {
        return this.records;
    }

    /**
     * The new form has a null records list until setRecords is called.
     */
    public DayForm(Day day) {
        setCreateAt(DateUtils.dateToSeconds(day.getCreateDatetime()));
    }

    /**
     * Takes domain Records while getRecords returns RecordsForm, so the getter and setter types
     * differ. Each call replaces the list instead of adding to it. A null argument throws
     * NullPointerException in the loop.
     */
    public void setRecords(List<Records> records) {
        this.records = new ArrayList<>();
        for (Records record : records) {
            this.records.add(new RecordsForm(record));
        }
    }

    /**
     * Sets both the creation and update times to the backed-up creation time. The theme id comes
     * from the caller, so the day is linked to the theme it is restored under, not to the one it
     * was backed up from.
     */
    public Day toDay(long newThemeId) {
        Day day = new Day();
        day.setCreateDatetime(DateUtils.secondsToDate(this.createAt));
        day.setUpdateDatetime(DateUtils.secondsToDate(this.createAt));
        day.setThemeId(newThemeId);
        return day;
    }
}
