/*
 * Converts epoch milliseconds to a Calendar in the default time zone, and formats a Calendar as a
 * 24-hour hour:minute string.
 */
package com.projects.lor.busstop.Helper;

import java.util.Calendar;

public class DateTimeUtilities
{
    public static Calendar LongToCalendar(long time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static String CalendarToTimeString(Calendar calendar)
    {
        String s;
        // Minutes are zero-padded to two digits but hours are not, e.g. 7:05 or 13:40.
        if (calendar.get(Calendar.MINUTE) >= 10)
            s = "" + calendar.get(Calendar.MINUTE);
        else
            s = "0" + calendar.get(Calendar.MINUTE);
        return (calendar.get(Calendar.HOUR_OF_DAY)) + ":" + s;

    }
}
