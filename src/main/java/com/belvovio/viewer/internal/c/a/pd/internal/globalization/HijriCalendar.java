/*
 * Models a calendar covering years 918 through 2050 in one era, where a calendar year passes to
 * the base class unchanged as the Gregorian year. Each year's data is read from a static table
 * from CalendarData, with the row chosen by subtracting 918 from the year. The bounding dates and
 * the table are static and shared by all instances. The only per-instance state used here is
 * twoDigitYearMax, which deepClone carries over.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.calendar.CalendarData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

public class HijriCalendar extends LunisolarCalendarBase
{
    public static int currentEra = 1;

    static DateTime minDate = new DateTime(918, 2, 14);
    static DateTime maxDate;

    static
    {
        // The upper bound lies 9999 ticks past the last millisecond of the range.
        DateTime dt = new DateTime(2051, 2, 10, 23, 59, 59, 999);
        maxDate = new DateTime(dt.getTicks() + 9999L);
    }

    @Override
    public int getEra(DateTime dateTime)
    {
        // The base-class range check runs before the fixed era is returned, so a date outside the
        // supported range is not simply given era 1.
        super.checkTicksRange(dateTime.getTicks());
        return 1;
    }

    @Override
    public int[] getEras()
    {
        return new int[] {1};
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
        // -1 means unset; the last supported year is stored as the default on first read.
        if (twoDigitYearMax == -1)
            twoDigitYearMax = getMaxCalendarYear();
        return twoDigitYearMax;
    }

    @Override
    public int getAlgorithmType()
    {
        return 1;
    }

    @Override
    public Object deepClone()
    {
        HijriCalendar result = new HijriCalendar();
        // Reading through the getter means an unset source (-1) gives the clone 2050, not an unset
        // value.
        result.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return result;
    }

    @Override
    int getGregorianYear(int year, int era)
    {
        // Era 0 is accepted alongside 1, and the era is checked before the year. For example, year
        // 1000 with era 2 reports "era", while year 2051 with era 1 reports "year".
        if (era == 0 || era == 1)
        {
            if (year >= 918 && year <= 2050)
                return year;
            throw new ArgumentOutOfRangeException2("year");
        }
        throw new ArgumentOutOfRangeException2("era");
    }

    @Override
    int getYear(int year, DateTime dateTime)
    {
        return year;
    }

    @Override
    int getYearInfo(int year, int month)
    {
        if (year < 918 || year > 2050)
            throw new ArgumentOutOfRangeException2("year");

        // Year 918 maps to row 0 and year 2050 to row 1132. The month is used unchanged as the
        // column index.
        return daysInMonthTable[year - 918][month];
    }

    @Override
    int getMaxCalendarYear()
    {
        return 2050;
    }

    @Override
    DateTime getMaxDate()
    {
        return maxDate;
    }

    @Override
    int getMinCalendarYear()
    {
        return 918;
    }

    @Override
    DateTime getMinDate()
    {
        return minDate;
    }

    private static final int[][] daysInMonthTable = CalendarData.getHijriYearInfo();
}
