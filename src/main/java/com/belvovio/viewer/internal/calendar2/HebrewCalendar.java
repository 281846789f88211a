package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.core.runtime.net.framework.system.DateTime;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;

/**
 * Implements the Hebrew calendar.
 */
public class HebrewCalendar extends Calendar2 {
    /**
     * Indexed by (Gregorian year - 1583) * 2. The even slot holds the code for the Hebrew day on
     * January 1, and the odd slot holds the year type.
     */
    private static final int[] yearInfo = CalendarTableFactory.getYearInfo();
    /**
     * Month lengths per year type, read as monthDays[yearType][hebrewMonth]. getDatePart treats a
     * length of 0 as the end of the year.
     */
    private static final int[][] monthDays = CalendarTableFactory.getMonthDays();


    /**
     * Matches the table range, since getGregorianYearInfo accepts Gregorian years 1583 through
     * 2239.
     */
    static final DateTime MinSupportedDateTime = new DateTime(1583, 1, 1);
    /**
     * Adding 9999 ticks to 23:59:59.999 reaches the last tick of that day, so the whole day is in
     * range.
     */
    static final DateTime MaxSupportedDateTime = new DateTime(new DateTime(2239, 9, 29, 23, 59, 59, 999).getTicks() + 9999L);


    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    /**
     * Returns the highest date value supported by the calendar.
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMaxSupportedDateTime() {
        return MaxSupportedDateTime;
    }

    /**
     * Returns the lowest date value supported by the calendar.
     *
     * @return System.DateTime.
     */
    @Override
    public DateTime getMinSupportedDateTime() {
        return MinSupportedDateTime;
    }

    /**
     * Returns the last year that can be represented by a 2-digit year.
     *
     * @return The last year that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // Defaults lazily to 5790 the first time it is read while still unset (-1).
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 5790;
        }
        return twoDigitYearMax;
    }

    /**
     * Sets the last year that can be represented by a 2-digit year.
     *
     * @param value An integer value.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // 99 skips the range check. Any other value must lie in 5343..5999.
        if (value != 99) {
            validateTwoDigitYear(value, 1, "value");
        }
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month of a date value.
     *
     * @param date Get the day in this date.
     * @return Day of month of a date value.
     */
    @Override
    public int getDayOfMonth(DateTime date) {
        return getDatePart(date.getTicks(), 3);
    }

    /**
     * Returns the day of week value which is localizable.
     *
     * @param date Get the day of the week in this date.
     * @return DayOfWeek of a date value.
     */
    @Override
    public int getDayOfWeek(DateTime date) {
        long ticks = date.getTicks();
        // 864000000000 ticks make one day. Day number n gives (n + 1) % 7, so day 0 gives 1 and
        // day 6 gives 0.
        int d = (int)((ticks / 864000000000L) + 1) % 7;
        return d;
    }


    /**
     * Returns the era value which is always 1.
     *
     * @param date Get the era in this date.
     * @return 1.
     */
    @Override
    public int getEra(DateTime date) {
        return 1;
    }

    /**
     * Gets the month of a date value.
     *
     * @param date Get the month in this date.
     * @return Month of a date.
     */
    @Override
    public int getMonth(DateTime date) {
        return getDatePart(date.getTicks(), 2);
    }

    /**
     * Gets the year of a date value.
     *
     * @param date Get the year in this date.
     * @return Gets the year of a date value.
     */
    @Override
    public int getYear(DateTime date) {
        return getDatePart(date.getTicks(), 0);
    }

    @Override
    public Object deepClone() {
        HebrewCalendar sc = new HebrewCalendar();
        // Only the two-digit year limit carries over, and the clone starts writable. The default
        // 5790 passes the setter because it lies inside 5343..5999.
        sc.setTwoDigitYearMax(getTwoDigitYearMax());
        return sc;
    }

