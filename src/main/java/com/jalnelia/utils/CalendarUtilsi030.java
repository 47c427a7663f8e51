/*
 * Maps a page number to today shifted by whole weeks; for example, page 502 gives today plus 14
 * days.
 */
package com.jalnelia.utils;

import java.util.Calendar;

/**
 * 课表的周页码：第 500 页为本周
 */
public class CalendarUtilsi030 {

    public static Calendar getSelectWeekCalendar(int pageNum) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (pageNum - 500) * 7);
        return cal;
    }
}
