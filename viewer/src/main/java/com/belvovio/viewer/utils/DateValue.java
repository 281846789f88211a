package com.belvovio.viewer.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A point in time with the day arithmetic the project options need. The minimum value
 * (0001-01-01 UTC) stands for a date that is not set.
 */
public final class DateValue {
    private static final DateValue MIN_VALUE = new DateValue(minTime());

    private final long time;

    private DateValue(long time) {
        this.time = time;
    }

    /**
     * Wraps a date. Null gives the minimum value.
     */
    public static DateValue fromDate(Date date) {
        return date == null ? MIN_VALUE : new DateValue(date.getTime());
    }

    /**
     * The minimum value, 0001-01-01 00:00 UTC, which stands for "not set".
     */
    public static DateValue minValue() {
        return MIN_VALUE;
    }

    /**
     * Drops the time of day, in the default time zone.
     */
    public DateValue truncateToDay() {
        if (this.time == MIN_VALUE.time) {
            return this;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new DateValue(calendar.getTimeInMillis());
    }

    /**
     * Converts to a new {@link Date}.
     */
    public Date toDate() {
        return new Date(this.time);
    }

    private static long minTime() {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(1, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DateValue && ((DateValue) obj).time == this.time;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.time);
    }

    @Override
    public String toString() {
        return this.toDate().toString();
    }
}
