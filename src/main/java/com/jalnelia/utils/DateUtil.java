/*
 * Formats a millisecond timestamp string as minute-precision text in the default time zone. Null
 * also yields empty text, because parseLong throws NumberFormatException for null.
 */
package com.jalnelia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm"；空或非数字时为 ""
     */
    public static String timeStamp2Dates(String timeStamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(timeStamp)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
