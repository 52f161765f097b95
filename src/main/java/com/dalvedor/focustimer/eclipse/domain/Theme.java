package com.dalvedor.focustimer.eclipse.domain;

import lombok.Data;

/**
 * 이전 버전의 테마. id is the old row id as text.
 */
@Data
public class Theme {
    String id;
    String name;
    int color;
    int order;

    public Theme(String name, int color, int order) {
        this.name = name;
        this.color = color;
        this.order = order;
    }
}
