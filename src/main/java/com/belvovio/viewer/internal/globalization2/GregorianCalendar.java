package com.belvovio.viewer.internal.globalization2;

import com.belvovio.viewer.internal.core.shared.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.calendars2.CalendarContext;
import com.belvovio.viewer.internal.calendars2.CalendarProvider;
import com.belvovio.viewer.internal.core.shared.system.internal.resources2.DateTime;

/**
 * Represents the Gregorian calendar.
 */
public final class GregorianCalendar
{
    /**
     * 10,000,000 ticks per second times 86,400 seconds gives 864,000,000,000 ticks per day.
     */
    private static final long TICKS_PER_DAY = 864000000000L;

    private CalendarContext context;
    private DateTime baseDate;
    private int[] eras;
    private int minYear;
    private int maxYear;
    private EraInfo[] eraInfos;

    /**
     * Gets the supported era values.
     */
    public int[] getEras()
    {
        // The era list is built once from eraInfos. A clone is returned so callers cannot change
        // the cached array.
        if (this.eras == null)
        {
            this.eras = new int[this.eraInfos.length];
            for (int i = 0; i < this.eraInfos.length; i++)
            {
                this.eras[i] = this.eraInfos[i].era;
            }
        }
        return this.eras.clone();
    }
    /**
     * Gets the latest year that can be represented by the current instance.
     */
    public int getMaxYear()
    {
        return this.maxYear;
    }

    /**
     * eraInfos must have at least one entry. The overall year range comes from the first entry
     * only.
     */
    public GregorianCalendar(CalendarContext context, EraInfo[] eraInfos)
    {
        this.context = context;
        this.eraInfos = eraInfos;
        this.baseDate = this.context.getBaseDate();
        this.maxYear = this.eraInfos[0].maxYear;
        this.minYear = this.eraInfos[0].minYear;
    }

    /**
     * Returns the DateTime resulting from adding the specified number of months
     * to the specified date.
     */
    public DateTime addMonths(DateTime time, int months)
    {
        // 120000 months is 10000 years, the whole span a date can cover, so larger shifts cannot
        // land in range.
        if (months < -120000 || months > 120000)
        {
            throw new ArgumentOutOfRangeException("months");
        }

        checkRange(time.getTicks());
        int y = getDatePart(time.getTicks(), 0);
        int m = getDatePart(time.getTicks(), 2);
        int d = getDatePart(time.getTicks(), 3);
        // i is the zero-based month index after the shift. Java division truncates toward zero, so
        // negative values need their own branch. For example, January minus one month gives i =
        // -1, which becomes month 12 and year - 1.
        int i = m - 1 + months;
        if (i >= 0)
        {
            m = i % 12 + 1;
            y = y + i / 12;
        }
        else
        {
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }

        int[] daysArray = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? CalendarTables.daysToMonth366 : CalendarTables.daysToMonth365;
        int days = daysArray[m] - daysArray[m - 1];
        // The day is clamped to the target month's length. For example, January 31 plus one month
        // in a common year gives February 28.
        if (d > days)
        {
            d = days;
        }

        // The time of day from the original value is carried over unchanged.
        long ticks = toDateTicks(y, m, d) + time.getTicks() % TICKS_PER_DAY;
        CalendarTables.checkRange(ticks, this.context.getBaseDate(), this.context.getMaxYear());
        return new DateTime(ticks);
    }

    /**
     * Returns the DateTime resulting from adding the specified number of years to
     * the specified date.
     */
    public DateTime addYears(DateTime time, int years)
    {
        // The month limit in addMonths also bounds years to plus or minus 10000.
        return this.addMonths(time, years * 12);
    }

    /**
     * Returns the day-of-month part of the specified DateTime.
     */
    public int getDayOfMonth(DateTime time)
    {
        return getDatePart(time.getTicks(), 3);
    }

    /**
     * Returns the day-of-week part of the specified DateTime.
     */
    public int getDayOfWeek(DateTime time)
    {
        this.checkRange(time.getTicks());
        // Day 0 gives 1 and day 6 gives 0, so results always run from 0 to 6.
        return (int)((time.getTicks() / TICKS_PER_DAY + 1) % 7);
    }

    /**
     * Returns the day-of-year part of the specified DateTime.
     */
    public int getDayOfYear(DateTime time)
    {
        return getDatePart(time.getTicks(), 1);
    }

    /**
     * Returns the number of days in the specified month and year of the specified
     * era.
     */
    public int getDaysInMonth(int y, int m, int era)
    {
        y = toGregorianYear(y, era);
        if (m < 1 || m > 12)
        {
            throw new ArgumentOutOfRangeException("month");
        }

        int[] daysArray = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? CalendarTables.daysToMonth366 : CalendarTables.daysToMonth365;
        return daysArray[m] - daysArray[m - 1];
    }

    /**
     * Returns the number of days in the specified year.
     */
    public int getDaysInYear(int year, int era)
    {
        year = toGregorianYear(year, era);
        return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 366 : 365;
    }

