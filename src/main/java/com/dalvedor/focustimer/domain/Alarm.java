package com.dalvedor.focustimer.domain;

import lombok.Data;

/**
 * 알람 데이터 클래스
 */

@Data
public class Alarm {

    String name;
    long time;
    int count;

}
