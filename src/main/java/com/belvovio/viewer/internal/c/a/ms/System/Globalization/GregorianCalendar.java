package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarUtils;

/**
 * Represents the Gregorian calendar.
 */
@SerializableAttribute
public class GregorianCalendar extends msCalendar {
    /**
     * Represents the current era.
     */
    public static int ADEra = 1;

    //
    //--------------------------------------------------------------------------
    //	Members
    //--------------------------------------------------------------------------
    //

    int gregorianCalendarType;

    //
    //--------------------------------------------------------------------------
    //	.ctors
    //--------------------------------------------------------------------------
    //

    /**
     * Initializes a new instance of the GregorianCalendar class that uses the localized Gregorian type.
     */
    public GregorianCalendar() {
        // Type 1 is GregorianCalendarTypes.Localized.
        this(1);
    }

    /**
     * Initializes a new instance of the GregorianCalendar class that uses the algorithm specified by the Gregorian type.
     *
     * @param type The GregorianCalendarTypes value that indicates the algorithm to be used to determine the beginning of the current Gregorian era.
     */
    public GregorianCalendar(int type) {
        // Any value from 1 to 12 is accepted here, including 3 to 8. set_CalendarType accepts only
        // the six named GregorianCalendarTypes constants.
        if (type >= 1 && type <= 12) {
            gregorianCalendarType = type;
            return;
        }
        throw new ArgumentOutOfRangeException("type");
    }

    //
    //--------------------------------------------------------------------------
    //	Properties
    //--------------------------------------------------------------------------
    //

    @Override
    public int getAlgorithmType() {
        return 1;
    }

    /**
     * Gets a GregorianCalendarTypes value that identifies the language version of the current GregorianCalendar object.
     */
    public int get_CalendarType() {
        return gregorianCalendarType;
    }

    /**
     * Sets a GregorianCalendarTypes value that identifies the language version of the current GregorianCalendar object.
     *
     * @param value set value
     */
    public void set_CalendarType(int value) {
        // The read-only check runs before the value check, so a read-only instance fails the same
        // way for any value.
        super.check_readonly();
        switch (value) {
            case GregorianCalendarTypes.Localized:
            case GregorianCalendarTypes.USEnglish:
            case GregorianCalendarTypes.MiddleEastFrench:
            case GregorianCalendarTypes.Arabic:
            case GregorianCalendarTypes.TransliteratedEnglish:
            case GregorianCalendarTypes.TransliteratedFrench:
                gregorianCalendarType = value;
                return;
            default:
                throw new ArgumentOutOfRangeException("gregorianCalendarType");
        }
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MaxValue.Clone();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.MinValue.Clone();
    }

