/*
 * Implements an arithmetic lunar calendar on the shared calendar base, converting between tick
 * counts and year, month and day. Ticks become fields through getDatePart, which estimates the
 * year from elapsed days, corrects the estimate by one year, and walks the cumulative month table.
 * Fields become ticks through getAbsoluteDate. Both directions rely on getDaysToYearStart and the
 * leap rule, and they apply hijriAdjustment with opposite signs so that a round trip returns the
 * same date. Only one era exists, and inputs are range-checked before any arithmetic.
 */
package com.belvovio.viewer.internal.c.a.s.c.hQ.calendars;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ImageFormatException;

@ReflectedAttribute
public class HijriCalendar extends CrossPaintContext {
    static final DateTimeValue MAX_DATE = DateTimeValue.MAX_VALUE.copy();
    static final DateTimeValue MIN_DATE = new DateTimeValue(622, 7, 18);
    /**
     * Cumulative days before each month. Months alternate 30 and 29 days starting with 30, so
     * month 3 starts after 30 + 29 = 59 days.
     */
    static final int[] DAYS_TO_MONTH = {0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 355};
    /**
     * Day shift from -2 to 2. It is added when reading fields from ticks and subtracted when
     * building ticks from fields.
     */
    private int hijriAdjustment = 0;

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    public int getHijriAdjustment() {
        return hijriAdjustment;
    }

    public void setHijriAdjustment(int value) {
        // The range check runs before checkWritable, so an out-of-range value is reported even on
        // a read-only calendar.
        if (!(value >= -2 && value <= 2)) {
            throw new ArgumentOutOfRangeException2("HijriAdjustment");
        }

        super.checkWritable();
        hijriAdjustment = value;
    }

    @Override
    public DateTimeValue getMaxSupportedDate() {
        return MAX_DATE;
    }

    @Override
    public DateTimeValue getMinSupportedDate() {
        return MIN_DATE;
    }

    @Override
    public int getYearValue() {
        // A value of -1 is replaced by 1451 on first read, and that value is stored for later
        // calls.
        if (yearValue == -1) {
            yearValue = 1451;
        }

        return yearValue;
    }

    @Override
    public void setYearValue(int value) {
        // Writability is checked before the range here, the reverse of the order in
        // setHijriAdjustment.
        super.checkWritable();
        if (!(value >= 99 && value <= 9666)) {
            throw new ArgumentOutOfRangeException2("value");
        }

        yearValue = value;
    }

    @Override
    public int getDayOfMonth(DateTimeValue time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        // Whole days since tick zero, plus one, taken modulo 7. Tick 0 gives 1, and each later day
        // advances by one, wrapping from 6 to 0 after six days.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    public int getDaysInMonth(int year, int month, int era) {
        checkYearMonth(year, month, era);
        // Month 12 is the only month whose length depends on the year: 29 days, or 30 in a leap
        // year. Otherwise odd months have 30 days and even months 29.
        if (month == 12) {
            if (!isLeapYear(year, 0)) {
                return 29;
            }
            return 30;
        }
        if (month % 2 == 1) {
            return 30;
        }
        return 29;
    }

    public int getDaysInYear(int year, int era) {
        checkYearEra(year, era);
        if (!isLeapYear(year, 0)) {
            return 354;
        }
        return 355;
    }

    @Override
    public int getEra(DateTimeValue time) {
        checkTicksInRange(time.getTicks());
        return 1;
    }

    @Override
    public int getMonth(DateTimeValue time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTimeValue time) {
        return getDatePart(time.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era) {
        checkYearEra(year, era);
        // A year is leap when (11 * year + 14) mod 30 is below 11, which gives 11 leap years in
        // every 30. Year 2 gives 36 mod 30 = 6, so it is leap; year 1 gives 25, so it is common.
        return (11 * year + 14) % 30 < 11;
    }

    @Override
    public DateTimeValue toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // getDaysInMonth also validates year, month and era, so only the day needs its own check
        // here.
        int daysInMonth = getDaysInMonth(year, month, era);
        if (!(day >= 1 && day <= daysInMonth)) {
            throw new ArgumentOutOfRangeException2("day");
        }

        long absoluteDate = getAbsoluteDate(year, month, day);
        if (absoluteDate < 0) {
            throw new ArgumentOutOfRangeException2(null);
        }

        // Whole days become ticks at 864000000000 per day, and the time of day comes from the base
        // class conversion.
        long ticks = absoluteDate * 864000000000L + CrossPaintContext.toTimeTicks(hour, minute, second, millisecond);
        return new DateTimeValue(ticks);
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Copying through the setters re-runs their range and writability checks on the new
        // instance.
        HijriCalendar clone = new HijriCalendar();
        clone.setHijriAdjustment(getHijriAdjustment());
        clone.setYearValue(getYearValue());
        return clone;
    }

