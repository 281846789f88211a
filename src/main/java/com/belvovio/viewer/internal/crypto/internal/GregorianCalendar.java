/*
 * Converts tick values to Gregorian year, month, day of month and day of week, and converts a
 * year, month and day back into a count of days since January 1 of year 1. getDatePart removes
 * whole 400-, 100-, 4- and 1-year cycles and then scans a cumulative month table. The year, month
 * and day-of-month getters each call it with a different part code. Years 1 to 9999 are supported
 * in a single era numbered 1.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class GregorianCalendar extends Calendar2 {

    private int month;
    /**
     * Cumulative days before each month in a common year: index m-1 holds the days before month m
     * and index 12 holds the year length, so February is 59 - 31 = 28 days.
     */
    private static int[] DAYS_TO_MONTH_365  =  new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    /**
     * The same table for a leap year, where every entry from index 2 on is one day larger.
     */
    private static int[] DAYS_TO_MONTH_366  = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};
    private static Calendar2 instance;

    static {

        instance = null;

    }

    @Override
    public final FixedDecimal getMinDateTime() {
        return FixedDecimal.MIN_VALUE;
    }

    @Override
    public final FixedDecimal getMaxDateTime() {
        return FixedDecimal.MAX_VALUE;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    static Calendar2 getInstance() {
        if (instance == null) {
            instance = new GregorianCalendar();
        }

        return instance;
    }

    public GregorianCalendar() {

        this(1);

    }

    public GregorianCalendar(int month) {

        if (month > 0 && month <= 12) {
            this.month = month;
        }
        else {
            throw new IllegalArgumentException ("ArgumentOutOfRange_Range");
        }
    }

    @Override
    public final int getMonth() {
        return month;
    }

    // part: 0 = year, 1 = day of year, 2 = month, otherwise day of month
    private static int getDatePart(long ticks, int part) {

        // Ticks become whole days at 864000000000 per day. The divisors 146097, 36524, 1461 and
        // 365 are the day counts of the 400-, 100-, 4- and 1-year cycles, removed in that order.
        int n = (int)(ticks / 864000000000L);
        int div = (int)(n / 146097);
        n = n - div * 146097;
        int v1 = (int)(n / 36524);

        // The last day of a 400-year cycle would count as a fourth full century; clamping to 3
        // keeps it in the last century. The same clamp on v3 handles the leap day that ends a
        // 4-year group.
        if (v1 == 4) {
            v1 = 3;
        }

        n = n - v1 * 36524;
        int v2 = n / 1461;
        n = n - v2 * 1461;

        int v3 = (int) n / 365;

        if (v3 == 4) {
            v3 = 3;
        }

        if (part == 0) {
            // Example: ticks 0 leave zero in every cycle, so the year is 1.
            return div * 400 + v1 * 100 + (v2 << 2) + v3 + 1;
        }
           n = n - v3 * 365;
        if (part == 1) {
            return n + 1;
        }
        int[] numArray;
        // Leap year when the year is the last one in its 4-year group, except in the last group of
        // a century, unless that century is the last one of the 400-year cycle.
        boolean v4 = v3 == 3 && (v2 != 24 || v1 == 3);

        if(v4) {
            numArray = DAYS_TO_MONTH_366;
            }
            else {
            numArray = DAYS_TO_MONTH_365;
            }

        // n >> 6 is a starting guess that never overshoots the month. Example: zero-based day 59
        // of a common year starts the scan at 0 and stops at 3, giving March and day 59 - 59 + 1 =
        // 1.
        int v5 = n >> 6;

        while (n >= numArray[v5]) {

             v5++;
        }

        if (part == 2) {

            return v5;
        }

        return n - numArray[v5 - 1] + 1;
    }

    /**
     * Returns a count of days rather than ticks. Example: year 2, month 1, day 1 gives 1*365 + 0 +
     * 0 = 365. The day bound uses the month length from the leap or common table, so February 29
     * passes only in leap years.
     */
    static long getTicksForDate(int year, int month, int day) {

        if (year > 0 && year <= 9999 && month > 0 && month <= 12) {
            boolean v1 = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            int[] numArray = v1 ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
            if (day > 0 && day <= numArray[month] - numArray[month - 1]) {
                int num1 = year - 1;

                int ticks = num1 * 365 + num1 / 4 - num1 / 100 + num1 / 400 + numArray[month - 1] + day - 1;

                return ticks;

            }
        }
        throw new IllegalArgumentException("ArgumentOutOfRange_BadYearMonthDay");

    }

    @Override
    public final int getDayOfMonth(FixedDecimal dateTime) {

        int datePart = getDatePart(dateTime.getTicks(), 3);

        return datePart;
    }

    @Override
    public final int getDayOfWeek(FixedDecimal dateTime) {
        // Whole days plus one, modulo 7; day 0, which is January 1 of year 1, gives 1.
        int day = (int) ((dateTime.getTicks() / 864000000000L + 1L) % 7L);
        return day;
    }

    @Override
    public final int getEra(FixedDecimal dateTime) {
        return 1;
    }

    @Override
    public final int[] getEras() {
        return new int[] {1};
    }

    @Override
    public final int getMonthOfYear(FixedDecimal dateTime) {

        return getDatePart(dateTime.getTicks(), 2);
    }

    @Override
    public final int getYear(FixedDecimal dateTime) {
        return getDatePart(dateTime.getTicks(), 0);
    }

    @Override
    public final boolean isLeapYear(int year, int era) {

        if (era != 0 && era != 1) {
            throw new IllegalArgumentException("ArgumentOutOfRange_InvalidEraValue");
        }

        if (year > 0 && year <= 9999) {
            if (year % 4 == 0) {
                if (year % 100 != 0) {
                    return true;
                }
                if (year % 400 == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        else {
            throw new IllegalArgumentException ("ArgumentOutOfRange_Range");
        }
    }

    @Override
    public final FixedDecimal toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {

        // Only eras 0 and 1 are accepted here; all the other fields go straight to the
        // FixedDecimal constructor.
        if (era != 0 && era != 1) {
            throw new IllegalArgumentException("ArgumentOutOfRange_InvalidEraValue");
        }
        return new FixedDecimal(year, month, day, hour, minute, second, millisecond);

    }

    @Override
    public final void setEra(int era) {
        verifyWritable();
    }
}
