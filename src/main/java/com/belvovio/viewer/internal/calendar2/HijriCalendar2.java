package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.core.runtime.net.framework.system.DateTime;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;

/**
 * Implements the Hijri calendar.
 */
public class HijriCalendar2 extends Calendar2 {
    static final DateTime MaxSupportedDateTime = DateTime.MAX_VALUE.copy();

    /**
     * Days before each month, with months alternating 30 and 29 days.
     */
    static final int[] DAYS_TO_MONTH = new int[]{0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 355};

    /**
     * Dates before this one are rejected by checkTicks.
     */
    static final DateTime MinSupportedDateTime = new DateTime(622, 7, 18);

    private int hijriAdjustment = 0;


    @Override
    public int[] getEras() {
        return new int[] { 1 };
    }

    public int get_HijriAdjustment() {
        return hijriAdjustment;
    }

    public void set_HijriAdjustment(int value) {
        // The range check runs before checkReadOnly, so a bad value is reported as out of range
        // even on a read-only calendar.
        if (value < -2 || value > 2) {
            throw new ArgumentOutOfRangeException2("HijriAdjustment");
        }
        super.checkReadOnly();
        hijriAdjustment = value;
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
        if (twoDigitYearMax == -1) {
            // Defaults lazily to 1451 while still unset (-1).
            twoDigitYearMax = 1451;
        }
        return twoDigitYearMax;
    }

    /**
     * Sets the last year that can be represented by a 2-digit year.
     *
     * @param value
     * @exception ArgumentOutOfRangeException2
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // Accepted range is 99..9666, the same upper bound validateYear uses.
        if (value < 99 || value > 9666) {
            throw new ArgumentOutOfRangeException2("value");
        }
        twoDigitYearMax = value;
    }

    /**
     * Gets the day of the month of a date value.
     *
     * @param date Get the day in this date.
     * @return Day of month of a date value.
     * @exception ArgumentOutOfRangeException2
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
        // 864000000000 ticks make one day. Day number n gives (n + 1) % 7.
        int d = (int)(ticks / 864000000000L + 1) % 7;
        return  d;
    }



    /**
     * Returns number of days of the year.
     *
     * @param year
     * @param era
     * @return
     */
    public int getDaysInYear(int year, int era) {
        validateYear(year, era);
        if (!isLeapYear(year, 0)) {
            return 354;
        }
        return 355;
    }

    /**
     * Returns Hijri era value which is always 1.
     *
     * @param date Get the era in this date.
     * @return 1.
     */
    @Override
    public int getEra(DateTime date) {
        // Unlike the Hebrew calendar, the era lookup validates the date range first.
        checkTicks(date.getTicks());
        return 1;
    }

    /**
     * Gets the month of a date value.
     *
     * @param date Get the month in this date.
     * @return Month of a date.
     * @exception ArgumentOutOfRangeException2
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
     * @exception ArgumentOutOfRangeException2
     */
    @Override
    public int getYear(DateTime date) {
        return getDatePart(date.getTicks(), 0);
    }

    /**
     * Returns whether year in Hijri era is leap one.
     *
     * @param year
     * @param era
     * @return
     */
    public boolean isLeapYear(int year, int era) {
        validateYear(year, era);
        // 11 of every 30 years are leap years. Year 2 gives 36 % 30 = 6 (leap), and year 1 gives
        // 25 (common).
        return (year * 11 + 14) % 30 < 11;
    }

    @Override
    public Object deepClone() {
        HijriCalendar2 sc = new HijriCalendar2();
        sc.set_HijriAdjustment(get_HijriAdjustment());
        // Both setters check read-only on the fresh clone, which is writable.
        sc.setTwoDigitYearMax(getTwoDigitYearMax());
        return sc;
    }

    private static void validateEra(int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }


    private static void checkTicks(long ticks) {
        if (ticks < MinSupportedDateTime.getTicks() || ticks > MaxSupportedDateTime.getTicks()) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    private static void validateYear(int year, int era) {
        validateEra(era);
        if (year < 1 || year > 9666) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }


    // Whole 30-year cycles have 10631 days; the remaining years are added one by one.
    private long getDaysBeforeYear(int year) {
        // cycleYears is a multiple of 30, so the division is exact. Year 31 gives 10631 + 227013.
        int cycleYears = (year - 1) / 30 * 30;
        // 227013 is the day number before year 1, in the same 1-based count getDatePart builds
        // from ticks. Both places must use the same value.
        long totaldays = cycleYears * 10631L / 30L + 227013L;
        int m = year - cycleYears - 1;
        while (m > 0) {
            // The leap rule repeats every 30 years (11 * 30 is a multiple of 30), so testing the
            // year within its cycle gives the same answer.
            totaldays += 354 + (isLeapYear(m, 0) ? 1 : 0);
            m--;
        }
        return totaldays;
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month.
    private int getDatePart(long ticks, int part) {
        checkTicks(ticks);
        // This is a 1-based day number since the start of the DateTime range.
        long totalDays = (ticks / 864000000000L) + 1L;

        // Shifts the day by up to two days either way before conversion.
        totalDays += (long) get_HijriAdjustment();
        long days = totalDays - 227013L;
        int numDays;
        // Estimates the year from the mean length of 10631/30 days. The estimate can be off by one
        // and is corrected below.
        int year = 1 + (int)(days * 30L / 10631L);
        long daysToCurrentYear, daysToStartYear;
        days = totalDays;
        daysToCurrentYear = getDaysBeforeYear(year);
        // Despite the name, this is the length of the estimated year.
        daysToStartYear = getDaysInYear(year, 0);

        if (days < daysToCurrentYear)
        {
            daysToCurrentYear -= daysToStartYear;
            --year;
        }
        else
        {
            // A day equal to the days before the year is the last day of the previous year,
            // because day-of-year counts from 1.
            if (days == daysToCurrentYear)
            {
                --year;
                daysToCurrentYear -= (long)getDaysInYear(year, 0);
            }
            else
            {
                // Past the end of the estimated year, so move to the next one.
                if (days > daysToCurrentYear + daysToStartYear)
                {
                    daysToCurrentYear += daysToStartYear;
                    ++year;
                }
            }
        }

        if (part == 0)
        {
            return year;
        }
        if (part == 1)
        {
            // Day of year, counted from 1.
            return (int)(days - daysToCurrentYear);
        }
        int month = 1;
        days = days - daysToCurrentYear;
        // Finds the first month whose start is not before the day, then steps back. Day 355 runs
        // to month 13 and steps back to 12.
        while (month <= 12 && days > DAYS_TO_MONTH[month - 1])
            month++;
        month--;
        if (part == 2)
        {
            return month;
        }
        numDays = (int)(days) - DAYS_TO_MONTH[month - 1];

        if (part == 3)
        {
            return (numDays);
        }
        throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
    }
}
