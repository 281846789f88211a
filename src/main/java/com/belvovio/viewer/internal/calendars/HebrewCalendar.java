/*
 * Converts instants counted in 100-nanosecond ticks into a Hebrew year, month and day using two
 * precomputed tables. For each Gregorian year from 1583, the year table gives the Hebrew date of
 * January 1 and a year type, and the year type selects a row of month lengths. The day, month and
 * year getters all go through getDatePart. It checks the tick range, gets the Hebrew date of the
 * matching January 1 from getYearInfo, then walks forward month by month. A single era, 1, is
 * reported, and the two-digit-year limit is filled in lazily in the inherited field.
 */
package com.belvovio.viewer.internal.calendars;

import com.belvovio.viewer.internal.lib.core.base.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

@ArrayMarker
public class HebrewCalendar extends CalendarBase
{
	/**
	 * First day the tables cover; offset 0 in getYearInfo is Gregorian 1583.
	 */
	static final DateTimeTicks minDate = new DateTimeTicks(1583, 1, 1);
	static final DateTimeTicks maxDate;
	private static final int[] yearTable = com.belvovio.viewer.internal.lib.core.base.common.culture.CalendarTables.getYearTable();
	private static final int[][] monthLengths = com.belvovio.viewer.internal.lib.core.base.common.culture.CalendarTables.getMonthLengthTable();
	
	static
	{
		// Millisecond precision stops at .999, so 9999 more ticks are added to reach the last tick
		// of the final covered day, and checkDateRange treats that tick as inclusive.
		DateTimeTicks lastDay = new DateTimeTicks(2239, 9, 29, 23, 59, 59, 999);
		maxDate = new DateTimeTicks(lastDay.getTicks() + 9999L);
	}
	
	public HebrewCalendar()
	{
	}
	
	@Override
	public int[] getEras()
	{
		return new int[]
				{
						1
				};
	}
	
	@Override
	public DateTimeTicks getMaxDate()
	{
		return maxDate;
	}
	
	@Override
	public DateTimeTicks getMinDate()
	{
		return minDate;
	}
	
	@Override
	public int getTwoDigitYearMax()
	{
		// -1 marks an unset value; the first read stores 5790.
		if (this.twoDigitYearMax == -1)
		{
			this.twoDigitYearMax = 5790;
		}
		return this.twoDigitYearMax;
	}
	
	@Override
	public void setTwoDigitYearMax(int value)
	{
		super.checkReadOnly();
		// 99 skips the range test; any other value must lie in 5343 to 5999 or checkYearValue
		// throws.
		if (value != 99)
		{
			checkYearValue(value, 1, "value");
		}
		this.twoDigitYearMax = value;
	}
	
	@Override
	public int getDayOfMonth(DateTimeTicks time)
	{
		return getDatePart(time.getTicks(), 3);
	}
	
	
	@Override
	public int getDayOfWeek(DateTimeTicks time)
	{
		// Whole days since tick zero, shifted by one, modulo 7; day 0 gives 1 and day 6 gives 0.
		return (int)(time.getTicks() / 864000000000L + 1L) % 7;
	}
	
	
	@Override
	public int getEra(DateTimeTicks time)
	{
		return 1;
	}
	
	@Override
	public int getMonth(DateTimeTicks time)
	{
		return getDatePart(time.getTicks(), 2);
	}
	
	@Override
	public int getYear(DateTimeTicks time)
	{
		return getDatePart(time.getTicks(), 0);
	}
	
	
	public Object deepClone()
	{
		HebrewCalendar e = new HebrewCalendar();
		// Only the two-digit-year limit is carried over, and the setter checks it again.
		e.setTwoDigitYearMax(getTwoDigitYearMax());
		return e;
	}
	
	static void checkEra(int era)
	{
		// Era 0 is accepted as well as 1.
		if (era != 0 &&
				era != 1)
		{
			throw new ArgumentOutOfRangeException2("era");
		}
	}
	
	private static void checkYearValue(int year, int era, String argName)
	{
		checkEra(era);
		if (year < 5343 ||
				year > 5999)
		{
			throw new ArgumentOutOfRangeException2(argName);
		}
	}
	private static void checkDateRange(long time)
	{
		if (time < minDate.getTicks() || time > maxDate.getTicks())
		{
			throw new ArgumentOutOfRangeException2("time");
		}
	}
	