    /**
     * Gets or sets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 marks a value that was never set. The first read replaces it with 2029 and stores it.
        if (super.two_digit_max_year == -1) {
            super.two_digit_max_year = 2029;
        }
        return super.two_digit_max_year;
    }

    /**
     * Gets or sets the last year of a 100-year range that can be represented by a 2-digit year.
     *
     * @param value set value
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        super.check_readonly();
        // Accepts 99 through 9999 inclusive.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        super.two_digit_max_year = value;
    }

    //
    //--------------------------------------------------------------------------
    //	Methods
    //--------------------------------------------------------------------------
    //

    /**
     * Adds a specified number of months to the specified date.
     *
     * @param time   specified date
     * @param months count of months
     * @return new date
     */
    @Override
    public DateTime addMonths(DateTime time, int months) {
        // 120000 months is 10000 years, the whole DateTime span, so larger counts cannot give a
        // valid date.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }

        // parse_ticks part codes as used in this class: 0 year, 1 day of year, 2 month, 3 day of
        // month.
        int day = CalendarUtils.parse_ticks(time.getTicks(), 3);
        // The month is made zero-based so the arithmetic below can wrap with % 12 and /12.
        int month = CalendarUtils.parse_ticks(time.getTicks(), 2) - 1;
        int year = CalendarUtils.parse_ticks(time.getTicks(), 0);

        month += months;
        if (month < 0) {
            // Java division and % truncate toward zero, hence the -11 and +1 offsets. Example:
            // March (2) minus 5 gives -3. The year changes by -14/12 = -1, and the month becomes
            // 12 + (-2) = 10, which is October of the previous year.
            year += (month - 11) / 12;
            month = 12 + (1 + month) % 12;
        } else {
            year += month / 12;
            // Converts back to one-based. Example: November (10) plus 3 gives 13, so the year goes
            // up by 1 and the month becomes 1 + 1 = 2, February.
            month = 1 + month % 12;
        }

        // The year is divisible by 4 and either not by 100 or also by 400. Example: 1900 is not
        // leap, 2000 is.
        int[] days = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ?
                CalendarUtils.DaysToMonth366 : CalendarUtils.DaysToMonth365;

        // The tables hold cumulative day counts before each month, so adjacent entries differ by
        // the month length. The day is clamped, so January 31 plus one month gives February 28, or
        // 29 in a leap year.
        int month_days = days[month] - days[month - 1];
        if (day > month_days) {
            day = month_days;
        }

        // 864000000000 is the number of ticks per day (86400 s × 10^7). The remainder keeps the
        // original time of day.
        long ticks = this.internal_to_ticks(year, month, day) + time.getTicks() % 864000000000L;
        // Checked against the supported range only after the time of day is added back.
        CalendarUtils.check_ticks(ticks, getMinSupportedDateTime(), getMaxSupportedDateTime());
        return new DateTime(ticks);
    }

    /**
     * Adds a specified number of years to the specified date.
     *
     * @param time  specified date
     * @param years count of years
     * @return new date
     */
    @Override
    public DateTime addYears(DateTime time, int years) {
        // Year counts beyond ±10000 exceed the ±120000 month bound in addMonths and are rejected
        // there.
        return this.addMonths(time, years * 12);
    }

    /**
     * Returns the day-of-month part of the specified date.
     *
     * @param time specified date
     * @return day-of-month
     */
    @Override
    public int getDayOfMonth(DateTime time) {
        return CalendarUtils.parse_ticks(time.getTicks(), 3);
    }

    /**
     * Returns the day-of-week part of the specified date.
     *
     * @param time specified date
     * @return day-of-week
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // Day 0 (0001-01-01) is a Monday, so adding 1 makes 0 mean Sunday, 1 Monday, up to 6
        // Saturday.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    /**
     * Returns the day-of-year part of the specified date.
     *
     * @param time specified date
     * @return day-of-year
     */
    @Override
    public int getDayOfYear(DateTime time) {
        return CalendarUtils.parse_ticks(time.getTicks(), 1);
    }

    /**
     * Returns the number of days in the specified month, year and era.
     *
     * @param year  specify year
     * @param month specify month
     * @param era   specify era
     * @return number of days
     */
    @Override
    public int getDaysInMonth(int year, int month, int era) {
        // Era 0 stands for the current era and is accepted alongside ADEra (1).
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }

