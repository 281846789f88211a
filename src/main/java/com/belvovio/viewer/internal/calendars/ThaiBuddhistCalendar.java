/*
 * Answers era, year, month, day and weekday queries through an EraCalendar helper built from the
 * Thai Buddhist era table. The date range is the full DateTimeTicks range, and the class holds its
 * own two-digit-year limit. Each instance builds its own helper and passes itself in.
 */
package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.lib.core.base.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

@ArrayMarker
public class ThaiBuddhistCalendar extends CalendarBase
{
	public static int currentEra = 1;
	com.belvovio.viewer.internal.culture.EraCalendar calendarHelper = new com.belvovio.viewer.internal.culture.EraCalendar(this, com.belvovio.viewer.internal.lib.core.base.common.culture.CalendarTables.getThaiBuddhistEraData());
	
	public ThaiBuddhistCalendar()
	{
	}
	
	@Override
	public int[] getEras()
	{
		return calendarHelper.getEraIds();
	}
	
	@Override
	public DateTimeTicks getMaxDate()
	{
		return DateTimeTicks.maxValue.copy();
	}
	
	@Override
	public DateTimeTicks getMinDate()
	{
		return DateTimeTicks.minValue.copy();
	}
	
	@Override
	public int getTwoDigitYearMax()
	{
		if (this.twoDigitYearMax == -1)
		{
			// -1 marks an unset value; the first read stores 2572.
			this.twoDigitYearMax = 2572;
		}
		return this.twoDigitYearMax;
	}
	
	@Override
	public void setTwoDigitYearMax(int value)
	{
		super.checkReadOnly();
		// Accepted values run from 99 up to the helper's minimum year; anything else throws and
		// leaves the field unchanged.
		if (value < 99 || value > calendarHelper.getMinYear())
		{
			throw new ArgumentOutOfRangeException2("year");
		}
		this.twoDigitYearMax = value;
	}
	
	@Override
	public int getDayOfMonth(DateTimeTicks time)
	{
		return calendarHelper.getDayOfMonth(time);
	}
	
	@Override
	public int getDayOfWeek(DateTimeTicks time)
	{
		return calendarHelper.getDayOfWeek(time);
	}
	
	@Override
	public int getEra(DateTimeTicks time)
	{
		return calendarHelper.getEra(time);
	}
	
	@Override
	public int getMonth(DateTimeTicks time)
	{
		return calendarHelper.getMonth(time);
	}
	
	@Override
	public int getYear(DateTimeTicks time)
	{
		return calendarHelper.getYear(time);
	}
	
	public Object deepClone()
	{
		ThaiBuddhistCalendar e = new ThaiBuddhistCalendar();
		// Only the two-digit-year limit is copied, and it passes through the setter's checks
		// again.
		e.setTwoDigitYearMax(getTwoDigitYearMax());
		return e;
	}
}