    /**
     * @param era
     * @exception ArgumentOutOfRangeException2
     */
    static void validateEra(int era) {
        // Era 0 is accepted along with 1.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    /**
     * The function validates the year value to be a valid 2 digit year.
     *
     * @param year
     * @exception ArgumentOutOfRangeException2
     */
    private static void validateTwoDigitYear(int year, int era, String paramName) {
        validateEra(era);
        if (year < 5343 || year > 5999)
            throw new ArgumentOutOfRangeException2(paramName);
    }


    private static void checkTicks(long ticks) {
        // Both bounds are inclusive.
        if (ticks < MinSupportedDateTime.getTicks() || ticks > MaxSupportedDateTime.getTicks()) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    // part: 0 = year, 2 = month, 3 = day of month.
    static int getDatePart(long ticks, int part) {
        // Starts from the Hebrew date on January 1 of the Gregorian year and counts forward the
        // days since then.
        int hebrewYearOut;
        int hebrewMonthOut;
        int hebrewDayOut;
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        int yearType;
        long hebrewTicks;

        checkTicks(ticks);

        DateTime dt = new DateTime(ticks);
        int year = dt.getYear();
        int month = dt.getMonth();
        int day = dt.getDay();

        // The Hebrew year on January 1 is the Gregorian year plus 3760, so 2024 gives 5784.
        // getGregorianYearInfo writes only month and day, so this value stands unless the walk
        // below rolls over.
        yearOut[0] = year + 3760;
        yearType = getGregorianYearInfo(year, yearOut, monthOut, dayOut);
        hebrewYearOut = yearOut[0];
        hebrewMonthOut = monthOut[0];
        hebrewDayOut = dayOut[0];

        // Despite the names, these are day counts, and their difference is the number of days
        // since January 1.
        long ticksForCurrentDate = CalendarTableFactory.getDaysSinceEpoch(year, month, day);
        if (month != 1 || day != 1) {
            long ticksForStartDate = CalendarTableFactory.getDaysSinceEpoch(year, 1, 1);
            hebrewTicks = ticksForCurrentDate - ticksForStartDate;
            // Stays in the starting month. If January 1 is day 20 of a 29-day month, an offset of
            // 9 still fits and gives day 29.
            if (hebrewTicks + (long) dayOut[0] <= (long) monthDays[yearType][monthOut[0]]) {
                int hebrewDay = hebrewDayOut + (int) hebrewTicks;
                if (part == 0) { return hebrewYearOut; }
                else if (part == 2) { return hebrewMonthOut; }
                else if (part == 3) { return hebrewDay; }
                else { throw new InvalidOperationException2("InvalidOperation_DateTimeParsing"); }
            }

            // Otherwise move to day 1 of the next month. After the subtraction below, hebrewTicks
            // is the 1-based day in that month, so an offset of 10 in the example above gives 1.
            hebrewMonthOut++;
            hebrewDayOut = 1;
            hebrewTicks -= monthDays[yearType][monthOut[0]] - dayOut[0];
            if (hebrewTicks > 1) {
                // Walk forward month by month, rolling into the next Hebrew year when the months run out.
                while (hebrewTicks > (long) monthDays[yearType][hebrewMonthOut]) {
                    hebrewTicks -= (long) monthDays[yearType][hebrewMonthOut++];
                    // Passing month 13, or reaching a month of length 0, starts the next Hebrew
                    // year at month 1. That year uses the year type stored for the following
                    // Gregorian year.
                    if (hebrewMonthOut > 13 || monthDays[yearType][hebrewMonthOut] == 0) {
                        hebrewYearOut++;
                        yearType = yearInfo[((year + 1 - 1583) * 2 + 1)];
                        hebrewMonthOut = 1;
                    }
                }
                // hebrewTicks is 1-based, so day 1 plus (hebrewTicks - 1).
                hebrewDayOut += (int)(hebrewTicks - 1);
            }
        }
        if (part == 0) { return hebrewYearOut; }
        else if (part == 2) { return hebrewMonthOut; }
        else if (part == 3) { return hebrewDayOut; }
        else { throw new InvalidOperationException2("InvalidOperation_DateTimeParsing"); }

    }


    /**
     * Looks up the Hebrew month and day on January 1 of the given Gregorian year.
     *
     * @param gregorianYear
     * @param hebrewYear
     * @param hebrewMonth
     * @param hebrewDay
     * @return the year type used to index the month lengths.
     * @exception ArgumentOutOfRangeException2
     */
    static int getGregorianYearInfo(int gregorianYear, int[] hebrewYear, int[] hebrewMonth, int[] hebrewDay) {
        int yearType;
        // Only Gregorian years 1583 through 2239 have entries (offsets 0..656).
        gregorianYear -= 1583;
        if (gregorianYear < 0 || gregorianYear > 656) {
            throw new ArgumentOutOfRangeException2("gregorianYear");
        }
        // Two ints per year.
        gregorianYear *= 2;
        hebrewDay[0] = yearInfo[gregorianYear];
        yearType = yearInfo[gregorianYear + 1];
        // Codes 0 and 30 to 33 stand for a day in month 3 or 5. Any other code is already the day
        // in month 4.
        switch (hebrewDay[0]) {
            case 0:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 1;
                break;
            case 30:
                hebrewMonth[0] = 3;
                break;
            case 31:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 2;
                break;
            case 32:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 3;
                break;
            case 33:
                hebrewMonth[0] = 3;
                hebrewDay[0] = 29;
                break;
            default:
                hebrewMonth[0] = 4;
                break;
        }
        return yearType;
    }


}