        boolean isLeapYear = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
        int[] days = isLeapYear ? CalendarUtils.DaysToMonth366 : CalendarUtils.DaysToMonth365;
        return days[month] - days[month - 1];
    }

    /**
     * Returns the number of days in the specified year and era.
     *
     * @param year specify year
     * @param era  specify era
     * @return number of days
     */
    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        return ((year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 366 : 365);
    }

    /**
     * Returns the default instance of the Gregorian calendar, creating it on first access.
     *
     * @return the default instance of the Gregorian calendar.
     */
    public static msCalendar getDefaultInstance() {
        // Created on the first call and reused afterwards.
        if (_default == null) {
            _default = new GregorianCalendar();
        }
        return _default;
    }

    /**
     * Returns the era part of the specified date.
     *
     * @param time specified date
     * @return ADEra
     */
    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    /**
     * Returns the leap month.
     *
     * @param year  specify year
     * @param era   specify era
     * @return month index
     */
    @Override
    public int getLeapMonth(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        // The Gregorian calendar has no leap month. 0 is returned once the arguments are valid.
        return 0;
    }

    /**
     * Returns the month part of the specified date.
     *
     * @param time specified date
     * @return month
     */
    @Override
    public int getMonth(DateTime time) {
        return CalendarUtils.parse_ticks(time.getTicks(), 2);
    }

    /**
     * Returns the count of months of the specified year.
     *
     * @param year specify year
     * @param era  specify era
     * @return count of months
     */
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

    /**
     * Returns an integer that represents the week of the year that the specified date falls within.
     *
     * @param time           specified date
     * @param rule           Week type rule
     * @param firstDayOfWeek first day of week
     * @return week index
     */
    @Override
    public int getWeekOfYear(DateTime time, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }

        // Rule 0 counts from the first day, 1 requires a full seven-day first week, and 2 requires
        // at least four days in the first week. The 7 and 4 passed below are those minimum day
        // counts.
        switch (rule) {
            case 0:
                return super.internal_get_first_day_week_of_year(time, firstDayOfWeek);
            case 1:
                return CalendarUtils.internal_get_week_of_year_full_days(this, time, firstDayOfWeek, 7, 365);
            case 2:
                return CalendarUtils.internal_get_week_of_year_full_days(this, time, firstDayOfWeek, 4, 365);
            default:
                throw new ArgumentOutOfRangeException("rule");
        }
    }

    /**
     * Returns the year part of the specified date.
     *
     * @param time specified date
     * @return year
     */
    @Override
    public int getYear(DateTime time) {
        return CalendarUtils.parse_ticks(time.getTicks(), 0);
    }

    /**
     * Determines whether the specified day of the month is a leap day.
     *
     * @param year  specify year
     * @param month specify month
     * @param day   specify day
     * @param era   specify era
     * @return A value that indicates whether the specified day is a leap day. true if the day is a leap day; otherwise, false.
     */
    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        // The day is checked against the real length of that month, so February 29 is rejected in
        // a non-leap year.
        if (day < 1 || day > this.getDaysInMonth(year, month)) {
            throw new ArgumentOutOfRangeException("day");
        }

        if (!this.isLeapYear(year)) {
            return false;
        }
        // Only February 29 of a leap year is a leap day.
        return month == 2 && day == 29;
    }

    /**
     * Determines whether the specified month and year is a leap month.
     *
     * @param year  specify year
     * @param month specify month
     * @param era   specify era
     * @return A value that indicates whether the specified month is a leap month. true if the month is a leap month; otherwise, false.
     */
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
        return false;
    }

    /**
     * Determines whether the specified year is a leap year.
     *
     * @param year specify year
     * @param era  specify era
     * @return A value that indicates whether the specified year is a leap year. true if the year is a leap year; otherwise, false.
     */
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

    /**
     * Returns a DateTime set to the specified year, month, day, hour, minute, second, millisecond, and era in the calendar type of the current GregorianCalendar object.
     */
    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // Only the era is checked here. Year, month, day and time ranges are left to the DateTime
        // constructor.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        return new DateTime(year, month, day, hour, minute, second, millisecond);
    }

    /**
     * Converts the specified year to a four-digit year using the TwoDigitYearMax property to determine the appropriate century.
     */
    @Override
    public int toFourDigitYear(int year) {
        // Only the upper bound is checked here. Everything else is handled by the base conversion.
        if (year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        return super.toFourDigitYear(year);
    }

    /**
     * for internal use only
     */
    @Override
    public int get_current_era_internal() {
        return 1;
    }

    /**
     * for internal use only
     */
    @Override
    public Object deepClone() {
        // Only the calendar type and TwoDigitYearMax are carried over. Reading TwoDigitYearMax
        // resolves the unset -1 to 2029, so the clone always holds an explicit value.
        GregorianCalendar cln = new GregorianCalendar(this.get_CalendarType());
        cln.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return cln;
    }

    private static msCalendar _default;

    long internal_to_ticks(int year, int month, int day) {
        // get_g_date gives a day number, which is scaled by ticks per day to give midnight of that
        // date.
        return CalendarUtils.get_g_date(year, month, day) * 864000000000L;
    }
}
