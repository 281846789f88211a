package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

/**
 * Base for calendars. A year of -1 means not set yet, and a read-only instance rejects setYear.
 */
@CalendarMarker
public abstract class CalendarBase implements Cloneable, com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable {

    public static int currentEra = 0;

    private boolean readOnly;
    int year = -1;

    protected CalendarBase() {
    }

    //
    // Return an array of the eras of this calendar.
    //

    public abstract int[] getEras();

    public DateValue getMinDate() {
        return DateValue.MAX_VALUE.copy();
    }

    public DateValue getMaxDate() {
        return DateValue.MIN_VALUE.copy();
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int value) {
        checkReadOnly();
        this.year = value;
    }

    //
    // Return the number of eras in this calendar.
    //
    public abstract int getEraCount();

    //
    // Returns the day-of-month part of the specified Date.
    //
    public abstract int getDayOfMonth(DateValue dateValue);

    //
    // Returns the day-of-week part of the specified Date.
    //
    public abstract int getDayOfWeek(DateValue dateValue);

    //
    // Returns the day-of-year part of the specified Date.
    //
    public abstract int getDayOfYear(DateValue dateValue);

    // Returns the number of days in the given year of era 0.
    public int getDaysInYear(int year) {
        return getDaysInMonth(year, 0);
    }

    public abstract int getDaysInMonth(int year, int month);

    // Returns the era for the specified Date value.
    public abstract int getEra(DateValue dateValue);

    //
    // Returns the month part of the specified DateValue.
    //
    public abstract int getMonth(DateValue dateValue);

    //
    // Returns the week of year part of the specified Date.
    //
    public int getWeekOfYear(DateValue dateValue, int rule, int firstDayOfWeek) {
        // firstDayOfWeek must be 0..6. Rule 0 counts from January 1, rule 1 needs a full 7-day
        // first week, and rule 2 needs at least 4 days.
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2("firstDayOfWeek");
        }
        switch (rule) {
            default:
                throw new ArgumentOutOfRangeException2("rule");
            case 1:
                return this.getWeekOfYearRule(dateValue, rule, firstDayOfWeek, 7);
            case 2:
                return this.getWeekOfYearRule(dateValue, rule, firstDayOfWeek, 4);
            case 0:
                return this.getWeekOfYearRule0(dateValue, firstDayOfWeek);
        }
    }

    //
    // Returns the year part of the specified DateValue.
    //
    public abstract int getYearOf(DateValue date);

    @Override
    public Object clone() {
        // Built through copy(), and the clone is always writable, whatever the source's state.
        CalendarBase clone = (CalendarBase) this.copy();
        clone.setReadOnly(false);
        return clone;
    }

    void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    //
    // Internal method to help converting hour/minute/second/millisecond to ticks
    //

    static long toTicks(int hour, int minute, int second, int millisecond) {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            // Hour must be 0..23 and minute and second 0..59. Millisecond is checked separately
            // with its own message.
            throw new ArgumentOutOfRangeException2((String) null);
        }
        if (millisecond < 0 || millisecond >= 1000) {
            throw new ArgumentOutOfRangeException2("millisecond");
        }
        // One millisecond is 10,000 ticks, e.g. 01:00:00.500 gives 36,000,000,000 + 5,000,000
        // ticks.
        return CalendarBase.timeToTicks(hour, minute, second) + millisecond * 10000L;
    }

    static long timeToTicks(int hour, int minute, int second) {
        long totalSeconds = (long) hour * 3600L + (long) minute * 60L + (long) second;
        // 922337203685 is Long.MAX_VALUE divided by 10,000,000, so the multiply below cannot
        // overflow a long.
        if (totalSeconds > 922337203685L || totalSeconds < -922337203685L) {
            throw new ArgumentOutOfRangeException2("Overflow_TimeSpanTooLong");
        }
        return totalSeconds * 10000000L;
    }

    int getWeekOfYearRule0(DateValue dateValue, int firstDayOfWeek) {
        int dayOfYear = this.getDayOfYear(dateValue) - 1;
        int firstDay = dayOfYear % 7;
        int dayOfWeek = this.getDayOfWeek(dateValue);
        // Adding 14 keeps the operand positive before % 7. For example, dayOfYear 0 on dayOfWeek 3
        // with firstDayOfWeek 0 gives adjustment 3, so week 1.
        int adjustment = (dayOfWeek - firstDay - firstDayOfWeek + 14) % 7;
        return (dayOfYear + adjustment) / 7 + 1;
    }

    void checkReadOnly() {
        if (this.readOnly) {
            throw new InvalidOperationException2("InvalidOperation_ReadOnly");
        }
    }

    int getWeekOfYearRule(DateValue dateValue, int rule, int firstDayOfWeek, int firstWeekDayThreshold) {
        int num1 = this.getDayOfYear(dateValue) - 1;
        // num2 is the number of days from January 1 up to the first firstDayOfWeek. Adding 14
        // keeps the % 7 operand non-negative.
        int num2 = (firstDayOfWeek - (this.getDayOfWeek(dateValue) - num1 % 7) + 14) % 7;
        // A leading partial week with at least threshold days counts as week 1. With threshold 4
        // and num2 5, num2 becomes -2, so January 1 falls in week 1.
        if (num2 != 0 && num2 >= firstWeekDayThreshold) {
            num2 -= 7;
        }
        int num3 = num1 - num2;
        if (num3 >= 0) {
            return num3 / 7 + 1;
        }
        // the date belongs to the last week of the previous year
        return this.getWeekOfYearRule(dateValue.addDays(-(num1 + 1)), rule, firstDayOfWeek, firstWeekDayThreshold);
    }
}
