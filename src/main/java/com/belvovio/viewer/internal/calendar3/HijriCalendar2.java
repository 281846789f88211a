package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;

/**
 * Hijri calendar support.
 */
@CalendarMarker
public class HijriCalendar2 extends CalendarBase {

    // days per month bitmap ( bit set=30 days / bit not set=29 days ),
    // followed by the Gregorian year, month and day of the first day of the Hijri year
    private static final int[][] hijriTable = CalendarTables.getHijriTable();
    /**
     * minDate is the first supported instant.
     */
    static DateValue minDate = new DateValue(1900, 4, 30);
    static DateValue maxDate;

    static {
        DateValue date = new DateValue(2029, 5, 13, 23, 59, 59, 999);
        // 999 ms is 9,990,000 ticks, and adding 9999 ticks lands on the very last tick of that
        // day.
        maxDate = new DateValue(date.getTicks() + 9999);
    }

    public int[] getEras() {
        return new int[]{1};
    }

    public DateValue getMinDate() {
        return HijriCalendar2.maxDate;
    }

    public DateValue getMaxDate() {
        return HijriCalendar2.minDate;
    }

    public int getYear() {
        if (this.year == -1) {
            this.year = 1451;
        }
        return year;
    }

    public void setYear(int year) {
        // Accepts 99 or 1318..1450. Range is checked before read-only, so a bad value on a
        // read-only calendar reports the range error.
        if (year != 99 && (year < 1318 || year > 1450)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.checkReadOnly();
        this.year = year;
    }

    public int getDayOfMonth(DateValue dateValue) {
        return this.getDatePart(dateValue, 3);
    }

    public int getDayOfWeek(DateValue dateValue) {
        // 864,000,000,000 ticks make one day. Whole days since tick 0, plus one, modulo 7 give
        // 0..6, e.g. day 0 gives 1.
        return (int) (dateValue.getTicks() / 864000000000L + 1) % 7;
    }

    public int getDayOfYear(DateValue dateValue) {
        return this.getDatePart(dateValue, 1);
    }

    public int getDaysInMonth(int year, int month) {
        checkYearEra(year, month);
        return getDaysInHijriYear(year);
    }

    public int getEra(DateValue dateValue) {
        checkTicks(dateValue.getTicks());
        return 1;
    }

    public int getMonth(DateValue dateValue) {
        return this.getDatePart(dateValue, 2);
    }

    public int getYearOf(DateValue dateValue) {
        return this.getDatePart(dateValue, 0);
    }

    public int getEraCount() {
        return 1;
    }

    public Object copy() {
        HijriCalendar2 calendar = new HijriCalendar2();
        calendar.setYear(this.getYear());
        return calendar;
    }

    static void checkEra(int era) {
        // Only eras 0 and 1 pass.
        if (era < 0 || era > 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    //
    // Will check if ticks is within the supported range
    //
    static void checkTicks(long ticks) {
        // Both bounds are inclusive.
        if (HijriCalendar2.maxDate.getTicks() < ticks || HijriCalendar2.minDate.getTicks() > ticks) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    //
    // Will check if year and era are valid hijri number / era
    //
    static void checkYearEra(int year, int era) {
        HijriCalendar2.checkEra(era);
        if (year < 1318 || year > 1450) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }

    // Converts a Gregorian date to Hijri year, month and day using the Hijri table.
    static private void toHijriParts(DateValue dateValue, int[] parts_year, int[] parts_month, int[] parts_day) {
        // Approximately get the year
        int num = (int) ((dateValue.getTicks() - minDate.getTicks()) / 864000000000L) / 355;
        // Refine our search
        while (dateValue.compareTo(dateFromRow(hijriTable[++num])) > 0) {
            ;
        }
        // An exact match means dateValue is the first day of that row's year. Otherwise it belongs
        // to the row before.
        if (dateValue.compareTo(dateFromRow(hijriTable[num])) != 0) {
            num--;
        }
        EnumValue timeSpan = dateValue.subtract(dateFromRow(hijriTable[num]));
        parts_year[0] = num + 1318;
        parts_month[0] = 1;
        parts_day[0] = 1;
        // Add month and day to the 1st of this Hijri year
        double days = timeSpan.getTotalDays();
        // Bit 0 describes month 1 and each shift moves to the next month. A set bit means 30 days,
        // e.g. low bits 0b01 give 30 then 29.
        int dayMonthInfo = hijriTable[num][0];
        int daysInMonth = 29 + (dayMonthInfo & 1);
        while (days >= daysInMonth) {
            days -= daysInMonth;
            dayMonthInfo >>= 1;
            daysInMonth = 29 + (dayMonthInfo & 1);
            ++parts_month[0];
        }
        // The cast drops the time-of-day fraction of the day count.
        parts_day[0] += (int) days;
    }

    // Converts a Hijri date to Gregorian year, month and day using the Hijri table.
    static private void toGregorianParts(int hijriYear, int hijriMonth, int hijriDay, int[] parts_year, int[] parts_month, int[] parts_day) {
        // The day is zero-based from the first of the year. Nothing here checks the year range, so
        // row must index hijriTable.
        int day = hijriDay - 1;
        int row = hijriYear - 1318;
        DateValue dateValue = dateFromRow(hijriTable[row]);
        int dayMonthInfo = hijriTable[row][0];
        // Add the days of the preceding months
        for (int month = 1; month < hijriMonth; ++month) {
            day += (29 + (dayMonthInfo & 1));
            dayMonthInfo >>= 1;
        }
        dateValue = dateValue.addDays(day);
        parts_year[0] = dateValue.getYear();
        parts_month[0] = dateValue.getMonth();
        parts_day[0] = dateValue.getDay();
    }

    static private long dateToTicks(int year, int month, int day) {
        int[] parts_year = new int[1];
        int[] parts_month = new int[1];
        int[] parts_day = new int[1];
        toGregorianParts(year, month, day, parts_year, parts_month, parts_day);
        return CalendarTables.dateToTicks(parts_year[0], parts_month[0], parts_day[0]);
    }

    //
    // Returns the year (0), day-of-year (1), month (2) or day-of-month (3) of the given date.
    //
    int getDatePart(DateValue dateValue, int part) {
        int[] parts_year = new int[1];
        int[] parts_month = new int[1];
        int[] parts_day = new int[1];
        // The range check runs first, so out-of-range dates throw before any table lookup.
        HijriCalendar2.checkTicks(dateValue.getTicks());
        toHijriParts(dateValue, parts_year, parts_month, parts_day);
        int year = parts_year[0];
        int month = parts_month[0];
        int day = parts_day[0];
        switch (part) {
            // Part 1 is day-of-year, built from the difference to month 1, day 1 of the same year.
            // Any part other than 0..3 throws.
            default:
                if (part == 1) {
                    return (int) ((dateToTicks(year, month, day) - dateToTicks(year, 1, 1)) / 864000000000L + 1);
                }
                throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
            case 0:
                return year;
            case 2:
                return month;
            case 3:
                return day;
        }
    }

    //
    // This is an internal method to get the number of days in the given Hijri year.
    //

    static int getDaysInHijriYear(int year) {
        int sum = 0;
        int dayMonthInfo = hijriTable[year - 1318][0];
        // Twelve months of 29 or 30 days give 348..360, e.g. six 30-day months give 354.
        for (int i = 1; i <= 12; ++i) {
            sum += 29 + (dayMonthInfo & 1);
            dayMonthInfo >>= 1;
        }
        return sum;
    }

    private static DateValue dateFromRow(int[] table) {
        // Row layout: [0] is the month bitmap, and [1], [2], [3] are the Gregorian year, month and
        // day.
        return new DateValue(table[1], table[2], table[3]);
    }
}
