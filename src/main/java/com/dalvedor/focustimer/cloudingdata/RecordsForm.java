package com.dalvedor.focustimer.cloudingdata;

import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.utils.DateUtils;

import java.util.Date;

/**
 * One record in the backup: its start in seconds, its focused seconds and its memo.
 */
public class RecordsForm {
    Long startAt;
    Long time;
    String memo;

    public RecordsForm(Records records) {
        this.startAt = DateUtils.dateToSeconds(records.getStartDatetime());
        this.time = records.getTime();
        this.memo = records.getMemo();
    }

    /**
     * The start keeps its time of day, to the second, unlike DateUtils.secondsToDate, which moves
     * a date to noon.
     */
    public Records toRecords(long dayId) {
        Records records = new Records();
        records.setStartDatetime(new Date(this.startAt * 1000L));
        records.setTime(this.time);
        records.setMemo(this.memo);
        records.setDayId(dayId);
        return records;
    }
}
