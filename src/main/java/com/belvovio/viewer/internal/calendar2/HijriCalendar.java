package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.DateTime;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.culture2.CalendarTableFactory;
import com.belvovio.viewer.internal.ported.common.runtime.time.TimeSpan2;

/**
 * Implements the Hijri calendar.
 */
public class HijriCalendar extends Calendar2
{
    /**
     * One row per Hijri year from 1318. Element 0 is a bitmask of month lengths (bit set = 30
     * days, lowest bit = month 1). Elements 1..3 are the Gregorian year, month and day on which
     * that year starts.
     */
    private static final int[][] hijriMonthTable = CalendarTableFactory.getHijriYearInfo();

    static DateTime minDate = new DateTime(1900, 04, 30);

    static DateTime maxDate;

    /**
     * checkTicksRange is inclusive, so this makes every tick of the last day valid.
     */
    static
    {
        // maximum for the year 1450 ( 2029-05-13 )
        DateTime temp = new DateTime(2029, 05, 13, 23, 59, 59, 999);
        // the extra 9999 ticks to make it to equal to 2029-05-13 23:59:59:9999
        maxDate = new DateTime(temp.getTicks() + 9999L);
    }

    // returns an array of int, where each element is an era
    @Override
    public int[] getEras()
    {
        // A single era, always 1.
        int[] era = new int[1];
        era[0] = 1;
        return era;
    }

