/*
 * Defines a calendar with a single era whose valid years are 918 through 2050. It has fixed
 * earliest and latest DateTime bounds and reads month lengths from a per-year table in
 * CalendarData. The year checks, month lengths and date bounds all rely on the same year range.
 * The calendar id is filled in lazily from the maximum year.
 */
package com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.data.CalendarData;

public class EraCalendar extends Calendar2 {
    public static int defaultEra = 1;

    static DateTime minDate = new DateTime(918, 2, 14);
    /**
     * Assigned in the static block below because it is derived from another DateTime: the last
     * millisecond of the final day plus 9999 ticks.
     */
    static DateTime maxDate;

    static {
        DateTime date = new DateTime(2051, 2, 10, 23, 59, 59, 999);
        maxDate = new DateTime(date.getTicks() + 9999);
    }

    /**
     * Rows are indexed by year minus 918, so year 918 reads row 0 and year 2050 reads row 1132;
     * the table needs at least 1133 rows.
     */
    private static final int[][] monthDays = CalendarData.getMonthDaysTable();

    @Override
    public int setDateTime(DateTime datetime) {
        super.checkTicksRange(datetime.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{ 1 };
    }

    @Override
    DateTime getLatestDate() {
        return maxDate;
    }

    @Override
    DateTime getEarliestDate() {
        return minDate;
    }

    @Override
    int getMinYear() {
        return 918;
    }

    @Override
    int getMaxYear() {
        return 2050;
    }

    @Override
    int getMonthDays(int year, int month) {
        if (year >= 918 && year <= 2050) {
            return monthDays[year - 918][month];
        }
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    int toYear(int year, DateTime date) {
        return year;
    }

    @Override
    int checkYear(int year, int era) {
        // The era is checked before the year, so an invalid era fails even when the year is in
        // range; era 0 is accepted as well as 1.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year >= 918 && year <= 2050) {
            return year;
        }
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public int getId() {
        // -1 marks an unset id; the first call stores getMaxYear, 2050, and later calls return the
        // stored value.
        if (calendarId == -1) {
            calendarId = getMaxYear();
        }
        return calendarId;
    }

    @Override
    public DateTime getMinDate() {
        return minDate;
    }

    @Override
    public Object copy() {
        EraCalendar calendar = new EraCalendar();
        calendar.setId(getId());
        return calendar;
    }

    @Override
    public DateTime getMaxDate() {
        return maxDate;
    }
}