    private static void checkEra(int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    private static void checkTicksInRange(long ticks) {
        if (ticks < MIN_DATE.getTicks() || ticks > MAX_DATE.getTicks()) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    private static void checkYearMonth(int year, int month, int era) {
        checkYearEra(year, era);
        // Year 9666 is only partly covered: months after 4 are rejected in that year.
        if (year == 9666 && month > 4) {
            throw new ArgumentOutOfRangeException2("month");
        }
        if (!(month >= 1 && month <= 12)) {
            throw new ArgumentOutOfRangeException2("month");
        }
    }

    private static void checkYearEra(int year, int era) {
        checkEra(era);
        if (!(year >= 1 && year <= 9666)) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }

    private long getDaysToYearStart(int year) {
        // Whole 30-year cycles are counted arithmetically, and only the remaining years are summed
        // one at a time. The leap rule repeats every 30 years, so the loop can test years 1..n of
        // the first cycle. Year 3 gives 227013 + 355 (year 2, leap) + 354 (year 1) = 227722. Year
        // 31 gives 227013 + 10631 = 237644 with no loop.
        int yearsInCycles = (year - 1) / 30 * 30;
        // each whole 30-year cycle has 10631 days; year 1 starts at day 227013
        long days = yearsInCycles * 10631L / 30L + 227013L;
        for (int yearsLeft = year - yearsInCycles - 1; yearsLeft > 0; yearsLeft--) {
            days += (long) (354 + (isLeapYear(yearsLeft, 0) ? 1 : 0));
        }
        return days;
    }

    private long getAbsoluteDate(int year, int month, int day) {
        // Day 1 of month 1 maps to the year-start count itself. The adjustment is subtracted here
        // and added back in getDatePart, so converting a date to ticks and back returns the same
        // date.
        return (getDaysToYearStart(year) + ((long) DAYS_TO_MONTH[month - 1])) + ((long) day)
                - 1 - ((long) getHijriAdjustment());
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month
    private int getDatePart(long ticks, int part) {
        // The year is first estimated as elapsed days * 30 / 10631 + 1. It is then moved by at
        // most one year when the day falls on or before that year's start, or past its end.
        checkTicksInRange(ticks);
        // 864000000000 ticks per day
        long day = (ticks / 864000000000L + 1) + ((long) getHijriAdjustment());
        long daysSinceEpoch = day - 227013;
        int year = ((int) ((daysSinceEpoch * 30) / 10631)) + 1;
        long daysToYearStart = getDaysToYearStart(year);
        long daysInYear = (long) getDaysInYear(year, 0);
        // A day equal to the year-start count still belongs to the previous year, because the
        // first day of a year has day = start + 1 and day of year is 1-based.
        if (day < daysToYearStart) {
            daysToYearStart -= daysInYear;
            year--;
        } else if (day == daysToYearStart) {
            year--;
            daysToYearStart -= (long) getDaysInYear(year, 0);
        } else if (day > daysToYearStart + daysInYear) {
            daysToYearStart += daysInYear;
            year++;
        }
        if (part == 0) {
            return year;
        }
        // From here, day is the 1-based day within the year.
        day -= daysToYearStart;
        if (part == 1) {
            return (int) day;
        }
        int month = 1;
        // The loop passes every month whose start offset is below the day, and the decrement then
        // steps back one. Day 31 stops at month 3 and becomes month 2, with day of month 31 - 30 =
        // 1.
        while (month <= 12 && day > ((long) DAYS_TO_MONTH[month - 1])) {
            month++;
        }
        month--;
        if (part == 2) {
            return month;
        }
        int dayOfMonth = ((int) day) - DAYS_TO_MONTH[month - 1];
        if (part == 3) {
            return dayOfMonth;
        }
        // Any part outside 0 to 3 ends here.
        throw new ImageFormatException("InvalidOperation_DateTimeParsing");
    }
}
