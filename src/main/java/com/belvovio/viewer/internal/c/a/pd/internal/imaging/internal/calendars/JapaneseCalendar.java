/*
 * Implements a Japanese calendar by forwarding nearly every date computation to a CalendarHelper
 * built with the Japanese data set. The class itself handles only a few things: the two-digit-year
 * limit stored in the inherited needsRefresh field, the range check in toFourDigitYear, cloning
 * and the supported-date bounds. Because each helper is given this instance, helper results can
 * depend on the overridden methods here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public class JapaneseCalendar extends CalendarBase
{
    /**
     * A single shared instance; getMaxSupportedDate hands it out directly rather than through
     * copy().
     */
    static final DateTime MinDate = new DateTime(1868, 9, 8);
    /**
     * A new helper is built for each calendar instance, so clones do not share helper state.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getJapaneseData());

	@Override
	public int getEraCount()
	{
		return 1;
	}
	@Override
	public int[] getEras()
	{
		return helper.getEras();
	}


    @Override
	public DateTime getMinSupportedDate()
    {
		// Goes through copy() rather than handing out the shared MIN_VALUE constant.
		return DateTime.MIN_VALUE.copy();
    }

    @Override
	public DateTime getMaxSupportedDate()
    {
		return MinDate;
    }

    @Override
	public int getTwoDigitYearMax()
    {
        // -1 is the unset marker; the first read stores 99 as the default.
        if (needsRefresh == -1)
        {
            needsRefresh = 99;
        }

        return needsRefresh;
    }

    @Override
	public void setTwoDigitYearMax(int year)
    {
        // The base-class bottom() call runs before the range check, so it runs even when the year
        // is then rejected.
        super.bottom();
        // Accepted limits are 99 up to the helper's maximum year; 98, for example, throws.
        if (year < 99 || year > helper.getMaxYear())
            throw new ArgumentOutOfRangeException("year");

        needsRefresh = year;
    }

    @Override
	public DateTime addMonths(DateTime DateTime, int months)
    {
		return helper.addMonths(DateTime, months);
    }

    @Override
	public DateTime addYears(DateTime DateTime, int years)
    {
		return helper.addYears(DateTime, years);
    }

    @Override
	public int getDayOfMonth(DateTime DateTime)
    {
		return helper.getDayOfMonth(DateTime);
    }

    @Override
	public int getDayOfWeek(DateTime DateTime)
    {
		return helper.getDayOfWeek(DateTime);
    }

    @Override
	public int getDayOfYear(DateTime DateTime)
    {
		return helper.getDayOfYear(DateTime);
    }

    @Override
	public int getEra(DateTime DateTime)
    {
		return helper.getEra(DateTime);
    }

    @Override
	public int getMonth(DateTime DateTime)
    {
		return helper.getMonth(DateTime);
    }

    @Override
	public int getYear(DateTime DateTime)
    {
		return helper.getYear(DateTime);
    }
  
    @Override
	public int getDaysInMonth(int year, int month, int era)
    {
		return helper.getDaysInMonth(year, month, era);
    }

    @Override
	public int getDaysInYear(int year, int era)
    {
		return helper.getDaysInYear(year, era);
    }

    @Override
	public int getLeapMonth(int year, int era)
    {
		return helper.getLeapMonth(year, era);
    }

    @Override
	public int getMonthsInYear(int year, int era)
    {
		return helper.getMonthsInYear(year, era);
    }

    @Override
	public boolean isLeapYear(int year, int era)
    {
		return helper.isLeapYear(year, era);
    }

    @Override
	public int getQuarterCount()
    {
        return 4;
    }

    @Override
	public boolean isLeapDay(int year, int month, int day, int era)
    {
		return helper.isLeapDay(year, month, day, era);
    }

    @Override
	public boolean isValidDate(int year, int month, int day)
    {
		return helper.isValidDate(year, month, day);
    }

    /**
     * Package-private hook used by the base class; the check is done by the helper.
     */
    @Override
	boolean isValidMonthOf(int year, int era)
    {
		return helper.isValidMonthOf(year, era);
    }

    @Override
	public DateTime toDateTime(int year, int month, int day,
                                  int hour, int minute, int second, int millisecond, int era)  {

		return helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }
	

    @Override
	public int getDaysInPeriod(DateTime DateTime, int years, int months)
    {
		return helper.getDaysInPeriod(DateTime, years, months);
    }

    @Override
	public int toFourDigitYear(int year)
    {
        // Any year from 1 to the helper's maximum is returned unchanged, so 5 stays 5 and is not
        // widened using the two-digit-year limit.
        if (year <= 0)
        {
            throw new ArgumentOutOfRangeException("year");
        }
        else if (year > helper.getMaxYear())
            throw new ArgumentOutOfRangeException("year");


        return year;
    }

    @Override
    public Object deepClone()
    {
        // Only the two-digit-year limit is copied, and it passes through setTwoDigitYearMax again,
        // so the clone runs the same bottom() call and range check.
        JapaneseCalendar newClone = new JapaneseCalendar();

        newClone.setTwoDigitYearMax(getTwoDigitYearMax());
        return newClone;
    } 
    
}
