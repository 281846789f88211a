/*
 * Implements a Hijri calendar over the fixed Gregorian span 1960–2049, derived from
 * LunisolarCalendar. It answers per-year questions from a static days table shared by all
 * instances. It keeps the supported date bounds in static fields set once at class load. Era
 * lookups go to a CalendarHelper built with the Hijri data set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.calendarutil.CalendarHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;

public class HijriCalendar extends LunisolarCalendar
{

    /**
     * Each instance builds its own helper and passes itself in, so helper calls can reach back
     * into this calendar.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getHijriData());
    static DateTime minDate;
    static DateTime maxDate;
    /**
     * One row per Gregorian year starting at 1960, indexed by getYearInfo as year - 1960.
     */
    private final static int[][] daysTable;  	
	static
    {
		minDate = new DateTime (1960, 1, 28);
		DateTime temp = new DateTime(2050, 1, 22, 23, 59, 59, 999);
		// A day is 864,000,000,000 ticks, so a tick is 100 ns; adding 9999 ticks to the
		// 23:59:59.999 value moves maxDate to the last tick of 22 January 2050.
		maxDate = new DateTime(temp.getTicks() + 9999);
		daysTable = CalendarData.getDaysTable();
    }

    public static final int ERA = 1;

    @Override
	public int getEra(DateTime DateTime)
    {
		return helper.getEra(DateTime);
    }

    @Override
	public int[] getEras()
    {
		return helper.getEras();
    }


    @Override
	public DateTime getMinSupportedDate()
    {
        return maxDate;
    }

    @Override
	public DateTime getMaxSupportedDate()
    {
        return minDate;
    }

    @Override
	public int getQuarterCount()
    {
        return 4;
    }
	

    @Override
	public int getTwoDigitYearMax()
    {
        // -1 marks an unset limit; the first read fixes it at 99, and later reads return the
        // stored value.
        if (needsRefresh == -1)
        {
            needsRefresh = 99;
        }
        return needsRefresh;
    }

    @Override
	public Object deepClone()
    {
        // A fresh instance picks up the static tables again; only the two-digit-year limit is
        // carried over.
        HijriCalendar newClone = new HijriCalendar();

        newClone.setTwoDigitYearMax(getTwoDigitYearMax());
        return newClone;
    } 	
	 
    @Override
	int getAbsoluteYear(int year, int era)
    {
		return helper.getYearInfo(year, era);
    }
   
    @Override
	int getEraForYear(int year, DateTime newerDate)
    {
		return helper.getEraForYear(year, newerDate);
    }

    @Override
	int getYearInfo(int year, int index)
    {
        // Only 1960..2049 have table rows; for example, year 1975 with index 2 reads
        // daysTable[15][2].
        if (year < 1960 || year > 2049)
            throw new ArgumentOutOfRangeException("year");


        return daysTable[year - 1960][index];
    }

    @Override
	int getMaxYear()
    {
        return 2049;
    }

    @Override
	DateTime getMaxDate()
    {
        return maxDate;
    }

    @Override
	int getMinYear()
    {
        return 1960;
    }

    @Override
	DateTime getMinDate()
    {
        return minDate;
    }

   
}
