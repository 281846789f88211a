/*
 * Implements the Julian calendar directly on 100-ns ticks, where one day is 864,000,000,000 ticks
 * and every fourth year is a leap year. getDatePart turns ticks into year, day of year, month or
 * day of month. getAbsoluteDate turns a date back into ticks. Both use a two-day shift, and the
 * two shifts cancel each other. The static validators for era (0 or 1), year (1..maxYear), month
 * and day run before any table lookup. They guard the indexing into the CalendarData cumulative
 * day arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public class JulianCalendar extends CalendarBase
{
    public final static int	ERA = 1;
    /**
     * Upper bound used by validateYear, setTwoDigitYearMax and toFourDigitYear.
     */
    int maxYear = 9999;

    public JulianCalendar()
    {
        // The constructor stores 2029, and setTwoDigitYearMax may replace it.
        needsRefresh = 2029;
    }

	@Override
	public int getEraCount()
	{
		return 1;
	}
	@Override
	public int[] getEras()
	{
        return new int[] {ERA};
	}
	@Override
	public DateTime getMinSupportedDate()
	{
		return	DateTime.MIN_VALUE.copy();
	}
	@Override
	public DateTime getMaxSupportedDate()
	{
		return DateTime.MAX_VALUE.copy();
	}
	@Override
	public int getTwoDigitYearMax()
	{
		// Returns the constant 2029 without reading needsRefresh.
		return 2029;
	}
	@Override
	public void setTwoDigitYearMax(int year)
	{
		super.bottom();
		if (year < 99 || year > maxYear)
            throw new ArgumentOutOfRangeException("year");

        needsRefresh = year;		
	}
    
    @Override
	public DateTime addMonths(DateTime DateTime, int months)
    {
        // ±120000 months is ±10000 years, which keeps the year arithmetic within int range.
        if (months < -120000 || months > 120000)
        {
            throw new ArgumentOutOfRangeException("months");
        }

        int y = getDatePart(DateTime.getTicks(), 0);
        int m = getDatePart(DateTime.getTicks(), 2);
        int d = getDatePart(DateTime.getTicks(), 3);
        // i is a zero-based month index counted from January of year y.
        int i = m - 1 + months;
        if (i >= 0)
        {
            m = i % 12 + 1;
            y = y + i / 12;
        }
        else
        {
            // For negative i, the result relies on Java's truncating division and remainder. For
            // example, March (m=3) minus 5 months gives i=-3, so m = 12 + (-2 % 12) = 10 and y
            // changes by -14/12 = -1. That is October of the previous year.
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }
     
        // Month lengths come from the difference of adjacent entries in the cumulative array
        // chosen by the year%4 leap rule.
        int[] days =  y % 4 == 0 ? CalendarData.LEAP_DAYS : CalendarData.NON_LEAP_DAYS;            

        int daysInMonth = days[m] - days[m - 1];
        // The day is clamped to the month's length, so 31 January plus one month becomes the last
        // day of February.
        if (d > daysInMonth)
        {
            d = daysInMonth;
        }

        // The remainder modulo one day keeps the original time of day.
        long n = getAbsoluteDate(y, m, d) + DateTime.getTicks() % 864000000000L;
        CalendarData.checkRange(n, getMaxSupportedDate(), getMinSupportedDate());
		return new DateTime(n);
    }

    @Override
	public DateTime addYears(DateTime DateTime, int years)
    {
        return addMonths(DateTime, years * 12);
    }

    @Override
	public int getDayOfMonth(DateTime DateTime)
    {
        return getDatePart(DateTime.getTicks(), 3);
    }

    @Override
	public int getDayOfWeek(DateTime DateTime)
    {
        // Whole days since tick 0 plus one, modulo 7, so tick 0 yields 1.
        return (int) (((DateTime.getTicks() / 864000000000L) + 1) %  7);
    }

    @Override
	public int getDayOfYear(DateTime DateTime)
    {
        return getDatePart(DateTime.getTicks(), 1);
    }

    @Override
	public int getDaysInMonth(int year, int month, int era)
    {
        validateYear(year, era);
        validateMonth(month);
        int[] days = year % 4 == 0 ? CalendarData.LEAP_DAYS : CalendarData.NON_LEAP_DAYS;
        return days[month] - days[month - 1];
    }

    @Override
	public int getDaysInYear(int year, int era)
    {
        // isLeapYear validates the year and era first, so invalid input throws instead of
        // returning 365.
        return !isLeapYear(year, era) ? 365 : 366;
    }

    @Override
	public int getEra(DateTime DateTime)
    {
        return 1;
    }

    @Override
	public int getLeapMonth(int year, int era)
    {
        validateYear(year, era);
        return 0;
    }

    @Override
	public int getMonth(DateTime DateTime)
    {
       return getDatePart(DateTime.getTicks(), 2);
    }

    @Override
	public int getMonthsInYear(int year, int era)
    {
        validateYear(year, era);
        return 12;
    }

    @Override
	public int getYear(DateTime DateTime)
    {
		return getDatePart(DateTime.getTicks(), 0);
    }

    @Override
	public boolean isLeapDay(int year, int month, int day, int era)
    {
        validateMonth(month);
        validateDay(year, month, day);
        // isLeapYear also validates the year and era. It runs after the month and day checks.
        return isLeapYear(year, era) && month == 2 && day == 29;
    }

    @Override
	public boolean isValidDate(int year, int month, int era)
    {
        validateYear(year, era);
        validateMonth(month);
		return false;
    }

    @Override
	public boolean isLeapYear(int year, int era)
    {
        validateYear(year, era);
        return year % 4 == 0;
    }

	

    @Override
	public DateTime toDateTime(int year, int month, int day,
                                  int hour, int minute, int second, int millisecond, int era){
        validateYear(year, era);
        validateMonth(month);
        validateDay(year, month, day);
        if (millisecond < 0 || millisecond >= 1000)
        {
            throw new ArgumentOutOfRangeException("millisecond");
        }
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60){
            throw new ArgumentOutOfRangeException("ArgumentOutOfRange_BadHourMinuteSecond");
        }

        // The time of day is added as a KeywordItem span with zero days.
        KeywordItem ts = new KeywordItem(0, hour, minute, second, millisecond);
        return	new DateTime(getAbsoluteDate(year, month, day) + ts.getTicks());
    }

    @Override
	public int toFourDigitYear(int year)
    {
        // Only the upper bound is checked here; everything else is left to the base
        // implementation.
        if (year > maxYear)
            throw new ArgumentOutOfRangeException("year");

        return super.toFourDigitYear(year);
    }

	@Override
	public int getQuarterCount()
    {
        return 1;
    }
    
    @Override
    public Object deepClone()
    {
        JulianCalendar newClone = new JulianCalendar();

        newClone.setTwoDigitYearMax(getTwoDigitYearMax());
        return newClone;
    } 

    /**
     * getAbsoluteDate subtracts two days, so year 1, 1–2 January would map to negative ticks; 3
     * January of year 1 maps to the start of the day count.
     */
    static void validateDay(int year, int month, int day)
    {
        // The first two days of January in year 1 are rejected.
        if (year == 1 && month == 1 && day < 3)
            throw new ArgumentOutOfRangeException(null);
            

        // Uses the same year%4 rule as isLeapYear, so 29 February is accepted in years 4, 8, 12
        // and so on.
        int[] days = year % 4 == 0 ? CalendarData.LEAP_DAYS : CalendarData.NON_LEAP_DAYS;
        int daysInMonth = days[month] - days[month - 1];
        if (day < 1 || day > daysInMonth)
        {
            throw new ArgumentOutOfRangeException("day");
        }
    }

    static void validateEra(int era)
    {
        if (era != 0 && era != ERA)
            throw new ArgumentOutOfRangeException("era");
    }

    static void validateMonth(int month)
    {
        if (month < 1 || month > 12)
        {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    void validateYear(int year, int era)
    {
        validateEra(era);
        if (year <= 0 || year > maxYear)
            throw new ArgumentOutOfRangeException("year");
    }

    static long getAbsoluteDate(int year, int month, int day)
    {
        // The leap/non-leap table is chosen from the year before it is decremented.
        int[] days = 0 != year % 4 ? CalendarData.NON_LEAP_DAYS : CalendarData.LEAP_DAYS;
        year--;
        // After the decrement, year/4 counts the leap years that come before this one. For year 9,
        // that gives 8*365 + 2 days (years 4 and 8) before adding the day in the year and the
        // two-day shift.
        return 864000000000L * (year * 365 + year / 4 + days[month - 1] + day - 1 - 2);
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month
    static int getDatePart(long ticks, int part)
    {
        // The integer number of (whole) days since day 0
        int numDays = (int)((ticks + 1728000000000L) / 864000000000L);
        // Split into four-year cycles of 1461 days.
        int numQuadcents = numDays / 1461;
        // Each whole cycle contributes four years to the year count.
        int numYear = numQuadcents * 4;
        // numDay now represents the days into the current four-year cycle.
        int numDay = numDays - numQuadcents * 1461;

        // Corrections, to jump to the correct year.
        int rem = numDay / 365;
        // Only the last day of a cycle (numDay 1460) gives rem 4. Capping it at 3 keeps it in the
        // fourth year as day 365, which is reported as day of year 366.
        if (rem == 4)
        {
            rem = 3;
        }

        numYear += rem;
        numDay -= rem * 365;
        if (part == 0)
        {
            return numYear + 1;
        }
        if (part == 1)
        {
            return numDay + 1;
        }

        // The fourth year of each cycle (rem 3) is year 4k+4, which matches the year%4 leap test
        // used elsewhere.
        int[] episodeDays = rem == 3 ? CalendarData.LEAP_DAYS : CalendarData.NON_LEAP_DAYS;

        // Find the month by walking through the array of *Days until
        // we pass the correct month.
        int numMonth = (numDay >> 6);
        while (numDay >= episodeDays[numMonth])
            numMonth++;


        if(part == 2){
            return numMonth;
        }
        return numDay - episodeDays[numMonth - 1] + 1;
    }

}
