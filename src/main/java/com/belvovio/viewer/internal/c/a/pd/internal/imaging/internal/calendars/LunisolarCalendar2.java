/*
 * Implements a lunisolar calendar as a thin layer over a CalendarHelper built with the lunisolar
 * data set. Date arithmetic, field extraction, validation and conversion to DateTime all go to the
 * helper. The helper receives this instance. Locally the class keeps the two-digit-year limit in
 * the inherited needsRefresh field, with a default of 4362. toFourDigitYear hands that limit to
 * the helper. The class reports a single quarter and the full DateTime range as its supported
 * bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public class LunisolarCalendar2 extends CalendarBase
{
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getLunisolarData());
    /**
     * Public, static and not final, so any code can reassign it; this class does not read it.
     */
    public static int ERA = 1;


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
        // -1 is the unset marker; the first read stores 4362.
        if (needsRefresh == -1)
        {
            needsRefresh = 4362;
        }

        return needsRefresh;
    }

    @Override
	public void setTwoDigitYearMax(int year)
    {
        // bottom() runs before validation, so it runs even when the year is rejected.
        super.bottom();
        // Accepted limits are 99 up to the helper's maximum year.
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
        return 1;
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

    @Override
	public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
    {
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
		// Reading the limit here may also set the 4362 default as a side effect.
		return helper.toFourDigitYear(year, getTwoDigitYearMax());
    }

    @Override
	public Object deepClone()
    {
        // Only the two-digit-year limit is carried over, through the validating setter.
        LunisolarCalendar2 newClone = new LunisolarCalendar2();

        newClone.setTwoDigitYearMax(getTwoDigitYearMax());
		return newClone;
    }
}