    /**
     * Returns an integer representing the era of the specified DateTime.
     */
    public int getEra(DateTime time)
    {
        // The first entry whose start is at or before the ticks wins, so eraInfos must be ordered
        // latest era first.
        long ticks = time.getTicks();
        for (int i = 0; i < this.eraInfos.length; i++)
        {
            if (ticks >= this.eraInfos[i].startTicks)
            {
                return this.eraInfos[i].era;
            }
        }
        throw new ArgumentOutOfRangeException("ArgumentOutOfRange_Era");
    }

    /**
     * Converts a year in the specified era to the corresponding
     * year in the Gregorian calendar.
     */
    public int toGregorianYear(int year, int era)
    {
        if (year < 0)
        {
            throw new ArgumentOutOfRangeException("year");
        }

        // era 0 stands for the current era
        if (era == 0)
        {
            era = this.context.getCurrentEra();
        }

        for (int i = 0; i < this.eraInfos.length; i++)
        {
            if (era == this.eraInfos[i].era)
            {
                if (year < eraInfos[i].minYear || year > this.eraInfos[i].maxYear)
                {
                    throw new ArgumentOutOfRangeException("year");
                }
                // Gregorian year = era year + yearOffset.
                return year + this.eraInfos[i].yearOffset;
            }
        }
        throw new ArgumentOutOfRangeException("era");
    }

    /**
     * Gets the first month in the year.
     */
    public int getFirstMonth(int year, int era)
    {
        toGregorianYear(year, era); //check exceptions
        return 1;
    }

    /**
     * Returns the month part of the specified DateTime.
     */
    public int getMonth(DateTime time)
    {
        return getDatePart(time.getTicks(), 2);
    }

    /**
     * Gets the last month in the year.
     */
    public int getLastMonth(int year, int era)
    {
        toGregorianYear(year, era); //check exceptions
        return 12;
    }

    /**
     * Returns the week-of-year part of the specified DateTime.
     */
    public int getWeekOfYear(DateTime time, int rule, int firstDayOfWeek)
    {
        this.checkRange(time.getTicks());
        return CalendarProvider.getCalendar().getWeekOfYear(time, rule, firstDayOfWeek);
    }

    /**
     * Returns the year of era of the specified DateTime.
     */
    public int getYearOfEra(DateTime time)
    {
        long ticks = time.getTicks();
        int year = getDatePart(ticks, 0);
        for (int i = 0; i < this.eraInfos.length; i++)
        {
            if (ticks >= this.eraInfos[i].startTicks)
            {
                return year - this.eraInfos[i].yearOffset;
            }
        }
        throw new ArgumentException("Argument_NoEra");
    }

    /**
     * The year is treated as Gregorian. The era is chosen from the time, not from the year.
     */
    public int toEraYear(int year, DateTime time)
    {
        long ticks = time.getTicks();
        for (int i = 0; i < this.eraInfos.length; i++)
        {
            if (ticks >= this.eraInfos[i].startTicks)
            {
                return year - this.eraInfos[i].yearOffset;
            }
        }
        throw new ArgumentException("Argument_NoEra");
    }

    /**
     * Determines whether the specified date in the specified era is a leap day.
     */
    public boolean isLeapDay(int year, int month, int day, int era)
    {
        // getDaysInMonth also validates year, era and month, so bad input throws rather than
        // returning false.
        if (day < 1 || day > getDaysInMonth(year, month, era))
        {
            throw new ArgumentOutOfRangeException("day");
        }
        if (!isLeapYear(year, era))
        {
            return false;
        }
        return month == 2 && day == 29;
    }

    /**
     * Determines whether the specified month in the specified era is a leap
     * month.
     */
    public boolean isLeapMonth(int year, int month, int era)
    {
        toGregorianYear(year, era); //checks exceptions
        if (month < 1 || month > 12)
        {
            throw new ArgumentOutOfRangeException("month");
        }
        return false;
    }

    /**
     * Returns an indication whether the specified year in the specified era is a
     * leap year.
     */
    public boolean isLeapYear(int year, int era)
    {
        year = toGregorianYear(year, era);
        if (year % 4 != 0)
        {
            return false;
        }
        if (year % 100 == 0)
        {
            return year % 400 == 0;
        }
        return true;
    }

    /**
     * Determines whether the specified year in the specified era is valid.
     */
    public boolean isValidYear(int year, int era)
    {
        if (year >= 0)
        {
            // era 0 stands for the current era
            if (era == 0)
            {
                era = this.context.getCurrentEra();
            }
            for (int i = 0; i < this.eraInfos.length; i++)
            {
                if (era == this.eraInfos[i].era)
                {
                    return year >= this.eraInfos[i].minYear && year <= this.eraInfos[i].maxYear;
                }
            }
        }
        return false;
    }

    /**
     * Returns a DateTime value set to the specified date and time in the specified
     * era.
     */
    public DateTime toDateTime(int year, int month, int day, int hour,
                               int minute, int second, int millisecond,
                               int era)
    {
        // toGregorianYear checks the era's year range, toDateTicks checks the date, and checkRange
        // then applies the context's limits.
        long ticks = toDateTicks(toGregorianYear(year, era), month, day) + toTimeTicks(hour, minute, second, millisecond);
        checkRange(ticks);
        return new DateTime(ticks);
    }

