/*
 * Converts between tick counts and dates in an era-based calendar. Ticks are split into Gregorian
 * year, month and day by arithmetic over 400-, 100-, 4- and 1-year day cycles, and Gregorian years
 * are shifted by each era's year offset. The constructor takes the era table and the calendar
 * limits from its arguments. The date-part, day-of-week and toDateTime paths check ticks against
 * the calendar's supported range before using them.
 */
package com.belvovio.viewer.internal.calendars3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.Calendar2;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentOutOfRangeException2;

// Calendar that splits the Gregorian date range into several eras.
public final class EraCalendar
{
    /**
     * Filled by the first getEras call with each era's id in table order; null until then.
     */
    int[] erasCache;
    DateTimeValue baseCalendar;
    int minYear;
    int maxYear = 9999;
    Calendar2 calendarInfo;
    EraInfo[] eras;
    /**
     * One day in 100-nanosecond ticks: 24 × 3600 × 10,000,000.
     */
    private final long ticksPerDay = 864000000000L;

    public int[] getEras()
    {
        if (this.erasCache == null)
        {
            this.erasCache = new int[this.eras.length];
            for (int i = 0; i < this.eras.length; i++)
            {
                this.erasCache[i] = this.eras[i].eraId;
            }
        }
        // Returns a copy, so callers cannot change the cached array.
        return (int[]) this.erasCache.clone();
    }

    public int getMaxYear()
    {
        return this.maxYear;
    }

    public EraCalendar(Calendar2 calendarInfo, EraInfo[] eras)
    {
        this.calendarInfo = calendarInfo;
        this.eras = eras;
        this.baseCalendar = this.calendarInfo.getMinSupportedDateTime();
        // Both year limits come from the first era entry alone.
        this.maxYear = this.eras[0].endYear;
        this.minYear = this.eras[0].startYear;
    }

    public int getDayOfMonth(DateTimeValue time)
    {
        return this.getDatePart(time.getTicks(), 3);
    }

    public int getDayOfWeek(DateTimeValue time)
    {
        this.checkRange(time.getTicks());
        // Calculate the appropriate Day of Week.
        return (int) ((time.getTicks() / this.ticksPerDay + 1) % 7);
    }

    public int getEra(DateTimeValue time)
    {
        long ticks = time.getTicks();
        // The first era in array order that starts at or before the ticks wins.
        for (int i = 0; i < this.eras.length; i++)
        {
            if (ticks >= this.eras[i].startTicks)
            {
                return this.eras[i].eraId;
            }
        }
        // Reached only when the ticks come before every era's start.
        throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_Era");
    }

    public int getGregorianYear(int year, int era)
    {
        if (year < 0)
        {
            throw new ArgumentOutOfRangeException2("year");
        }
        // Era 0 stands for the calendar's current era.
        if (era == 0)
        {
            era = this.calendarInfo.getCurrentEra();
        }

        for (int i = 0; i < this.eras.length; i++)
        {
            if (era == this.eras[i].eraId)
            {
                if (year < this.eras[i].startYear || year > this.eras[i].endYear)
                {
                    throw new ArgumentOutOfRangeException2("year");
                }
                // For example, year 10 in an era with yearOffset 1988 gives 1998.
                return year + this.eras[i].yearOffset;
            }
        }
        throw new ArgumentOutOfRangeException2("era");
    }

    public int getMonth(DateTimeValue time)
    {
        return this.getDatePart(time.getTicks(), 2);
    }


    public int getYear(DateTimeValue time)
    {
        long ticks = time.getTicks();
        int year = this.getDatePart(ticks, 0);
        // Uses the same first-match scan as getEra, then turns the Gregorian year into an era year
        // by subtracting that era's offset.
        for (int i = 0; i < this.eras.length; i++)
        {
            if (ticks >= this.eras[i].startTicks)
            {
                return year - this.eras[i].yearOffset;
            }
        }
        throw new ArgumentException2("Argument_NoEra");
    }