	// part: 0 = year, 2 = month, 3 = day
	static int getDatePart(long ticks, int part)
	{
		checkDateRange(ticks);
		DateTimeTicks time = new DateTimeTicks(ticks);
		int year = time.getYear();
		int month = time.getMonth();
		int day = time.getDay();
		// One-element arrays act as out parameters, which getYearInfo fills with the starting
		// month and day.
		int[] hyear = { 0 };
		int[] hmonth = { 0 };
		int[] dayForHebrewMonth = { 0 };
		// Hebrew year in which the Gregorian year begins
		hyear[0] = year + 3760;
		int HebrewYearType = getYearInfo(year, hyear, hmonth, dayForHebrewMonth);
		int lunarYear = hyear[0];
		int lunarMonth = hmonth[0];
		int lunarDay = dayForHebrewMonth[0];
		long d = com.belvovio.viewer.internal.lib.core.base.common.culture.CalendarTables.getDayNumber(year, month, day);
		// On January 1 the table values are already the answer; otherwise the days elapsed since
		// January 1 are added to them.
		if (month != 1 || day != 1)
		{
			long day1 = d - com.belvovio.viewer.internal.lib.core.base.common.culture.CalendarTables.getDayNumber(year, 1, 1);
			// Example: start on day 25 of a 30-day month with 10 days elapsed; 35 > 30, so the
			// else branch moves to the next month, leaves 10 - 5 = 5 days, and ends on day 1 + 4 =
			// 5.
			if (day1 + dayForHebrewMonth[0] <= monthLengths[HebrewYearType][hmonth[0]])
			{
				lunarDay = lunarDay + (int)day1;
			}
			else
			{
				lunarMonth++;
				lunarDay = 1;
				day1 = day1 - (monthLengths[HebrewYearType][hmonth[0]] - dayForHebrewMonth[0]);
				// A day1 of exactly 1 is the first day of the next month, so lunarDay stays 1.
				if (day1 > 1L)
				{
					while (day1 > monthLengths[HebrewYearType][lunarMonth])
					{
						day1 = day1 - monthLengths[HebrewYearType][lunarMonth];
						lunarMonth++;
						// Past month 13, or on a zero-length month in a shorter year type, the
						// count wraps to month 1 of the next Hebrew year. The month test runs
						// first, so no row is read beyond index 13. The new type comes from the
						// next Gregorian year's entry, whose January 1 falls in the Hebrew year
						// just entered.
						if (lunarMonth > 13 || monthLengths[HebrewYearType][lunarMonth] == 0)
						{
							lunarYear++;
							HebrewYearType = yearTable[(year + 1 - 1583) * 2 + 1];
							lunarMonth = 1;
						}
					}
					
					lunarDay = lunarDay + (int)(day1 - 1L);
				}
			}
		}
		if (part == 0)
		{
			return lunarYear;
		}
		if (part == 2)
		{
			return lunarMonth;
		}
		if (part == 3)
		{
			return lunarDay;
		}
		// Any other part selector is rejected.
		throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
	}
	
	// The year table holds two entries per Gregorian year from 1583: an encoded start day and the Hebrew year type.
	static int getYearInfo(int gregorianYear, int[] hebrewYear, int[] hebrewMonth, int[] hebrewDay)
	{
		int offset = gregorianYear - 1583;
		// Offsets 0 through 656 span Gregorian 1583 to 2239, the same years as minDate and
		// maxDate.
		if (offset >= 0 && offset <= 656)
		{
			int index = offset * 2;
			hebrewDay[0] = yearTable[index];
			int yearType = yearTable[index + 1];
			// The first entry is a coded start. 0, 31, 32 and 33 map to fixed month and day pairs,
			// 30 means day 30 of month 3, and any other value is a day in month 4, so an entry of
			// 15 gives month 4, day 15.
			switch (hebrewDay[0])
			{
				case 0:
					hebrewMonth[0] = 5;
					hebrewDay[0] = 1;
					return yearType;
				case 30:
					hebrewMonth[0] = 3;
					return yearType;
				case 31:
					hebrewMonth[0] = 5;
					hebrewDay[0] = 2;
					return yearType;
				case 32:
					hebrewMonth[0] = 5;
					hebrewDay[0] = 3;
					return yearType;
				case 33:
					hebrewMonth[0] = 3;
					hebrewDay[0] = 29;
					return yearType;
				default:
					hebrewMonth[0] = 4;
					return yearType;
			}
		}
		throw new ArgumentOutOfRangeException2("gregorianYear");
	}
}
