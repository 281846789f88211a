package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

/**
 * Um al-Qura calendar backed by a year table. Row i describes lunar year 1318 + i. Element 0 holds
 * month-length bits, and elements 1 to 3 hold the Gregorian year, month and day on which that
 * lunar year starts. Dates are only valid between minDate and maxDate inclusive.
 */
@com.belvovio.viewer.internal.misc.Descriptor
public class UmAlQuraCalendar extends com.belvovio.viewer.internal.calendars.CalendarBase {
    private static final int[][] yearTable = com.belvovio.viewer.internal.culture.CalendarHelper.getUmAlQuraYearTable();
    static com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks minDate = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(1900, 4, 30);
    static com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks maxDate;

    @Override
    public int[] getCalendarTypes() {
        return new int[]{1};
    }

    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMaxDate() {
        return maxDate;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks getMinDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 means unset; the default of 1451 is stored on first read.
        if (twoDigitYearMax == -1) twoDigitYearMax = 1451;
        return twoDigitYearMax;
    }

    /**
     * Sets the last year of a 100-year range that can be represented by a two-digit year.
     *
     * @param value The last year of a 100-year range that can be represented by a two-digit year.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        // Only 99 or 1318 to 1450 are accepted. The range is checked before the read-only flag, so
        // a bad value fails with ArgumentOutOfRange even on a read-only calendar.
        if (value != 99 && (value < 1318 || value > 1450))
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("value");
        super.checkReadOnly();
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month specified in the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the day of the month specified in the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return getDatePart(time, 3);
    }

     /**
     * Gets the day of the week of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the day of the week in the specified {@link DateTimeTicks}.
     */
    @Override
    public int getDayOfWeek(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        // 864000000000 = 86,400 seconds × 10,000,000 ticks, so the division gives whole days. The
        // +1 shifts the count before the modulo. For example, day 6 gives (6 + 1) % 7 = 0.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    /**
     * Gets the era of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return The era, always 1.
     */
    @Override
    public int getEra(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        // The era is always 1; the call only enforces the supported range.
        com.belvovio.viewer.internal.calendars.UmAlQuraCalendar.checkDateRange(time.getTicks());
        return 1;
    }

    @Override
    public int getMonth(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return getDatePart(time, 2);
    }

    /**
     * Gets the year fraction of the specified {@link DateTimeTicks}.
     *
     * @param time The {@link DateTimeTicks} to read.
     * @return An integer representing the year of the specified {@link DateTimeTicks}.
     */
    @Override
    public int getYear(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks time) {
        return getDatePart(time, 0);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    public Object deepClone() {
        com.belvovio.viewer.internal.calendars.UmAlQuraCalendar calendar = new com.belvovio.viewer.internal.calendars.UmAlQuraCalendar();
        calendar.twoDigitYearMax = getTwoDigitYearMax();
        return calendar;
    }

    static {
        com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks max = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(2029, 5, 13, 23, 59, 59, 999);
        // Adds 9999 ticks to 23:59:59.999, so the bound covers the last tick of that day.
        maxDate = new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(max.getTicks() + 9999L);
    }

    static void checkDateRange(long t) {
        // Both bounds are inclusive.
        if (!(UmAlQuraCalendar.maxDate.getTicks() >= t && UmAlQuraCalendar.minDate.getTicks() <= t))
            throw new com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException("time");
    }

   private static void getLunarParts(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks date, int[] lunarYear, int[] lunarMonth, int[] lunarDay) {
        // Starting row guess from elapsed days. The loop pre-increments, so the first row it tests
        // is guess + 1, and it stops at the first row that starts on or after date. The step back
        // then leaves row i starting on or before date. The guess must not already be past the
        // correct row.
        int i = (int) ((date.getTicks() - UmAlQuraCalendar.minDate.getTicks()) / 864000000000L) / 355;
        while (date.compareTo(UmAlQuraCalendar.toDate(yearTable[++i])) > 0) {
            ;
        }
        if (date.compareTo(UmAlQuraCalendar.toDate(yearTable[i])) != 0) {
            --i;
        }
        com.belvovio.viewer.internal.c.a.a.c.misc.TimeSpan2 ts = date.subtract(UmAlQuraCalendar.toDate(yearTable[i]));
        lunarYear[0] = i + 1318;
        lunarMonth[0] = 1;
        lunarDay[0] = 1;
        double days = ts.getTotalDays();
        int info = yearTable[i][0];
        // Bit k of element 0 set means lunar month k + 1 has 30 days, otherwise 29. For example,
        // info 0b101 gives months of 30, 29 and 30 days.
        int daysInMonth = 29 + (info & 1);
        while (days >= daysInMonth) {
            days -= daysInMonth;
            info >>= 1;
            daysInMonth = 29 + (info & 1);
            ++lunarMonth[0];
        }
        // getTotalDays includes the time of day, so the fraction is dropped and the result is a
        // 1-based day.
        lunarDay[0] += (int)days;
    }


    /**
     * lunarYear must lie within the table, with row lunarYear - 1318. Month lengths before
     * lunarMonth are summed from the same bits as getLunarParts.
     */
    private static void toGregorianParts(int lunarYear, int lunarMonth, int lunarDay, int[] gregorianYear, int[] gregorianMonth, int[] gregorianDay) {
        int d = lunarDay - 1;
        int y = lunarYear - 1318;
        com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks date = UmAlQuraCalendar.toDate(yearTable[y]);
        int info = yearTable[y][0];
        for (int i = 1; i < lunarMonth; i++) {
            d += 29 + (info & 1);
            info >>= 1;
        }
        date = date.addDays(d);
        gregorianYear[0] = date.getYear();
        gregorianMonth[0] = date.getMonth();
        gregorianDay[0] = date.getDay();
    }


    private static long toTicks(int year, int month, int day) {
        int[] y = new int[1];
        int[] m = new int[1];
        int[] d = new int[1];
        UmAlQuraCalendar.toGregorianParts(year, month, day, y, m, d);
        return com.belvovio.viewer.internal.culture.CalendarHelper.dateToTicks(y[0], m[0], d[0]);
    }

    /**
     * Element codes: 0 is year, 1 is day of year, 2 is month and 3 is day of month. Any other code
     * throws. The range is checked before the table lookup.
     */
    int getDatePart(com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks t, int element) {
        int[] ly = new int[1];
        int[] lm = new int[1];
        int[] ld = new int[1];
        UmAlQuraCalendar.checkDateRange(t.getTicks());
        UmAlQuraCalendar.getLunarParts(t, ly, lm, ld);
        int y = ly[0];
        int m = lm[0];
        int d = ld[0];
        switch (element) {
            case 0: {
                return y;
            }
            case 3: {
                return d;
            }
            case 2: {
                return m;
            }

            case 1:
                return (int)((UmAlQuraCalendar.toTicks(y, m, d) - UmAlQuraCalendar.toTicks(y, 1, 1))
                        / 864000000000L + 1L);
        }
        throw new com.belvovio.viewer.internal.exceptions.InvalidOperationException("InvalidOperation_DateTimeParsing");
    }

    private static com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks toDate(int[] parts) {
        // parts[0] holds month bits and is skipped here; parts[1] to parts[3] are the Gregorian
        // year, month and day.
        return new com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks(parts[1], parts[2], parts[3]);
    }
}
