package com.lorvovia.kmmusicplayer.pservices.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarTimeTest {

    private static final long DAY = 86400000L;
    private static final long SIX_HOURS = 6 * 3600000L;

    /** The helper as if made at 06:00 on that day, in a locale whose week starts on that day. */
    private static CalendarTime at(int year, int month, int date, int firstDayOfWeek) throws Exception {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, date, 6, 0);
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        CalendarTime time = new CalendarTime();
        Field field = CalendarTime.class.getDeclaredField("calendar");
        field.setAccessible(true);
        field.set(time, calendar);
        return time;
    }

    @Test
    public void weekAndYearCountEveryWholeDayBeforeToday() throws Exception {
        // Wednesday 13 March 2024 is three days after Sunday and two after Monday.
        assertEquals(3 * DAY + SIX_HOURS, at(2024, Calendar.MARCH, 13, Calendar.SUNDAY).getMillisOfWeek());
        assertEquals(2 * DAY + SIX_HOURS, at(2024, Calendar.MARCH, 13, Calendar.MONDAY).getMillisOfWeek());
        // Sunday 17 March ends a week that starts on Monday.
        assertEquals(6 * DAY + SIX_HOURS, at(2024, Calendar.MARCH, 17, Calendar.MONDAY).getMillisOfWeek());
        // January's 31 days, February's 29 and 12 of March lie before 13 March 2024.
        assertEquals((31 + 29 + 12) * DAY + SIX_HOURS, at(2024, Calendar.MARCH, 13, Calendar.SUNDAY).getMillisOfYear());
    }
}