    /**
     * Converts the specified two-digit year to a four-digit year by using the
     * given two-digit year maximum to determine the appropriate century.
     */
    public int toFourDigitYear(int year, int twoDigitYearMax)
    {
        if (year < 0)
        {
            throw new ArgumentOutOfRangeException("year");
        }
        if (year < 100)
        {
            int y = year % 100;
            // Example with twoDigitYearMax 2049: 49 becomes 2049, while 50 exceeds 49 and becomes
            // 1950.
            return (twoDigitYearMax / 100 - (y > twoDigitYearMax % 100 ? 1 : 0)) * 100 + y;
        }
        // Years of 100 or more are checked against the first era's range only.
        if (year < minYear || year > maxYear)
        {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    //----------------------------HELPER_FUNCTIONS------------------------------------//
    static long toTimeTicks(int hour, int minute, int second, int millisecond)
    {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
        {
            throw new ArgumentOutOfRangeException("ArgumentOutOfRange_BadHourMinuteSecond");
        }
        if (millisecond < 0 || millisecond >= 1000)
        {
            throw new ArgumentOutOfRangeException("millisecond");
        }
        // One millisecond is 10,000 ticks.
        return hmsToTicks(hour, minute, second) + (long)millisecond * 10000L;
    }

    static long hmsToTicks(int hours, int minutes, int seconds)
    {
        long ticks;
        long totalSeconds = (long)hours * 3600 + (long)minutes * 60 + (long)seconds;
        // 922337203685 is Long.MAX_VALUE / 10,000,000, so the multiplication below cannot
        // overflow.
        if (totalSeconds > 922337203685L ||
            totalSeconds < -922337203685L)
        {
            throw new ArgumentOutOfRangeException("Overflow_TimeSpanTooLong");
        }
        ticks = totalSeconds * 10000000L;
        return ticks;
    }

    static long toDateTicks(int year, int month, int day)
    {
        return toDays(year, month, day) * TICKS_PER_DAY;

    }

    /**
     * Returns days since January 1 of year 1, which itself gives 0. January 1 of year 2 gives 365.
     */
    static long toDays(int year, int month, int day)
    {
        int[] daysArray;
        if (year < 1 ||
            year > 9999 ||
            month < 1 ||
            month > 12)
        {
            throw new ArgumentOutOfRangeException("ArgumentOutOfRange_BadYearMonthDay");
        }

        daysArray = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? CalendarTables.daysToMonth366 : CalendarTables.daysToMonth365;
        if (day < 1 || day > daysArray[month] - daysArray[month - 1])
        {
            throw new ArgumentOutOfRangeException("ArgumentOutOfRange_BadYearMonthDay");
        }
        year--;
        // The year is decremented so only completed years count toward leap days. With year at
        // most 9999, the int arithmetic cannot overflow.
        return year * 365 + year / 4 - year / 100 + year / 400 + daysArray[month - 1] + day - 1;
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month
    int getDatePart(long time, int part)
    {
        this.checkRange(time);

        //calculating number of whole days since January 1 of year 1
        int n = (int)(time / TICKS_PER_DAY);

        //calculating number of whole 400-year periods and days remainder
        int y400 = n / 146097;
        n -= y400 * 146097;

        //calculating number of whole 100-year periods and days remainder
        int y100 = n / 36524;
        // The last day of a 400-year cycle, the 146097th day, yields 4. Clamping keeps it in the
        // fourth century.
        if (y100 == 4)
        {
            y100 = 3;
        }
        n -= y100 * 36524;

        //calculating number of whole 4-year periods and days remainder
        int y4 = n / 1461;
        n -= y4 * 1461;

        //calculating number of whole years and days remainder
        int y1 = n / 365;
        // December 31 of a leap year yields 4 and is clamped to stay in the fourth year.
        if (y1 == 4)
        {
            y1 = 3;
        }

        //if only year part is required, return it
        if (part == 0)
        {
            return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        }

        n -= y1 * 365;
        if (part == 1)
        {
            return n + 1;
        }

        int month;
        // The fourth year of a 4-year block is leap, unless it ends a century (y4 == 24) that is
        // not the 400th year (y100 != 3).
        int[] daysArray = (y1 == 3 && (y4 != 24 || y100 == 3)) ? CalendarTables.daysToMonth366 : CalendarTables.daysToMonth365;
        // No month reaches 64 days, so n / 64 never passes the target month and shortens the scan.
        // The month found is 1-based.
        for (month = n >> 6; n >= daysArray[month]; month++);
        if (part == 2)
        {
            return month;
        }
        return n - daysArray[month - 1] + 1;
    }

    void checkRange(long ticks)
    {
        CalendarTables.checkRange(ticks, this.context.getBaseDate(), this.context.getMaxYear());
    }
}
