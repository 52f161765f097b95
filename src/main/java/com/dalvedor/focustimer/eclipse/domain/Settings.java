package com.dalvedor.focustimer.eclipse.domain;

import lombok.Data;

/**
 * 이전 버전의 설정. alarm01 and alarm02 are minutes, startWith is the 1-based first day of the
 * week.
 */
@Data
public class Settings {
    boolean vibrateOn;
    boolean tutorial01Shown;
    boolean tutorial02Shown;
    boolean redAlertShown;
    int alarm01;
    int alarm02;
    int startWith;
    int alarmSelected;
}
