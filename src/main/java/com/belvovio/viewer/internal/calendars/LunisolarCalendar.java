package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

/**
 * Represents time in divided into months which are based on phases of moon and divided into years which are based on solar revolution.
 */
@com.belvovio.viewer.internal.misc.Descriptor
public abstract class LunisolarCalendar extends com.belvovio.viewer.internal.calendars.CalendarBase {
    /**
     * Days from Jan 1  to the 1st of the month
     */
    static final int[] daysToMonth365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    /**
     * Cumulative days before each month in a leap year. From March on it is one more than
     * daysToMonth365.
     */
    static final int[] daysToMonth366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

    LunisolarCalendar() {
    }

    /**
     * Contract for subclasses: getYearInfo(year, 1) and (year, 2) give the Gregorian month and day
     * of that lunar new year. Index 3 gives month-length bits, with 0x8000 for the first month.
     * getMaxYear is the last year in the table.
     */
    abstract int toEraYear(int year, com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time);

    abstract int getYearInfo(int year, int index);

    abstract int getMaxYear();

    /**
     * Gets the day fraction of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the day of the month specified in the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        // Every getter here checks the range first, because the table lookups below throw for
        // years outside it.
        checkDateRange(time.getTicks());

        int[] ly = {0};
        int[] lm = {0};
        int[] ld = {0};
        getLunisolarParts(time, ly, lm, ld);
        return ld[0];
    }

    /**
     * Gets the day of the week of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the day of the week in the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfWeek(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        checkDateRange(time.getTicks());
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    /**
     * Gets the month fraction of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the month of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        checkDateRange(time.getTicks());
        int[] ly = {0};
        int[] lm = {0};
        int[] ld = {0};
        getLunisolarParts(time, ly, lm, ld);
        return lm[0];
    }

    /**
     * Gets the year fraction of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the year of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getYear(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        checkDateRange(time.getTicks());
        int[] ly = {0};
        int[] lm = {0};
        int[] ld = {0};
        getLunisolarParts(time, ly, lm, ld);
        return toEraYear(ly[0], time);
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 means unset; the default of 2029 is stored on first read.
        if (twoDigitYearMax == -1) twoDigitYearMax = 2029;
        return twoDigitYearMax;
    }

    /**
     * Sets the last year of a 100-year range that can be represented by a two-digit year.
     *
     * @param value The last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // The upper bound is the last table year of the subclass, not a fixed 9999.
        if (value < 99 || value > getMaxYear())
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("value");
        twoDigitYearMax = value;
    }

    void checkDateRange(long t) {
        if (!(t >= getMinDate().getTicks() && t <= getMaxDate().getTicks()))
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("time");
    }

    private void getLunisolarParts(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time, int[] ly, int[] lm, int[] ld) {
        // Gregorian parts come from the shared GregorianCalendar instance.
        com.belvovio.viewer.internal.calendars.CalendarBase gcalendar = com.belvovio.viewer.internal.calendars.GregorianCalendar.getInstance();
        int y = gcalendar.getYear(time);
        int m = gcalendar.getMonth(time);
        int d = gcalendar.getDayOfMonth(time);
        toLunisolarDate(y, m, d, ly, lm, ld);
    }

    private static int isLeapYear(int year) {
        if (year % 4 != 0) return 0;
        if (year % 100 != 0) return 1;
        if (year % 400 == 0) return 1;
        else return 0;
    }

    /**
     * Converts solar calendar date into lunisolar calendar date value
     */
    private void toLunisolarDate(int gy, int gm, int gd, int[] ly, int[] lm, int[] ld) {
        int l1, l0 = 0;
        int lyear = 0, l2 = 0, i, j;

        /* Find the number of days since January 1 of that year.*/
        int l = (isLeapYear(gy) == 1 ? daysToMonth366[gm - 1] : daysToMonth365[gm - 1]) + gd;
        lyear = gy;
        // Dates in the year after the last table year belong to the last table lunar year. The
        // previous year's length is added, so l counts from January 1 of that year.
        if (lyear == getMaxYear() + 1) {
            --lyear;
            l += isLeapYear(lyear) == 1 ? 366 : 365;
            l1 = getYearInfo(lyear, 1);
            l2 = getYearInfo(lyear, 2);
        } else {
            l1 = getYearInfo(lyear, 1);
            l2 = getYearInfo(lyear, 2);
            // A date before this year's lunar new year belongs to the previous lunar year, so l is
            // rebased the same way.
            if ((gm < l1) || ((gm == l1) && (gd < l2))) {
                --lyear;
                l += isLeapYear(lyear) == 1 ? 366 : 365;
                l1 = getYearInfo(lyear, 1);
                l2 = getYearInfo(lyear, 2);
            }
        }
        /* subtract the days due to preceding months.*/
        l -= daysToMonth365[l1 - 1];
        // After this, l is 1 on lunar new year's day. For example, a new year on February 10 and a
        // date of February 12 give 43 - 31 - 9 = 3.
        l -= (l2 - 1);

        /* Test if the first lunar month is a long (30 days) month.*/
        l0 = 0x8000;
        i = getYearInfo(lyear, 3);
        j = ((i & l0) != 0) ? 30 : 29;
        int k = 1;
        // The test is l > j rather than >= because l is 1-based: day 30 of a 30-day month stays in
        // that month.
        for (; l > j; ++k) {
            l -= j;
            l0 >>= 1;
            j = ((i & l0) != 0) ? 30 : 29;
        }
        ly[0] = lyear;
        // Months are counted in sequence, including any leap month, so k can reach 13.
        lm[0] = k;
        ld[0] = l;
    }
}
