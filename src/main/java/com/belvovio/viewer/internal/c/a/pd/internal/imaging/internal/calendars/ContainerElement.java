/*
 * Implements a single-era Gregorian calendar on top of PaintSource. It reads year, month, day and
 * day of year out of DateTime tick counts through CalendarData, and rebuilds dates as whole-day
 * ticks plus the original time of day. Most year-based queries accept era 0 or 1 and years 1 to
 * 9999, and throw ArgumentOutOfRangeException otherwise. The calendar type is held per instance
 * and checked on construction and on set, while getDefaultInstance hands out one lazily built
 * localized instance. addYears is routed through addMonths, so month arithmetic and day clamping
 * live in one place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.globalization.CalendarData;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class ContainerElement extends PaintSource {
    /**
     * Holds one of the GregorianCalendarType codes; deepClone passes it to the new instance's
     * constructor.
     */
    int calendarType;
    public static int defaultCalendarType = GregorianCalendarType.localized;

    private static PaintSource defaultInstance;

    public ContainerElement() {
        this(GregorianCalendarType.localized);
    }

    /**
     * Rejects any type below localized (1) or above transliteratedFrench (12).
     */
    public ContainerElement(int type) {
        if (type < GregorianCalendarType.localized || type > GregorianCalendarType.transliteratedFrench) {
            throw new ArgumentOutOfRangeException("type");
        }
        calendarType = type;
    }

    @Override
    public int getEras() {
        return 1;
    }

    public int getCalendarType() {
        return calendarType;
    }

    /**
     * The method should be used to set type of Gregorian calendar.
     */
    public void setCalendarType(int value) {
        bottom();
        // Only the six named constants are accepted; any other value throws before calendarType is
        // assigned, so the old value stays.
        switch (value) {
        case GregorianCalendarType.localized:
        case GregorianCalendarType.usEnglish:
        case GregorianCalendarType.middleEastFrench:
        case GregorianCalendarType.arabic:
        case GregorianCalendarType.transliteratedEnglish:
        case GregorianCalendarType.transliteratedFrench:
            this.calendarType = value;
            break;
        default:
            throw new ArgumentOutOfRangeException("gregorianCalendarType");
        }
    }

    @Override
    public int[] getCalendarTypes() {
        // Always reports just the localized type, whatever calendarType this instance holds.
        return new int[] { GregorianCalendarType.localized };
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.minValue.cloneValue();
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.maxValue.cloneValue();
    }

    /**
     * Returns the highest year value that can be represented by a two-digit year
     * number.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset value; the first read stores 2029 in the field, so later reads and
        // deepClone see 2029.
        if (this.twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        bottom();
        // Accepts 99 through 9999 inclusive.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public DateTime addMonths(DateTime time, int months) {
        // Limits the shift to 120000 months either way, which is 10000 years.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }
        int y = CalendarData.getDatePart(time.getTicks(), 0);
        int m = CalendarData.getDatePart(time.getTicks(), 2);
        int d = CalendarData.getDatePart(time.getTicks(), 3);
        // i is the target month as a zero-based index counted from January of year y.
        int i = m - 1 + months;
        if (i >= 0) {
            m = i % 12 + 1;
            y = y + i / 12;
        } else {
            // Java's % and / truncate toward zero, so negative indexes need this branch: for
            // January with months = -13, i = -13, m = 12 + (-12 % 12) = 12 and y changes by
            // (-24)/12 = -2, giving December two years earlier.
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }
        // A year is leap when divisible by 4, except centuries not divisible by 400 (1900 is
        // common, 2000 is leap). The two tables are read as running totals of days, so the
        // difference of adjacent entries is the length of month m.
        int[] totalDays = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? CalendarData.DAYS_TO_MONTH_LEAP
                : CalendarData.DAYS_TO_MONTH_COMMON;
        int days = totalDays[m] - totalDays[m - 1];
        // Clamps the day to the target month, so January 31 plus one month in a common year
        // becomes February 28.
        if (d > days) {
            d = days;
        }
        // Rebuilds the date as whole days of ticks and adds back the original ticks modulo one
        // day, so the time of day survives the shift.
        long ticks1 = getDateTicks(y, m, d) + time.getTicks() % 864000000000L;
        // Checks the result against this calendar's min and max DateTime before it is returned.
        CalendarData.checkTicks(ticks1, getMinSupportedDateTime(), getMaxSupportedDateTime());
        return new DateTime(ticks1);
    }

    @Override
    public DateTime addYears(DateTime time, int years) {
        // Converted to months so that addMonths applies its range check and day clamping.
        return addMonths(time, years * 12);
    }

    @Override
    public int getDay(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        // Whole days since tick zero, plus one, taken modulo 7; tick zero yields 1.
        return (int) (time.getTicks() / 864000000000L + 1) % 7;
    }

    @Override
    public int getDayOfYear(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        // Era 0 and era 1 are both accepted as this calendar's single era.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }
        int[] totalDays = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? CalendarData.DAYS_TO_MONTH_LEAP
                : CalendarData.DAYS_TO_MONTH_COMMON;
        // Difference of consecutive running totals; for example, February 2024 is read from the
        // leap table.
        return totalDays[month] - totalDays[month - 1];
    }

    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
            return 366;
        }
        return 365;
    }

    /**
     * Created on the first call with the localized type and returned as the same object on later
     * calls.
     */
    public static PaintSource getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new ContainerElement();
        }
        return defaultInstance;
    }

    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    @Override
    public int getYearOffset(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        // Gregorian years need no offset, so every valid year maps to 0.
        return 0;
    }

    @Override
    public int getMonth(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        return 12;
    }

    @Override
    public int getWeekOfYear(DateTime time, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }
        // Rule 0 defers to the base class. Rules 1 and 2 call the shared CalendarData helper with
        // 7 and 4 respectively and a 365-day year, and any other rule throws.
        switch (rule) {
        case 0:
            return super.getFirstDayWeekOfYear(time, firstDayOfWeek);
        case 1:
            return CalendarData.getWeekOfYearByRule(this, time, firstDayOfWeek, 7, 365);
        case 2: {
            return CalendarData.getWeekOfYearByRule(this, time, firstDayOfWeek, 4, 365);
        }
        default:
            throw new ArgumentOutOfRangeException("rule");
        }
    }

    @Override
    public int getYear(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 0);
    }

    // True only for February 29 of a leap year.
    @Override
    public boolean isValidDate(int year, int month, int day, int era) {
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        // The limit comes from the two-argument getDaysInMonth, so a day past the month's end
        // throws instead of returning false.
        if (day < 1 || day > getDaysInMonth(year, month)) {
            throw new ArgumentOutOfRangeException("day");
        }
        // In a common year every day that passed the checks above returns false.
        if (!isLeapYear(year)) {
            return false;
        }
        return month == 2 && day == 29;
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }
        // Arguments are still validated, though the result is false for every valid month.
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (year % 4 != 0) {
            return false;
        }
        return year % 100 != 0 || year % 400 == 0;
    }

    @Override
    public DateTime createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond,
            int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        // The era is checked and then not used further.
        return new DateTime(year, month, day, hour, minute, second, millisecond);
    }

    @Override
    public int getYearInEra(int year) {
        // Only the upper year bound is checked here before deferring to the base class.
        if (year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        return super.getYearInEra(year);
    }

    @Override
    public int getAlgorithmType() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Both values go through the constructor and setter again, so they pass the same range
        // checks as any new instance.
        ContainerElement clone = new ContainerElement(this.getCalendarType());
        clone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return clone;
    }

    long getDateTicks(int year, int month, int day) {
        // Days from CalendarData are multiplied by 864000000000, the same per-day tick count
        // addMonths uses for the time-of-day remainder.
        return CalendarData.getDaysToDate(year, month, day) * 864000000000L;
    }
}
