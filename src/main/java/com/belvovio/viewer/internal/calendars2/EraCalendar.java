/*
 * Single-era calendar covering years 918 through 2050, with month lengths taken from a shared
 * year-by-month table and fixed minimum and maximum dates. Validation rejects eras other than 0
 * and 1 and years outside that range, and the two-digit-year limit defaults to the last supported
 * year.
 */
package com.belvovio.viewer.internal.calendars2;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.globalization2.CalendarTables;

public class EraCalendar extends BaseCalendar
{
    public static int currentEra = 1;
    static DateTime minDate = new DateTime(918, 2, 14);
    /**
     * The maximum is the last millisecond of 10 February 2051, moved 9999 ticks further.
     */
    static DateTime maxDate = new DateTime(new DateTime(2051, 2, 10, 23, 59, 59, 999).getTicks() + 9999L);
    private static final int[][] yearMonthTable = CalendarTables.getYearMonthTable();

    @Override
    public int setDateTime(DateTime time)
    {
        // Only the tick range is checked; the era returned is always 1.
        super.validateTicks(time.getTicks());
        return 1;
    }


    @Override
    public int[] getEras()
    {
        return new int[]{1};
    }


    @Override
    public DateTime getMaxSupportedDate()
    {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDate()
    {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax()
    {
        // lazily set the default on first access
        if (twoDigitYearMax == -1)
        {
            twoDigitYearMax = getMaxYear();
        }

        return twoDigitYearMax;
    }

    @Override
    public int getEraCount()
    {
        return 1;
    }


    @Override
    public Object deepClone()
    {
        // A clone carries only the two-digit-year limit; reading it here also sets the default
        // 2050 on this instance if it is still unset.
        EraCalendar clone = new EraCalendar();
        clone.setTwoDigitYearMax(getTwoDigitYearMax());
        return clone;
    }

    @Override
    int validateYearEra(int year, int era)
    {
        if (era != 0 && era != 1)
        {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 918 || year > 2050)
        {
            throw new ArgumentOutOfRangeException("year");
        }

        return year;
    }

    @Override
    int normalizeYear(int year, DateTime time)
    {
        return year;
    }

    @Override
    int getDaysInMonth(int year, int month)
    {
        if (year < 918 || year > 2050)
        {
            throw new ArgumentOutOfRangeException("year");
        }
        // Rows start at year 918, so 918 is row 0 and 2050 is row 1132; month is an unchecked
        // direct index into the row.
        return yearMonthTable[year - 918][month];
    }

    @Override
    int getMaxYear()
    {
        return 2050;
    }

    @Override
    DateTime getMaxDate()
    {
        return maxDate;
    }

    @Override
    int getMinYear()
    {
        return 918;
    }

    @Override
    DateTime getMinDate()
    {
        return minDate;
    }

}
