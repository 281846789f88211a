/*
 * Implements Calendar2 for a calendar with a single era numbered 1. It reads date parts from a
 * DateTime's tick count through GregorianDateHelper and computes the weekday from whole days. The
 * constructor keeps a type code that must lie in 1 through 12, and deepClone passes that code on
 * together with the two-digit year limit.
 */
package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.core.ports.helpers.bridge.dotnet.runtime.globalization.calendars.GregorianDateHelper;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.ports.helpers.bridge.dotnet.system.DateTime;

public class GregorianCalendar extends Calendar2 {

    int calendarType;
    /**
     * Matches the single era number that getEras and getEra return.
     */
    public static int ADEra = 1;

    public GregorianCalendar() {
        this(1);
    }

    public GregorianCalendar(int type) {
        if (type < 1 || type > 12) {
            throw new ArgumentOutOfRangeException2("type");
        }
        calendarType = type;
    }

    public int get_CalendarType() {
        return calendarType;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.maxValue.copy();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.minValue.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset limit; it is resolved to 2029 on the first read and kept.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The read-only check runs before the range check; both 99 and 9999 are accepted.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException2("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return GregorianDateHelper.getDatePart(time.getTicks(), 3);
    }

    /**
     * Ticks divided by 864000000000 give whole days; adding 1 and taking the remainder by 7 gives
     * the weekday. Tick 0 yields 1, and the day with index 6 yields (6 + 1) % 7 = 0.
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // 864000000000 ticks per day
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return GregorianDateHelper.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTime time) {
        return GregorianDateHelper.getDatePart(time.getTicks(), 0);
    }

    @Override
    public Object deepClone() {
        // Only the type and the two-digit limit are copied. Reading the limit through the getter
        // first turns an unset -1 into 2029 before setTwoDigitYearMax checks the range.
        GregorianCalendar clone = new GregorianCalendar(this.get_CalendarType());
        clone.setTwoDigitYearMax(getTwoDigitYearMax());
        return clone;
    }
}
