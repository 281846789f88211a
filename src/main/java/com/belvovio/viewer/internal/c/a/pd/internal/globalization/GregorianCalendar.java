/*
 * Converts between a tick count and year, month and day parts for a calendar with one era and
 * years 1 to 9999. getDatePart splits a tick count by counting 1461-day four-year cycles, and
 * toTicks builds the count back from year, month and day. Both treat a year divisible by 4 as leap
 * and share a two-day offset, so tick 0 falls on 3 January of year 1. The getters pass a part code
 * to getDatePart, and methods taking a year, month and day run validateYear, validateMonth and
 * validateDay first. addMonths splits the date, moves the month, clamps the day and rebuilds the
 * ticks through toTicks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.calendar.CalendarHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

@MarkerAttribute
public class GregorianCalendar extends CalendarBase {
    public static final int ERA_AD = 1;
    /**
     * Upper year bound shared by validateYear, getCheckedYear and the accepted range of
     * setTwoDigitYearMax.
     */
    int maxYear = 9999;

    public GregorianCalendar() {
        // Stores 2029 in the inherited field; getTwoDigitYearMax returns the literal 2029 instead
        // of reading it.
        this.twoDigitYearMax = 2029;
    }

    @Override
    public DateTime addMonths(DateTime time, int months) {
        // 120000 months is 10000 years, enough to cross the whole 1 to 9999 range in either
        // direction.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException2("months");
        }

        int y = getDatePart(time.getTicks(), 0);
        int m = getDatePart(time.getTicks(), 2);
        int d = getDatePart(time.getTicks(), 3);
        // i counts zero-based months from January of year y, so March (m = 3) plus 10 months gives
        // i = 12, which is January of y + 1.
        int i = m - 1 + months;
        int n;
        int q;
        // Java division and remainder truncate toward zero, so a negative i needs its own
        // formulas: i = -1 gives n = 12, q = y - 1, and i = -12 gives n = 1, q = y - 1.
        if (i < 0) {
            n = 12 + (i + 1) % 12;
            q = y + (i - 11) / 12;
        } else {
            n = i % 12 + 1;
            q = y + (i / 12);
        }

        int[] daysArray = q % 4 == 0 && (q % 100 != 0 || q % 400 == 0)
                ? CalendarHelper.DAYS_TO_MONTH_366 : CalendarHelper.DAYS_TO_MONTH_365;
        var maxDay = daysArray[n] - daysArray[n - 1];
        // Clamps to the last day of the target month, so 31 January plus one month becomes the
        // last day of February.
        if (d > maxDay)
            d = maxDay;
        // The remainder by one day's ticks carries the input's time of day over to the new date.
        var r = toTicks(q, n, d) + time.getTicks() % 864000000000L;
        CalendarHelper.checkAddResult(r, getMaxSupportedDate(), getMinSupportedDate());

        return new DateTime(r);
    }

    @Override
    public DateTime addYears(DateTime time, int years) {
        // A 29 February moved by whole years lands on the last February day that addMonths allows
        // for the target year.
        return addMonths(time, years * 12);
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        validateYear(year, era);
        validateMonth(month);

        // Only divisibility by 4 picks the 366-day table here, as in isLeapYear.
        var daysArray = year % 4 == 0 ? CalendarHelper.DAYS_TO_MONTH_366 : CalendarHelper.DAYS_TO_MONTH_365;
        // The cumulative count before the next month minus the count before this month is this
        // month's length.
        return daysArray[month] - daysArray[month - 1];
    }

    @Override
    public int getDaysInYear(int year, int era) {
        if(!isLeapYear(year, era)) {
            return 365;
        }
        return 366;
    }

    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        validateYear(year, era);
        return 0;
    }

    @Override
    public int getMonth(DateTime time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        validateYear(year, era);
        return 12;
    }

    @Override
    public DateTime getMaxSupportedDate() {
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinSupportedDate() {
        return DateTime.MIN_VALUE.copy();
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        // Whole days since tick 0, plus one, modulo 7; tick 0 itself gives 1.
        int i = (int) ((time.getTicks() / 864000000000L) + 1) % 7;
        return i;
    }

    @Override
    public int getDayOfYear(DateTime time) {
        return getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getYear(DateTime time) {
        return getDatePart(time.getTicks(), 0);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        // Month goes first because validateDay indexes the month tables with m and m - 1; year and
        // era are checked afterwards inside isLeapYear.
        validateMonth(month);
        validateDay(year, month, day);
        return isLeapYear(year, era) && (month == 2) && (day == 29);
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        validateYear(year, era);
        validateMonth(month);
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        validateYear(year, era);
        return (year % 4 == 0);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        validateYear(year, era);
        validateMonth(month);
        validateDay(year, month, day);
        if (millisecond < 0 || millisecond >= 1000) {
            throw new ArgumentOutOfRangeException2("millisecond");
        }

        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadHourMinuteSecond");
        }

        TimeSpan2 span = new TimeSpan2(0, hour, minute, second, millisecond);
        return new DateTime(toTicks(year, month, day) + span.getTicks());
    }

    @Override
    public int getTwoDigitYearMax() {
        return 2029;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // super.checkReadOnly runs before the range check, so it sees every call, whether the
        // value is in range or not.
        super.checkReadOnly();
        if (value < 99 || value > this.maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public int getCheckedYear(int i) {
        if (i > this.maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }
        return super.getCheckedYear(i);
    }

    @Override
    public int getMinEra() {
        return 1;
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public Object deepClone() {
        // The new instance gets its value through setTwoDigitYearMax, so it goes through the same
        // read-only and range checks as any other setter call.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return calendar;
    }

    static void validateDay(int y, int m, int d) {
        // Tick 0 is 3 January of year 1, so 1 and 2 January would need negative ticks; they are
        // rejected with a null argument name.
        if ((y == 1) && (m == 1) && (d < 3)) {
            throw new ArgumentOutOfRangeException2(null);
        }

        int[] daysArray = y % 4 == 0 ? CalendarHelper.DAYS_TO_MONTH_366 : CalendarHelper.DAYS_TO_MONTH_365;
        int days = daysArray[m] - daysArray[m - 1];
        if (d < 1 || d > days) {
            throw new ArgumentOutOfRangeException2("day");
        }
    }

    static void validateEra(int e) {
        if ((e != 0) && (e != 1)) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    static void validateMonth(int i) {
        if ((i < 1) || (i > 12)) {
            throw new ArgumentOutOfRangeException2("month");
        }
    }

    void validateYear(int y, int e) {
        validateEra(e);
        if ((y <= 0) || (y > this.maxYear)) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }

    static long toTicks(int y, int m, int d) {
        int[] daysArray = 0 != y % 4 ? CalendarHelper.DAYS_TO_MONTH_365 : CalendarHelper.DAYS_TO_MONTH_366;
        // Days in all whole years before y, with one leap day per four years: y = 5 gives 4 * 365
        // + 1 = 1461.
        int n = (y - 1) * 365 + (y - 1) / 4;
        // shifted back by two days; getDatePart adds them again
        long ticks = ((n + daysArray[m - 1]) + (d - 1) - 2) * 864000000000L;
        return ticks;
    }

    static int getDatePart(long ticks, int part) {
        // y holds a day count here, not a year, with the two days that toTicks removed added back.
        int y = (int) ((ticks + 1728000000000L) / 864000000000L);
        // whole four-year cycles of 1461 days
        int n4 = y / 1461;
        y -= n4 * 1461;
        int m;
        // n1 is the year within the cycle; the cycle's last day, 1460, divides to 4 and is clamped
        // to 3 so it stays in the leap year.
        int n1 = y / 365;
        if (n1 == 4) {
            n1 = 3;
        }
        // Part codes are 0 for year, 1 for day of year, 2 for month, and any other value for day
        // of month.
        if (part == 0) {
            return (n4 * 4) + n1 + 1;
        }

        int d = y - n1 * 365;
        if (part == 1) {
            return d + 1;
        }

        // The fourth year of each cycle (n1 = 3) is the leap one, since its year number n4 * 4 + 4
        // is divisible by 4.
        int[] daysArray = n1 == 3 ? CalendarHelper.DAYS_TO_MONTH_366 : CalendarHelper.DAYS_TO_MONTH_365;

        // Starting at d / 64 never passes the right month because no month exceeds 31 days; for d
        // = 59 in a common year the loop stops at m = 3.
        for (m = d >> 6; d >= daysArray[m]; m++) {
        }

        if (part == 2) {
            return m;
        }

        // The offset from the month's first day, plus one; d = 59 in a common year gives 1 March.
        return (d - daysArray[m - 1]) + 1;
    }
}
