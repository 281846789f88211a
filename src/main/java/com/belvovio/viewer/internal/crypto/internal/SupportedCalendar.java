/*
 * Describes a calendar limited to years 1960 through 2049 with 14 months and 3 eras. It answers
 * its date range directly and passes day and month-start calculations to a CalendarHelper. The
 * month tables are static and shared by every instance, while each instance builds its own helper
 * over them.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class SupportedCalendar extends CalendarBase {
    private static LoadOptions3[] monthTables = CalendarHelper.createTables(14);

    private CalendarHelper helper = new CalendarHelper(this, monthTables);
    private static FixedDecimal minDate = new FixedDecimal(1960, 1, 28);
    private static FixedDecimal maxDate = new FixedDecimal(new FixedDecimal(2050, 1, 22, 23, 59, 59, 999).getTicks() + 9999L);
    private static int[][] dayTable = {};

    @Override
    public final FixedDecimal getMinDate() {
        return minDate;
    }

    @Override
    public final FixedDecimal getMaxDate() {
        return maxDate;
    }

    @Override
    final int getMinYear() {
        return 1960;
    }

    @Override
    final int getMaxYear() {
        return 2049;
    }

    @Override
    final FixedDecimal getMinSupported() {
        return minDate;
    }

    @Override
    final FixedDecimal getMaxSupported() {
        return maxDate;
    }

    @Override
    final int getDayTable(int year, int month) {
        // Rows are indexed from 1960, so 1975 reads row 15; a year outside the range throws
        // IllegalArgumentException instead of indexing.
        if (year >= 1960 && year <= 2049) {
            return dayTable[year - 1960][month];
        }

        throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
    }

    @Override
    final int getDayNumber(int julianDay, FixedDecimal date) {
        return helper.getDayNumber(julianDay, date);
    }

    @Override
    final int getDayOfYear(int year, int month) {
        return helper.getDayOfYear(year, month);
    }

    @Override
    public final int getDayNumberOf(FixedDecimal date) {
        return helper.getDayNumberOf(date);
    }

    @Override
    final int getEraCount() {
        return 3;
    }

    @Override
    public final int getMonthCount() {
        return 14;
    }

    @Override
    public final int[] getMonthStarts() {
        return helper.getMonthStarts();
    }
}