    @Override
    public DateTime getMaxSupportedDateTime()
    {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDateTime()
    {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax()
    {
        if (twoDigitYearMax == -1)
        {
            // Initialize 2-digit year cutoff
            twoDigitYearMax = 1451;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value)
    {
        // Accepted values are 99 or 1318..1450. The range is tested before read-only, the reverse
        // order of the other calendars.
        if ((value == 99 || (value >= 1318 && value <= 1450)))
        {
            super.checkReadOnly();
            twoDigitYearMax = value;
        }
        else
        {
            throw new ArgumentOutOfRangeException("value");
        }
    }

    @Override
    public int getDayOfMonth(DateTime date)
    {
        return getDatePart(date, 3);
    }

    @Override
    public int getDayOfWeek(DateTime date)
    {
        long ticks = date.getTicks();
        // 864000000000 is the number of 100 ns ticks per day. Tick 0 gives 1. No range check is
        // made here.
        return (int)(ticks / 864000000000L + 1) % 7;
    }

    @Override
    public int getEra(DateTime date)
    {
        // This only validates the date; the result is always 1.
        checkTicksRange(date.getTicks());
        return 1;
    }

    @Override
    public int getMonth(DateTime date)
    {
        return getDatePart(date, 2);
    }

    @Override
    public int getYear(DateTime date)
    {
        return getDatePart(date, 0);
    }

    @Override
    public Object deepClone()
    {
        HijriCalendar calendar = new HijriCalendar();
        calendar.twoDigitYearMax = twoDigitYearMax;
        return calendar;
    }

    static void checkTicksRange(long ticks)
    {
        // Both bounds are inclusive.
        if (ticks <= maxDate.getTicks() && ticks >= minDate.getTicks())
        {
            return;
        }
        throw new ArgumentOutOfRangeException("time");
    }

    /*
     * Calculates the date information in converting from gregorian date to Hijri date.
     */
    private static void fillHijriDate(DateTime time, int[] year, int[] month, int[] day)
    {
        // Get an approximation of the year.
        int approxYear = (int)((time.getTicks() - minDate.getTicks()) / 864000000000L) / 355;
        // By searching just beyond the approximate year we can correct for the
        // error in the calculation. This way we will find the correct year and
        // the leftover gives us the day of year.
        int numDays = 0;
        // The search below only moves forward, so the estimate must not exceed the true row.
        // Example: 400 days past minDate gives 400 / 355 = 1.
        int index = approxYear;
        while ((numDays = time.compareTo(toDate(hijriMonthTable[++index]))) > 0)
        {
            // do nothing
        }
        // Zero means the date is exactly a year start, so that row is kept. Otherwise the loop
        // went one row past the date.
        if (numDays != 0)
        {
            index--;
        }
        TimeSpan2 span = time.subtract(toDate(hijriMonthTable[index]));
        int newyear = index + 1318; // 1318 is base year
        int newMonth = 1;
        int newDay = 1;
        // The number of days left over is the day of year.
        double newDayAsDouble = span.getTotalDays();
        // Find out which month we're in by getting the
        // appropriate length from the durations array.
        int durationIndex = 0;
        int durationValue;
        durationValue = hijriMonthTable[index][durationIndex];
        // The low bit gives the current month's length: 29 or 30.
        int daysInMonth = 29 + (durationValue & 0x1);
        while (newDayAsDouble >= (double)daysInMonth)
        {
            // keep removing the months
            newDayAsDouble -= daysInMonth;
            // Shifting brings the next month's bit into position.
            durationValue = durationValue >> 1;
            daysInMonth = 29 + (durationValue & 0x1);
            newMonth++;
        }
        // Leftover whole days are zero-based; the cast drops the time of day.
        newDay += ((int)newDayAsDouble);
        // Set all the out values.
        year[0] = newyear;
        month[0] = newMonth;
        day[0] = newDay;
    }

    private static void fillGregorianDate(int year, int month, int day, int[] gyear, int[] gmonth,
            int[] gday)
    {
        // Convert an Hijri date to a Gregorian date.
        int newDay = day - 1;
        // The year must lie within the table starting at 1318, or the array index throws.
        int yearIndex = year - 1318; // 1318 is base year
        DateTime date = toDate(hijriMonthTable[yearIndex]);
        int monthLength = hijriMonthTable[yearIndex][0];
        // Add days to first of the month in question.
        for (int i = 1; i < month; i++)
        {
            // Adds the lengths of the months before month; month 1 adds nothing. Example: month 3
            // with low bits 01 adds 30 + 29.
            newDay += 29 + (monthLength & 0x1);
            monthLength = monthLength >> 1;
        }
        // Add to gregorian date.
        DateTime newTime = date.addDays(newDay);
        gyear[0] = newTime.getYear();
        gmonth[0] = newTime.getMonth();
        gday[0] = newTime.getDay();
    }

    private static long getTicksFromHijri(int year, int month, int day)
    {
        int[] gyear = new int[1];
        int[] gmonth = new int[1];
        int[] gday = new int[1];
        fillGregorianDate(year, month, day, gyear, gmonth, gday);
        // The result is a day count, so the difference between two calls is in days.
        return CalendarTableFactory.toAbsoluteDays(gyear[0], gmonth[0], gday[0]);
    }

    /*
     * Returns the Hijri year, day of year, month or day of the date, based on the date part.
     */
    int getDatePart(DateTime date, int part)
    {
        // One-element arrays act as out parameters.
        int[] hijriYear = new int[1];
        int[] hijriMonth = new int[1];
        int[] hijriDay = new int[1];
        // The Year/Month/Day parts are costly calculations. We will calculate
        // all of them here.
        checkTicksRange(date.getTicks());
        fillHijriDate(date, hijriYear, hijriMonth, hijriDay);
        int mhijriYear = hijriYear[0];
        int mhijriMonth = hijriMonth[0];
        int mhijriDay = hijriDay[0];
        switch (part)
        {
        case 0: /* Year */
            return (mhijriYear);
        case 2: /* Month */
            return (mhijriMonth);
        case 3: /* Day */
            return (mhijriDay);
        case 1: /* DayOfYear */
            long tdayHijri = getTicksFromHijri(mhijriYear, mhijriMonth, mhijriDay);
            long tyearHijri = getTicksFromHijri(mhijriYear, 1, 1);
            // Example: day 3 of month 1 is 2 days after the year start, plus 1 gives 3.
            return (int)((tdayHijri - tyearHijri) + 1);
        default: // This should never be here
            throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
        }
    }

    private static DateTime toDate(int[] dateInArray)
    {
        // Index 0 is skipped because it holds the month-length bits.
        return new DateTime(dateInArray[1], dateInArray[2], dateInArray[3]);
    }

}
