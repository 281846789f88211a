/*
 * Supplies a single-era calendar covering years 1901 through 2100, with fixed minimum and maximum
 * dates and month lengths looked up in a per-year table built once when the class loads. Era and
 * year arguments are checked against that range before use, and values outside it raise
 * ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.compat.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;

@CalendarMarker
public class ChineseLunisolarCalendar extends EraCalendar {

    public static int DEFAULT_INDEX = 1;
    static DateValue MIN_DATE = new DateValue(1901, 2, 19);
    static DateValue MAX_DATE;

    static {
        // The upper bound starts from 23:59:59.999 on 28 January 2101 and adds 9999 more ticks, so
        // it lies just past that instant rather than exactly on it.
        DateValue lastDate = new DateValue(2101, 1, 28, 23, 59, 59, 999);
        MAX_DATE = new DateValue(lastDate.getTicks() + (long)(long)9999);
    }

    /**
     * Rows are indexed by year minus 1901 and columns by month, and the table is shared by all
     * instances.
     */
    private static final int[][] DAYS_PER_MONTH = CalendarTables.build();

    @Override
    public int getEra(DateValue date) {
        // Stores the date's ticks in the inherited state before answering; the era returned is
        // always 1.
        super.setTicks(date.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateValue getMaxDate() {
        return MAX_DATE;
    }

    @Override
    public DateValue getMinDate() {
        return MIN_DATE;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object copy() {
        ChineseLunisolarCalendar result = new ChineseLunisolarCalendar();

        // Only the year is carried over to the copy.
        result.setYear(this.getYear());

        return result;
    }

    @Override
    int getMinYear() {
        return 1901;
    }

    @Override
    DateValue getMinDateValue() {
        return MIN_DATE;
    }

    @Override
    int getMaxYear() {
        return 2100;
    }

    @Override
    DateValue getMaxDateValue() {
        return MAX_DATE;
    }

    @Override
    int normalizeYear(int year, int era) {
        // Era 0 is accepted alongside 1, and the year passes through unchanged only when it lies
        // in 1901..2100.
        if (era != 0 && era != 1)
            throw new ArgumentOutOfRangeException2("era");

        if (year <= 2100 && year >= 1901)
            return year;

        throw new ArgumentOutOfRangeException2("year");
    }

    @Override
    int adjustYear(int year, DateValue date) {
        return year;
    }

    @Override
    public int getDaysInMonth(int year, int month) {
        if (year < 1901 || year > 2100)
            throw new ArgumentOutOfRangeException2("year");

        // Year 1950 reads row 49. The month is not range-checked here, so an index beyond the row
        // raises ArrayIndexOutOfBoundsException.
        return DAYS_PER_MONTH[year - 1901][month];
    }
}
