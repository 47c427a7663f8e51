/*
 * Checks for null or zero-length text and formats a Date as year-month-day; whitespace-only text
 * counts as non-empty.
 */
package com.jalnelia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 日期文字，如 2016-09-01
     */
    public static String getTimeString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
