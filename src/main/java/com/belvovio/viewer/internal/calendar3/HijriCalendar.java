package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;
import com.belvovio.viewer.internal.core.shared.system.errors.ArgumentOutOfRangeException2;

/// <summary>
/// This class implements the Hijri calendar.
/// </summary>
public class HijriCalendar extends EraCalendar {
    public static int defaultEra = 1;
    /**
     * This is the lower bound of the supported range. getMinDate and getMinDateValue both return
     * this shared instance.
     */
    static DateValue MIN_DATE = new DateValue(918, 2, 14);
    static DateValue MAX_DATE;
    private static final int[][] daysTable;

    static {
        DateValue maxLastDay = new DateValue(2051, 2, 10, 23, 59, 59, 999);
        // This is the last millisecond of the day plus 9999 ticks. At 10,000 ticks per
        // millisecond, the bound lands on the final tick before the next day.
        MAX_DATE = new DateValue(maxLastDay.getTicks() + 9999L);
        daysTable = CalendarTables.getHijriMonthDays();
    }

    /// <summary>
    /// Returns the era of the date value in this instance.
    /// </summary>
    @Override
    public int getEra(DateValue date) {
        // Dates outside MIN_DATE..MAX_DATE are rejected before the fixed era 1 is returned.
        super.checkTicks(date.getTicks());
        return (1);
    }

    /// <summary>
    /// Returns an array of era values.
    /// </summary>
    @Override
    public int[] getEras() {
        return (new int[]{1});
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
    /// initialized the year is set to the last supported year.
    /// </summary>
    @Override
    public int getYear()
    {
          // The value -1 marks an unset year. The first read stores the last supported year.
          if (year == -1) {
              year = getMaxYear();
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
    public Object copy()
    {
        HijriCalendar result = new HijriCalendar();
        result.setYear(getYear());
        return result;
    }

    @Override
    int normalizeYear(int year, int era) {
        // Era 0 and era 1 are both accepted as the single era. Years are already absolute, so they
        // are returned unchanged.
        if (era != 0 &&
                era != 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
        if (year < 918 || year > 2050) {
            throw new ArgumentOutOfRangeException2("year");
        }
        return (year);
    }

    @Override
    int adjustYear(int year, DateValue date) {
        return year;
    }

    @Override
    public int getDaysInMonth(int year, int month) {
        if (year < 918 || year > 2050) {
            throw new ArgumentOutOfRangeException2("year");
        }
        // Rows are indexed by year - 918, so year 918 is row 0 and year 2050 is row 1132. The
        // month value is used directly as the column index and is not checked here.
        return (daysTable[year - 918][month]);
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
        return (918);
    }

    @Override
    DateValue getMinDateValue() {
        return (MIN_DATE);
    }
}