    public DateTimeValue toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
    {
        long ticks;
        // The era year is mapped to a Gregorian year first, so toDayCount validates the real year.
        // The combined ticks are then range-checked against the calendar.
        ticks = toDateTicks(getGregorianYear(year, era), month, day) + toTimeTicks(hour, minute, second, millisecond);
        checkRange(ticks);
        return new DateTimeValue(ticks);
    }

    static long toTimeTicks(int hour, int minute, int second, int millisecond)
    {
        if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60)
        {
            if (millisecond < 0 || millisecond >= 1000)
            {
                throw new ArgumentOutOfRangeException2("millisecond");
            }
            // One millisecond is 10,000 ticks.
            return toTimeSpanTicks(hour, minute, second) + millisecond * 10000;
        }
        throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadHourMinuteSecond");
    }

    static long toTimeSpanTicks(int hour, int minute, int second)
    {
        long num = hour * 3600L + minute * 60L + second;
        // This bound keeps num × 10,000,000 inside a long.
        if (num > 922337203685L || num < -922337203685L)
        {
            throw new ArgumentOutOfRangeException2("Overflow_TimeSpanTooLong");
        }
        return num * 10000000;
    }

    static long toDateTicks(int year, int month, int day)
    {
        return toDayCount(year, month, day) * 864000000000L;
    }

    static long toDayCount(int year, int month, int day)
    {
        if (year < 1 || year > 9999 || month < 1 || month > 12)
        {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        // Gregorian leap rule: 2000 is a leap year, 1900 is not.
        int[] array = ((year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? CalendarUtils.daysToMonth366 : CalendarUtils.daysToMonth365);
        if (day < 1 || day > array[month] - array[month - 1])
        {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        int num = year - 1;
        // Days before the year are 365 per year plus leap days. For year 5, num is 4, giving 4 ×
        // 365 + 1 = 1461; the month's start offset and day − 1 are then added.
        return num * 365 + num / 4 - num / 100 + num / 400 + array[month - 1] + day - 1;
    }

    int getDatePart(long ticks, int part)
    {
        this.checkRange(ticks);
        // Whole days since tick 0. The remainder is split into 400-year (146097 days), 100-year
        // (36524), 4-year (1461) and single-year (365) cycles.
        int num = (int) (ticks / 864000000000L);
        int num2 = num / 146097;
        num -= num2 * 146097;
        int num3 = num / 36524;
        // The last day of a 400-year cycle would count as a fourth century; clamping it keeps it
        // in the third.
        if (num3 == 4)
        {
            num3 = 3;
        }
        num -= num3 * 36524;
        int num4 = num / 1461;
        num -= num4 * 1461;
        int num5 = num / 365;
        // Same clamp for a leap day: day 1460 gives 4, which is clamped to 3, so it lands in year
        // 4 as day-of-year 366.
        if (num5 == 4)
        {
            num5 = 3;
        }
        // part selects the result: 0 is the year, 1 the day of year, 2 the month, and any other
        // value the day of month.
        if (part == 0)
        {
            return num2 * 400 + num3 * 100 + num4 * 4 + num5 + 1;
        }
        num -= num5 * 365;
        if (part == 1)
        {
            return num + 1;
        }
        // The fourth year of a 4-year cycle is leap, except a century year (num4 is 24), which is
        // leap only in the fourth century of the 400-year cycle.
        int[] array = ((num5 == 3 && (num4 != 24 || num3 == 3)) ? CalendarUtils.daysToMonth366 : CalendarUtils.daysToMonth365);
        int i;
        // Starts at num / 64 and steps i up until num falls below array[i]; i is then the month.
        for (i = num >> 6; num >= array[i]; i++)
        {
        }
        if (part == 2)
        {
            return i;
        }
        // Day of month is the offset past the previous month's entry, plus one.
        return num - array[i - 1] + 1;
    }

    void checkRange(long ticks)
    {
        CalendarUtils.checkTicksRange(ticks, this.calendarInfo.getMinSupportedDateTime(), this.calendarInfo.getMaxSupportedDateTime());
    }
}
