package com.dalvedor.focustimer.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 히스토리 구분선 하나와 그 아래 항목들 (Records, Day, Week or Month)
 */
@Data
public class Group {
    Date date;
    long time;
    List<Object> list = new ArrayList<>();

    public void addItem(Object item) {
        list.add(item);
    }

    public void addTime(long time) {
        this.time += time;
    }

    public void subTime(long time) {
        this.time -= time;
    }
}
