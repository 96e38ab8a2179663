/*
 * Formats the current time with the stored pattern, building a new SimpleDateFormat per call so no
 * formatter is shared between threads.
 */
package com.lornelia.netbar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 按给定格式输出当前时间，如 new DateEx("yyyy-MM").getNow() 得到 "2018-05"
 */
public class DateEx {
    private final String pattern;

    public DateEx(String pattern) {
        this.pattern = pattern;
    }

    public String getNow() {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
