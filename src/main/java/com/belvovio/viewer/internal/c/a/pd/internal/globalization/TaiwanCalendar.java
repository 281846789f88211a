package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.calendar.CalendarData;
import com.belvovio.viewer.internal.c.a.pd.internal.calendar.EraCalendarHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class TaiwanCalendar extends LunisolarCalendarBase
{
    /**
     * The helper gets this instance during field initialization, before the constructor body runs.
     * Because the field is per-instance, a clone made by deepClone builds its own helper rather
     * than sharing one.
     */
    EraCalendarHelper delegate = new EraCalendarHelper(this, CalendarData.getTaiwanEraInfo());
    static DateTime minDate = new DateTime(1912, 2, 18);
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
        return delegate.getEra(dateTime);
    }

    @Override
    public int[] getEras()
    {
        return delegate.getEras();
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
        // The unset marker -1 is replaced by a fixed 99 here, not by the last supported year.
        if (twoDigitYearMax == -1)
            twoDigitYearMax = 99;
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
        TaiwanCalendar result = new TaiwanCalendar();
        // An unset source gives the clone 99, because the value is read through the getter.
        result.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return result;
    }

    @Override
    int getGregorianYear(int year, int era)
    {
        // Era validation and conversion happen entirely in the helper, and no year bounds are
        // checked here, unlike in getYearInfo.
        return delegate.getGregorianYear(year, era);
    }

    @Override
    int getYear(int year, DateTime dateTime)
    {
        return delegate.getYear(year, dateTime);
    }

    @Override
    int getYearInfo(int year, int month)
    {
        if (year < 1912 || year > 2050)
            throw new ArgumentOutOfRangeException2("year");

        // Year 1912 maps to row 0 and year 2050 to row 138. The month is used directly as the
        // column index.
        return daysInMonthTable[year - 1912][month];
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
        return 1912;
    }

    @Override
    DateTime getMinDate()
    {
        return minDate;
    }

    private static final int[][] daysInMonthTable = CalendarData.getTaiwanYearInfo();
}
