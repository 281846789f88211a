package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarEngine;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;
import com.belvovio.viewer.internal.core.shared.system.errors.ArgumentOutOfRangeException2;

/// <summary>
/// Era-based calendar covering the years 1912 to 2050.
/// </summary>
@CalendarMarker
public class JapaneseCalendar extends EraCalendar {
    /**
     * Era lookups and year conversions are delegated to this engine, built over the Japanese era
     * table.
     */
    CalendarEngine arithmetic = new CalendarEngine(this,
                                                   CalendarTables.getJapaneseEras());

    static DateValue MIN_DATE = new DateValue(1912, 2, 18);
    static DateValue MAX_DATE;
    private static final int[][] daysTable;

    static {
        DateValue maxLastDay = new DateValue(2051, 2, 10, 23, 59, 59, 999);
        // This is the last millisecond of the day plus 9999 ticks, which reaches the final tick of
        // that day.
        MAX_DATE = new DateValue(maxLastDay.getTicks() + 9999L);
        daysTable = CalendarTables.getJapaneseMonthDays();
    }

    /// <summary>
    /// Returns the era of the date value in this instance.
    /// </summary>
    @Override
    public int getEra(DateValue date) {
        return arithmetic.getEra(date);
    }

    /// <summary>
    /// Returns an array of era values.
    /// </summary>
    @Override
    public int[] getEras() {
        return arithmetic.getEraIds();
    }

    /// <summary>
    /// Returns the latest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMaxDate() {
        return (MAX_DATE);
    }

    /// <summary>
    /// Returns the earliest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMinDate() {
        return (MIN_DATE);
    }

    /// <summary>
    /// Returns the current year. When the current calendar way first
    /// initialized the year is set to 99.
    /// </summary>
    @Override
    public int getYear()
            {
                  if (year == -1) {
                      // The value -1 marks an unset year. The first read stores 99.
                      year = 99;
                  }
                  return year;
              }

    /// <summary>
    /// Returns the number of eras available in the current calendar.
    /// </summary>
    @Override
    public int getEraCount() {
        return (1);
    }

    @Override
    public Object copy() {
        JapaneseCalendar result = new JapaneseCalendar();
        result.setYear(getYear());
        return result;
    }

    @Override
    int normalizeYear(int year, int era) {
        // Converts an era-relative year into an absolute year through the engine. No range check
        // is done here.
        return (arithmetic.getAbsoluteYear(year, era));
    }

    @Override
    int adjustYear(int year, DateValue date) {
        // Maps an absolute year back to its year within the era containing date.
        return (arithmetic.getEraYear(year, date));
    }

    @Override
    public int getDaysInMonth(int year, int month) {
        if (year < 1912 || year > 2050) {
            throw new ArgumentOutOfRangeException2("year");
        }
        // Rows are indexed by year - 1912, so year 1912 is row 0 and year 2050 is row 138. The
        // month value is used as the column index without a check.
        return (daysTable[year - 1912][month]);
    }

    @Override
    int getMaxYear() {
        return (2050);
    }

    @Override
    DateValue getMaxDateValue() {
        return (MAX_DATE);
    }

    @Override
    int getMinYear() {
        return (1912);
    }

    @Override
    DateValue getMinDateValue() {
        return (MIN_DATE);
    }
}
