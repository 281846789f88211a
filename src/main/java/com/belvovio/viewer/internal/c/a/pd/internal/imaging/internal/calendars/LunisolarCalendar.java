/*
 * Maps between Gregorian DateTime values and a lunisolar calendar whose years have 12 or 13 months
 * of 29 or 30 days, with each year's layout supplied by subclasses through getYearInfo. Reading a
 * date goes through splitDate: the default GregorianCalendar gives the Gregorian year, month and
 * day, and fromAbsoluteDate turns them into lunisolar parts held in one-element arrays. Writing
 * goes the other way, through tryGetDateParts and withDate, which rebuild a Gregorian DateTime and
 * keep the time of day. Public entry points first check ticks, era, year, month or day against the
 * subclass limits and throw ArgumentOutOfRangeException when a value is out of range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.CalendarData;

@MarkerAttribute
public abstract class LunisolarCalendar extends CalendarBase {
    /**
     * Cumulative days before each Gregorian month, for common and leap years; index 0 is January,
     * so index 2 in a leap year is 31 + 29 = 60.
     */
    static final int[] DAYS_TO_MONTH_365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    static final int[] DAYS_TO_MONTH_366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

    /**
     * Package-private, so subclasses can only be declared in this package.
     */
    LunisolarCalendar() {
    }

    @Override
    public int getEraCount() {
        return 3;
    }

    @Override
    public DateTime addMonths(DateTime time, int months) {
        // Shifts beyond 120000 months are rejected before the date is split, which bounds the
        // year-by-year loops below.
        if (months > 120000 || months < -120000) {
            throw new ArgumentOutOfRangeException("months");
        }

        validateTicks(time.getTicks());
        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        // The shifted month is normalized one lunisolar year at a time, because each year has 12
        // or 13 months. For example, month 12 plus 3 in a 12-month year gives 15, which becomes
        // month 3 of the next year. Month 2 minus 3 gives -1, which becomes month 11 or 12 of the
        // previous year.
        iMonth += months;
        int monthsInYear;
        if (iMonth > 0) {
            monthsInYear = (hasLeapMonth(iYear)) ? 13 : 12;
            while (iMonth - monthsInYear > 0) {
                iMonth -= monthsInYear;
                iYear++;
                monthsInYear = (hasLeapMonth(iYear)) ? 13 : 12;
            }
        } else {
            while (iMonth <= 0) {
                iYear--;
                monthsInYear = (hasLeapMonth(iYear)) ? 13 : 12;
                iMonth += monthsInYear;
            }
        }

        // The day is clamped to the target month's 29 or 30 days, so day 30 moved into a 29-day
        // month becomes 29.
        monthsInYear = getMonthDays(iYear, iMonth);
        if (iDay > monthsInYear) {
            iDay = monthsInYear;
        }

        DateTime result = withDate(time, iYear, iMonth, iDay);
        // The range is checked only after conversion, because the normalized year can land outside
        // the supported dates.
        CalendarData.validateRange(result.getTicks(), getMinSupportedDateTime(), getMaxSupportedDateTime());

        return result;
    }

    @Override
    public DateTime addYears(DateTime time, int years) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        iYear += years;

        // Month 13 exists only in years with a leap month. Moving it into a year without one lands
        // on the last day of month 12.
        if (!hasLeapMonth(iYear) && iMonth == 13) {
            iMonth = 12;
            iDay = getMonthDays(iYear, iMonth);
        }

        int monthsInYear = getMonthDays(iYear, iMonth);
        if (iDay > monthsInYear) {
            iDay = monthsInYear;
        }

        DateTime result = withDate(time, iYear, iMonth, iDay);
        CalendarData.validateRange(result.getTicks(), getMinSupportedDateTime(), getMaxSupportedDateTime());

        return result;
    }

    public int getStemOfYear(int sexagenaryYear) {
        if (sexagenaryYear > 60 || sexagenaryYear < 1) {
            throw new ArgumentOutOfRangeException("sexagenaryYear");
        }
        // Stems cycle every 10: sexagenary year 41 gives 40 % 10 + 1 = 1.
        return (sexagenaryYear - 1) % 10 + 1;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        return iDay;
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        validateTicks(time.getTicks());
        // Counts whole multiples of 864000000000 ticks, adds one and takes the remainder mod 7, so
        // tick 0 gives 1. The int cast binds before the remainder is taken.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateTime time) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        // The day of year is the day plus the lengths of all earlier lunisolar months. Day 5 of
        // month 3, after months of 30 and 29 days, gives 64.
        for (int i = 1; i < iMonth; i++) {
            iDay += getMonthDays(iYear, i);
        }
        return iDay;
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        return getMonthDays(getYearForMonth(year, month, era), month);
    }

    @Override
    public int getDaysInYear(int year, int era) {
        year = getValidYear(year, era);

        int days = 0;
        int months = (hasLeapMonth(year)) ? 13 : 12;
        // Counts down from the last month to 1 and adds each month's 29 or 30 days.
        while (months != 0) {
            days += getMonthDays(year, months--);
        }

        return days;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        year = getValidYear(year, era);
        int leapMonth = getYearInfo(year, 0);
        // The leap month is numbered one past year info 0, and zero there means the year has none,
        // so a stored 4 reports 5.
        return (leapMonth > 0) ? leapMonth + 1 : 0;
    }

    @Override
    public int getMonth(DateTime time) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        return iMonth;
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return (hasLeapMonth(getValidYear(year, era))) ? 13 : 12;
    }

    public int getSexagenaryYear(DateTime time) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        // Gives the position in the 60-year cycle from the lunisolar year: year 2024 gives (2024 -
        // 4) % 60 + 1 = 41.
        return (iYear - 4) % 60 + 1;
    }

    public int getBranchOfYear(int sexagenaryYear) {
        if (sexagenaryYear < 1 || sexagenaryYear > 60) {
            throw new ArgumentOutOfRangeException("sexagenaryYear");
        }
        // Branches cycle every 12: sexagenary year 41 gives 40 % 12 + 1 = 5.
        return (sexagenaryYear - 1) % 12 + 1;
    }

    @Override
    public int getYear(DateTime time) {
        validateTicks(time.getTicks());

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        splitDate(time, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        // The value returned is whatever getEraForYear derives from the absolute lunisolar year
        // and the date.
        return getEraForYear(iYear, time);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        year = getYearForMonth(year, month, era);

        int daysInMonth = getMonthDays(year, month);
        if (day < 1 || day > daysInMonth) {
            throw new ArgumentOutOfRangeException("day");
        }

        // Every day of the leap month counts as a leap day; the day only has to pass the range
        // check first.
        int months = getYearInfo(year, 0);
        return month == months + 1 && months != 0;
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        year = getYearForMonth(year, month, era);

        int months = getYearInfo(year, 0);
        return months + 1 == month && months != 0;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        return hasLeapMonth(getValidYear(year, era));
    }

    @Override
    public DateTime createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        year = getYearForMonth(year, month, era);

        int daysInMonth = getMonthDays(year, month);
        if (day > daysInMonth || day < 1) {
            throw new ArgumentOutOfRangeException("day");
        }

        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        // Converts the lunisolar date to Gregorian parts, and the DateTime is then built from
        // those Gregorian values.
        if (!tryGetDateParts(year, month, day, yearPart, monthPart, dayPart)) {
            throw new ArgumentOutOfRangeException(null);
        }

        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];
        return new DateTime(iYear, iMonth, iDay, hour, minute, second, millisecond);
    }

    @Override
    public int normalizeYear(int year) {
        int year2 = super.normalizeYear(year);
        // The call is made only for its range check with era 0, so an out-of-range year throws
        // instead of being returned.
        getValidYear(year2, 0);
        return year2;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset value, and the default 2029 is filled in on the first read.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkNotReadOnly();
        // A read-only calendar throws before the 99..getMaxYear() range is checked.
        if (value < 99 || value > getMaxYear()) {
            throw new ArgumentOutOfRangeException("value");
        }
        twoDigitYearMax = value;
    }

    /**
     * Subclass hooks: getYearInfo(year, i) supplies every per-year value read here, and the min
     * and max members bound the validation of years, eras and ticks.
     */
    abstract int getEraForYear(int year, DateTime date);

    abstract int getYearInfo(int year, int index);

    abstract int getAbsoluteYear(int year, int era);

    abstract int getMaxYear();

    abstract DateTime getMaxDate();

    abstract int getMinYear();

    abstract DateTime getMinDate();

    void validateTicks(long ticks) {
        // Both bounds are inclusive.
        if (ticks < getMinSupportedDateTime().getTicks() || ticks > getMaxSupportedDateTime().getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    /**
     * Era and year are validated first, because whether month 13 is allowed depends on that year's
     * leap-month entry.
     */
    private int getYearForMonth(int year, int month, int era) {
        year = getValidYear(year, era);
        if (getYearInfo(year, 0) == 0
                && month == 13) {
            throw new ArgumentOutOfRangeException("month");
        }
        if (month > 13 || month < 1) {
            throw new ArgumentOutOfRangeException("month");
        }
        return year;
    }

    /**
     * The era is checked first, then the year is mapped through getAbsoluteYear and must fall
     * within getMinYear()..getMaxYear().
     */
    private int getValidYear(int year, int era) {
        validateEra(era);

        year = getAbsoluteYear(year, era);
        if (year > getMaxYear() || year < getMinYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    /**
     * Writes the Gregorian year, month and day for a lunisolar date into the arrays and returns
     * true. It returns false, with the arrays untouched, only when the day is outside 1..30.
     */
    private boolean tryGetDateParts(int year, int iMonth, int iDay, int[] yearPart, int[] monthPart, int[] dayPart) {
        int iYear = 0;
        int iOldMonth = 0;
        int iOldDay = 0;

        if (iDay < 1 || iDay > 30) {
            return false;
        }

        // Zero-based offset of the date within its lunisolar year, so day 1 of month 1 is 0.
        int iDays = iDay - 1;
        for (int i = 1; i < iMonth; i++) {
            iDays += getMonthDays(year, i);
        }

        // The Gregorian day of year on which the lunisolar year begins is built from year info 2
        // plus the days before the month held in year info 1. The Gregorian leap rule is applied
        // to the same year number.
        int newDay = getYearInfo(year, 1);
        int newMonth = getYearInfo(year, 2);
        int shift = getLeapYearFlag(year);
        int[] daysToMonth = (shift == 1) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        if (newDay > 1) {
            newMonth += daysToMonth[newDay - 1];
        }
        newMonth += iDays;

        // Offsets past the Gregorian year's 365 or 366 days spill into the next Gregorian year.
        if (newMonth > shift + 365) {
            year++;
            newMonth -= shift + 365;
        }

        // Finds the first month whose cumulative start reaches the day of year. Day 45 in a common
        // year stops at index 2, since 59 >= 45, giving month 2 and day 45 - 31 = 14.
        int iMonth2 = 1;
        while (iMonth2 < 12) {
            if (daysToMonth[iMonth2] >= newMonth) {
                break;
            }
            iMonth2++;
        }
        iDay = newMonth - daysToMonth[iMonth2 - 1];

        iYear = year;
        iOldMonth = iMonth2;
        iOldDay = iDay;

        yearPart[0] = iYear;
        monthPart[0] = iOldMonth;
        dayPart[0] = iOldDay;

        return true;
    }

    /**
     * Converts lunisolar parts to Gregorian and rebuilds the DateTime with the original hour,
     * minute, second and millisecond.
     */
    private DateTime withDate(DateTime time, int year, int month, int day) {
        int[] yearPart = {0};
        int[] monthPart = {0};
        int[] dayPart = {0};

        tryGetDateParts(year, month, day, yearPart, monthPart, dayPart);
        int iYear = yearPart[0];
        int iMonth = monthPart[0];
        int iDay = dayPart[0];

        return GregorianCalendar.getDefaultInstance().createDateTime(iYear, iMonth, iDay, time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
    }

    /**
     * Reads the Gregorian parts of time and passes them to fromAbsoluteDate, which writes the
     * lunisolar parts into the arrays.
     */
    private void splitDate(DateTime time, int[] yearPart, int[] monthPart, int[] dayPart) {
        CalendarBase instance = GregorianCalendar.getDefaultInstance();
        fromAbsoluteDate(instance.getYear(time), instance.getMonth(time), instance.getDayOfMonth(time), yearPart, monthPart, dayPart);
    }

    private void validateEra(int era) {
        // Era 0 is replaced by the era of getMaxDate() before the range check. Only the local copy
        // changes.
        if (era == 0) {
            era = getEra(getMaxDate());
        }
        if (era < getEra(getMinDate()) || era > getEra(getMaxDate())) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    /**
     * Gregorian rule: 1 for years divisible by 4 but not by 100, or divisible by 400; 2000 gives 1
     * and 1900 gives 0.
     */
    private static int getLeapYearFlag(int iYear) {
        if (iYear % 4 == 0) {
            if (iYear % 100 != 0) {
                return 1;
            }

            if (iYear % 400 == 0) {
                return 1;
            }
        }
        return 0;
    }

    private void fromAbsoluteDate(int iYear, int iMonth, int iDay, int[] yearPart, int[] monthPart, int[] dayPart) {
        int iOldMonth = 0;
        int iOldDay = 0;
        // Gregorian day of year: 14 February in a common year is 31 + 14 = 45.
        int daysInYear = (getLeapYearFlag(iYear) == 1) ? DAYS_TO_MONTH_366[iMonth - 1] : DAYS_TO_MONTH_365[iMonth - 1];
        int totalDays = daysInYear + iDay;
        int year = iYear;
        int newMonth;
        int newDay;

        // A date before the lunisolar new year of its Gregorian year belongs to the previous
        // lunisolar year, so the previous Gregorian year's length is added to the count. For
        // getMaxYear() + 1 the previous year is used directly, without a lookup for that year.
        if (year != getMaxYear() + 1) {
            newMonth = getYearInfo(year, 1);
            newDay = getYearInfo(year, 2);
            if (iMonth < newMonth || (iMonth == newMonth && iDay < newDay)) {
                year--;

                int days = getLeapYearFlag(year) == 1 ? 366 : 365;
                totalDays += days;
                newMonth = getYearInfo(year, 1);
                newDay = getYearInfo(year, 2);
            }
        } else {
            year--;
            int days = getLeapYearFlag(year) == 1 ? 366 : 365;
            totalDays += days;
            newMonth = getYearInfo(year, 1);
            newDay = getYearInfo(year, 2);
        }

        // Subtracting the day of year on which the lunisolar year starts leaves the 1-based day
        // within the lunisolar year.
        totalDays = totalDays - DAYS_TO_MONTH_365[newMonth - 1] - (newDay - 1);

        // Walks the month bits from bit 15 downward, taking off 29 or 30 days per month. 45 days
        // with months of 30 and then 29 gives month 2, day 15.
        int bit = 32768;
        int leap = getYearInfo(year, 3);
        int month = 1;
        int currentBase = ((leap & bit) != 0) ? 30 : 29;
        while (totalDays > currentBase) {
            totalDays -= currentBase;
            month++;
            bit >>= 1;
            currentBase = ((leap & bit) != 0) ? 30 : 29;
        }

        iOldMonth = month;
        iOldDay = totalDays;

        iYear = year;

        yearPart[0] = iYear;
        monthPart[0] = iOldMonth;
        dayPart[0] = iOldDay;
    }

    // Year info 3 holds one bit per month, starting at bit 15; a set bit means 30 days.
    private int getMonthDays(int year, int month) {
        // Month 1 tests bit value 32768, and month 13 tests 32768 >> 12 = 8.
        return ((getYearInfo(year, 3) & (32768 >> (month - 1))) == 0) ? 29 : 30;
    }

    /**
     * A nonzero year info 0 means the year has 13 months.
     */
    private boolean hasLeapMonth(int year) {
        return 0 != getYearInfo(year, 0);
    }
}
