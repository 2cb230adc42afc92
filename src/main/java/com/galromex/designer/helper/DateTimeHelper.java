/*
 * Wraps a Calendar set to now or to a given epoch time in milliseconds, and formats instants with
 * a pattern.
 */
package com.galromex.designer.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar at now or at the given time in milliseconds.
 */
public class DateTimeHelper {

    private final Calendar calendar;

    public DateTimeHelper() {
        calendar = Calendar.getInstance();
    }

    public DateTimeHelper(long millis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
    }

    public int get(int field) {
        return calendar.get(field);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * Builds a new formatter on each call and uses the US locale, so month names and digits do not
     * follow the device language.
     */
    public static String getDateFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
