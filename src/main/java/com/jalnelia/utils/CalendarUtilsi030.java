package com.jalnelia.utils;

import java.util.Calendar;

/**
 * Timetable week pages: page 500 is this week
 */
public class CalendarUtilsi030 {

    public static Calendar getSelectWeekCalendar(int pageNum) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (pageNum - 500) * 7);
        return cal;
    }
}
