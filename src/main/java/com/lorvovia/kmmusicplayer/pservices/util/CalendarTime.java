package com.lorvovia.kmmusicplayer.pservices.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
public class CalendarTime {

    /**
     * A single instance captured at construction, so every getter measures from that same moment,
     * not from the time of the call.
     */
    private Calendar calendar;

    public CalendarTime() {
        calendar = Calendar.getInstance();
    }

    public long getMillisOfDay() {
        // Milliseconds since local midnight, e.g. 01:02:03.004 gives (62 * 60000) + 3000 + 4 =
        // 3723004.
        return ((((calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE)) * 60000L) + (calendar
                .get(Calendar.SECOND) * 1000) + calendar.get(Calendar.MILLISECOND));
    }

    public long getMillisOfWeek() {
        long period = getMillisOfDay();
        // Whole days before today in the week, counted from the calendar's first day and wrapped
        // past the week's end; on the first day itself the count is zero and adds nothing.
        int weekdays = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        if (weekdays > 0)
            period += weekdays * 86400000L;
        return period;
    }

    public long getMillisOfMonth() {
        // Day 1 of the month contributes no whole days, so the 3rd at midnight gives 2 * 86400000.
        return (getMillisOfDay() + ((calendar.get(Calendar.DATE) - 1) * 86400000L));
    }

    /**
     * Adds the full length of each of the given number of months before the current one, wrapping
     * from January back to December of the previous year; zero or a negative number returns the
     * month-to-date value.
     */
    public long getMillisOfPreviousMonths(int number) {
        long period = getMillisOfMonth();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < number; i++) {
            if (--month < 0) {
                month = 11;
                year--;
            }
            period += getDaysInMonth(year, month) * 86400000L;
        }
        return period;
    }

    public long getMillisOfYear() {
        long period = getMillisOfMonth();
        // Starts from the month before the current one and runs down to January, month index 0.
        int month = calendar.get(Calendar.MONTH) - 1;
        int year = calendar.get(Calendar.YEAR);
        while (month >= 0) {
            period += getDaysInMonth(year, month--) * 86400000L;
        }
        return period;
    }

    private int getDaysInMonth(int year, int month) {
        // Month is zero-based as in Calendar, and the actual maximum accounts for leap years, e.g.
        // February 2024 gives 29.
        GregorianCalendar greg = new GregorianCalendar(year, month, 1);
        return greg.getActualMaximum(Calendar.DATE);
    }
}
