/*
 * Implements a Gregorian calendar with a single era, numbered 1, whose date parts come from a
 * time's tick count. Year, month and day are extracted by AdaptiveResampler.getDatePart with a
 * part selector, while the day of week is computed here from whole days. The two-digit year limit
 * lives in the inherited twoDigitYearMax.
 */
package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.core.shared.engine.platform.records3.AdaptiveResampler;

@MarkerAttribute
public class GregorianCalendar2 extends Calendar2
{
	int calendarType;
	public static int defaultType = 1;

	public GregorianCalendar2()
	{
		this(1);
	}

	/**
	 * Only types 1 to 12 are accepted; any other value throws before the field is set.
	 */
	public GregorianCalendar2(int type)
	{
		if (type >= 1 && type <= 12)
		{
			this.calendarType = type;
		}
		else
		{
			throw new ArgumentOutOfRangeException2("type");
		}
	}

	public int getCalendarType()
	{
		return this.calendarType;
	}

	@Override
	public int[] getEras()
	{
		return new int[]{1};
	}

	@Override
	public DateTimeNow getMaxSupportedDateTime()
	{
		return DateTimeNow.MAX_VALUE.copy();
	}

	@Override
	public DateTimeNow getMinSupportedDateTime()
	{
		return DateTimeNow.MIN_VALUE.copy();
	}

	@Override
	public int getTwoDigitYearMax()
	{
		// An unset value (-1) defaults to 2029
		if (this.twoDigitYearMax == -1)
		{
			this.twoDigitYearMax = 2029;
		}

		return this.twoDigitYearMax;
	}

	@Override
	public void setTwoDigitYearMax(int year)
	{
		// The read-only check runs before the range check, so a read-only calendar refuses even a
		// valid year.
		super.checkReadOnly();
		if (year >= 99 && year <= 9999)
		{
			this.twoDigitYearMax = year;
		}
		else
		{
			throw new ArgumentOutOfRangeException2("year");
		}
	}

	@Override
	public int getDayOfMonth(DateTimeNow time)
	{
		return AdaptiveResampler.getDatePart(time.getTicks(), 3);
	}

	/**
	 * Counts whole days from tick 0 and shifts by one, giving 0 to 6 for non-negative ticks. Tick
	 * 0 gives 1, and 5 whole days give (5+1)%7 = 6.
	 */
	@Override
	public int getDayOfWeek(DateTimeNow time)
	{
		// 864000000000 ticks make one day
		return (int) (time.getTicks() / 864000000000L + 1L) % 7;
	}

	@Override
	public int getEra(DateTimeNow time)
	{
		return 1;
	}

	@Override
	public int getMonth(DateTimeNow time)
	{
		return AdaptiveResampler.getDatePart(time.getTicks(), 2);
	}

	@Override
	public int getYear(DateTimeNow time)
	{
		return AdaptiveResampler.getDatePart(time.getTicks(), 0);
	}

	/**
	 * Accepts era 0 as well as 1, the only era; the date fields go to DateTimeNow without further
	 * checks here.
	 */
	@Override
	public DateTimeNow toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
	{
		if (era != 0 && era != 1)
		{
			throw new ArgumentOutOfRangeException2("era");
		}
		else
		{
			return new DateTimeNow(year, month, day, hour, minute, second, millisecond);
		}
	}

	@Override
	public int getId()
	{
		return 1;
	}

	/**
	 * The source's limit is read through getTwoDigitYearMax, so an unset -1 arrives as 2029, and
	 * the new calendar then checks it against the 99 to 9999 range.
	 */
	@Override
	public Object deepClone()
	{
		GregorianCalendar2 copy = new GregorianCalendar2(this.getCalendarType());
		copy.setTwoDigitYearMax(this.getTwoDigitYearMax());
		return copy;
	}
}
