package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarUtils;

/**
 * Represents the Hebrew calendar.
 */
@SerializableAttribute
public class HebrewCalendar extends msCalendar {
    //
    //--------------------------------------------------------------------------
    //	Members
    //--------------------------------------------------------------------------
    //

    public final static int HebrewEra = 1;

    //
    //--------------------------------------------------------------------------
    //	Properties
    //--------------------------------------------------------------------------
    //

    @Override
    public int getAlgorithmType() {
        // 3 is the lunisolar algorithm type. GregorianCalendar reports 1, solar.
        return 3;
    }

    @Override
    public int[] getEras() {
        return new int[]{HebrewCalendar.HebrewEra};
    }


    static final DateTime _min_date = new DateTime(1583, 1, 1);
    /**
     * Adding 9999 ticks after the last millisecond reaches the final tick of 2239-09-29, since one
     * millisecond is 10000 ticks.
     */
    static final DateTime _max_date = new DateTime((new DateTime(2239, 9, 29, 23, 59, 59, 999)).getTicks() + 9999L);


    @Override
    public DateTime getMaxSupportedDateTime() {
        // The shared static instance is returned, not a copy.
        return HebrewCalendar._max_date;
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return HebrewCalendar._min_date;
    }

    /**
     * Gets or sets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        if (super.two_digit_max_year == -1) {
            // -1 marks a value that was never set. The first read replaces it with 5790.
            super.two_digit_max_year = 5790;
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
        // 99 is allowed as a special value. Anything else must be a supported Hebrew year, 5343
        // through 5999.
        if (value != 99) {
            internal_validate_year(value, 1, "value");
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
        // Any ArgumentException raised by the year, month or day validation below is reported as
        // months being out of range.
        try {
            int year = HebrewCalendar.internal_parse_ticks(time.getTicks(), 0);
            int month = HebrewCalendar.internal_parse_ticks(time.getTicks(), 2);
            int day = HebrewCalendar.internal_parse_ticks(time.getTicks(), 3);

            if (months < 0) {
                int newMongth = month + months;
                // When stepping back past month 1, whole years are peeled off using each year's 12
                // or 13 months. Example: month 2 minus 5 leaves 3 to go back from the end of the
                // previous year. In a 12-month year that gives month 9.
                if (newMongth <= 0) {
                    months = -months;
                    months -= month;
                    year--;
                    int daysInYear;
                    while (months >= (daysInYear = this.getMonthsInYear(year, 0))) {
                        year--;
                        months -= daysInYear;
                    }
                    months = this.getMonthsInYear(year, 0) - months;
                    month = months;
                } else {
                    month = newMongth;
                }
            } else {
                // Going forward, each year's own month count is subtracted because leap years have
                // 13 months.
                months = month + months;
                int daysInYear;
                while (months > (daysInYear = this.getMonthsInYear(year, 0))) {
                    year++;
                    months -= daysInYear;
                }
                month = months;
            }

            // Clamped because Hebrew month lengths vary with the year type.
            int days = this.getDaysInMonth(year, month);
            if (day > days) {
                day = days;
            }

            DateTime date = this.toDateTime(year, month, day, 0, 0, 0, 0);

            // Keeps the original time of day. toDateTime above already rejected dates outside the
            // supported range.
            return new DateTime(date.getTicks() + time.getTicks() % 864000000000L);
        } catch (ArgumentException e) {
            throw new ArgumentOutOfRangeException("months");
        }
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
        int year = HebrewCalendar.internal_parse_ticks(time.getTicks(), 0);
        int month = HebrewCalendar.internal_parse_ticks(time.getTicks(), 2);
        int day = HebrewCalendar.internal_parse_ticks(time.getTicks(), 3);

        int newYear = year + years;
        internal_validate_year(newYear, 0, "years");

        // Month 13 exists only in leap years. Landing in a 12-month year moves it to month 12.
        int monthsInyear = this.getMonthsInYear(newYear, 0);
        if (month > monthsInyear) {
            month = monthsInyear;
        }

        int daysInMonth = this.getDaysInMonth(newYear, month);
        if (day > daysInMonth) {
            day = daysInMonth;
        }

        long ticks = this.toDateTime(newYear, month, day, 0, 0, 0, 0).getTicks() + time.getTicks() % 864000000000L;

        CalendarUtils.check_ticks(ticks, this.getMinSupportedDateTime(), this.getMaxSupportedDateTime());

        return new DateTime(ticks);
    }

    /**
     * Returns the day-of-month part of the specified date.
     *
     * @param time specified date
     * @return day-of-month
     */
    @Override
    public int getDayOfMonth(DateTime time) {
        return HebrewCalendar.internal_parse_ticks(time.getTicks(), 3);
    }

    /**
     * Returns the day-of-week part of the specified date.
     *
     * @param time specified date
     * @return day-of-week
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // Day 0 is a Monday, so 0 means Sunday. This is the same rule as GregorianCalendar.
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
        int year = this.getYear(time);
        // Day of year is the whole-day distance from month 1 day 1 of the same Hebrew year, plus
        // 1.
        DateTime date = this.toDateTime(year, 1, 1, 0, 0, 0, 0, 0);
        return (int) ((time.getTicks() - date.getTicks()) / 864000000000L) + 1;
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
        HebrewCalendar.internal_validate_era(era);
        int year_type = HebrewCalendar.get_year_type(year, era);
        this.internal_validate_month(year, month, era);
        // Rows are indexed by year type and columns by month. A 0 entry means that month does not
        // exist in that year type.
        int l = HebrewCalendar._lunar_months_data[year_type][month];
        if (l == 0) {
            throw new ArgumentOutOfRangeException("month");
        }
        return l;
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
        HebrewCalendar.internal_validate_era(era);
        int year_type = HebrewCalendar.get_year_type(year, era);
        // Types 1 to 3 give 353, 354 and 355 days. Types 4 to 6 give the 13-month lengths 383, 384
        // and 385.
        if (year_type < 4) {
            return 352 + year_type;
        }
        return 382 + (year_type - 3);
    }

    /**
     * Returns the era part of the specified date.
     *
     * @param time specified date
     * @return HebrewEra
     */
    @Override
    public int getEra(DateTime time) {
        return HebrewCalendar.HebrewEra;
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
        if (this.isLeapYear(year, era)) {
            // In a leap year the inserted month is month 7.
            return 7;
        }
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
        return HebrewCalendar.internal_parse_ticks(time.getTicks(), 2);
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
        if (!this.isLeapYear(year, era)) {
            return 12;
        }
        return 13;
    }

    /**
     * Returns the year part of the specified date.
     *
     * @param time specified date
     * @return year
     */
    @Override
    public int getYear(DateTime time) {
        return HebrewCalendar.internal_parse_ticks(time.getTicks(), 0);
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
        if (this.isLeapMonth(year, month, era)) {
            this.internal_validate_day(year, month, day, era);
            return true;
        } else if (this.isLeapYear(year, 0) && month == 6 && day == 30) { /* 6/30 of a leap year */
            return true;
        } else {
            this.internal_validate_day(year, month, day, era);
            return false;
        }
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
        boolean leapYear = this.isLeapYear(year, era);
        this.internal_validate_month(year, month, era);
        return leapYear && month == 7;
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
        internal_validate_year(year, era, "year");
        // 7 of every 19 years are leap years. Example: 5784 gives 40489 % 19 = 0, so it is leap.
        // 5783 gives 12, so it is not.
        return (7L * year + 1L) % 19L < 7L;
    }

    /**
     * Returns a DateTime set to the specified year, month, day, hour, minute, second, millisecond, and era in the calendar type of the current HebrewCalendar object.
     */
    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        internal_validate_year(year, era, "year");
        this.internal_validate_month(year, month, era);
        this.internal_validate_day(year, month, day, era);

        DateTime time = HebrewCalendar.internal_to_gregorian(year, month, day, hour, minute, second, millisecond);

        // The year check alone is not enough. Dates in the first and last supported Hebrew years
        // can fall outside the Gregorian range.
        internal_validate_ticks(time.getTicks());

        return time;
    }

    /**
     * Converts the specified year to a four-digit year using the TwoDigitYearMax property to determine the appropriate century.
     */
    @Override
    public int toFourDigitYear(int year) {
        // Years below 100 use the TwoDigitYearMax logic. Years 100 through 5342 are rejected.
        if (year < 100) {
            return super.toFourDigitYear(year);
        }
        if (year > 5999 || year < 5343) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    /**
     * for internal use only
     */
    @Override
    public int get_current_era_internal() {
        return HebrewCalendar.HebrewEra;
    }

    /**
     * for internal use only
     */
    @Override
    public Object deepClone() {
        // Only TwoDigitYearMax is carried over, resolved to its stored value.
        HebrewCalendar cln = new HebrewCalendar();
        cln.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return cln;
    }

    static void internal_validate_era(int era) {
        if (era != 0 && era != HebrewCalendar.HebrewEra) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    static int get_year_type(int year, int era) {
        HebrewCalendar.internal_validate_year(year, era, "year");
        // _calendar_data holds two ints per Gregorian year from 1583. The second int is the type
        // of the Hebrew year in progress on January 1. Example: 5784 corresponds to 2024, at index
        // (2024 - 1583) * 2 + 1 = 883.
        return HebrewCalendar._calendar_data[(year - 3760 - 1583) * 2 + 1];
    }

    private final static int[] _calendar_data = CalendarUtils.getHebrewCalendarYearsData();
    private final static int[][] _lunar_months_data = CalendarUtils.getHebrewCalendarLunarMonthsData();

    private void internal_validate_day(int year, int month, int day, int era) {
        int days = this.getDaysInMonth(year, month, era);
        if (day < 1 || day > days) {
            throw new ArgumentOutOfRangeException("day");
        }
    }

    private void internal_validate_month(int year, int month, int era) {
        int months = this.getMonthsInYear(year, era);
        if (month < 1 || month > months) {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    private static void internal_validate_year(int year, int era, String varName) {
        HebrewCalendar.internal_validate_era(era);
        if (year < 5343 || year > 5999) {
            throw new ArgumentOutOfRangeException(varName);
        }
    }

    private static void internal_validate_ticks(long ticks) {
        if (ticks < HebrewCalendar._min_date.getTicks() || ticks > HebrewCalendar._max_date.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    static int internal_parse_ticks(long ticks, int part) {
        // Validated first so the table lookups below stay within 1583 to 2239.
        HebrewCalendar.internal_validate_ticks(ticks);
        DateTime dt = new DateTime(ticks);
        int year = dt.getYear();
        int month = dt.getMonth();
        int day = dt.getDay();

        // One-element arrays act as out parameters for internal_get_lunar.
        int[] hYear = new int[]{0};
        int[] hMonth = new int[]{0};
        int[] hDay = new int[]{0};
        // The Hebrew year that contains January 1 of a Gregorian year is that year plus 3760.
        hYear[0] = year + 3760;

        int calendar_data_index = HebrewCalendar.internal_get_lunar(year, hYear, hMonth, hDay);

        //G begins January 1 and H not necessarily
        long giv = CalendarUtils.get_g_date(year, month, day);
        // January 1 needs no adjustment, since the table already gives its Hebrew date.
        if (month != 1 || day != 1) {
            long diff = (giv - CalendarUtils.get_g_date(year, 1, 1));

            // diff is the number of days since January 1. If the date is still in the same Hebrew
            // month, the day simply advances.
            if (diff + hDay[0] <= HebrewCalendar._lunar_months_data[calendar_data_index][hMonth[0]]) {
                hDay[0] += (int) diff;

                if (part == 0) {
                    return hYear[0];
                } else if (part == 2) {
                    return hMonth[0];
                } else if (part == 3) {
                    return hDay[0];
                } else {
                    throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
                }
            } else {
                // Otherwise the days left in the starting month are removed and counting restarts
                // at day 1 of the next month. Example: January 1 is month 4 day 20 of a 29-day
                // month, and the date is January 15. Then diff = 14 - 9 = 5, giving month 5 day 5.
                diff -= HebrewCalendar._lunar_months_data[calendar_data_index][hMonth[0]] - hDay[0];
                hDay[0] = 1;
                hMonth[0]++;
                if (diff > 1) {
                    while (diff > HebrewCalendar._lunar_months_data[calendar_data_index][hMonth[0]]) {
                        diff -= HebrewCalendar._lunar_months_data[calendar_data_index][hMonth[0]++];
                        // Past the last month of the year type, counting moves to month 1 of the
                        // next Hebrew year. The next Gregorian year's table entry gives that
                        // year's type.
                        if (hMonth[0] > 13 || HebrewCalendar._lunar_months_data[calendar_data_index][hMonth[0]] == 0) {
                            hYear[0]++;
                            calendar_data_index = _calendar_data[(year + 1 - 1583) * 2 + 1];
                            hMonth[0] = 1;
                        }
                    }
                    hDay[0] += (int) (diff - 1);
                }
            }
        }
        // Only parts 0, 2 and 3 are supported. Day of year is computed separately in getDayOfYear.
        if (part == 0) {
            return hYear[0];
        } else if (part == 2) {
            return hMonth[0];
        } else if (part == 3) {
            return hDay[0];
        } else {
            throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
        }
    }

    /**
     * Returns the signed day count from (y1, y3) to (x1, x3) within year type t, positive when x
     * is later. Example: with y at month 4 day 20 and x at month 4 day 25, the result is 5.
     */
    private static int internal_get_diff_in_days(int t, int x1, int x3, int y1, int y3) {
        if (x1 == y1) {
            return x3 - y3;
        }

        boolean invert = false;
        // The operands are swapped so the loop always walks forward. The sign is restored at the
        // end.
        if (x1 > y1) {
            invert = true;
            int tmp;
            tmp = x1;
            x1 = y1;
            y1 = tmp;
            tmp = x3;
            x3 = y3;
            y3 = tmp;
        }

        int diff = _lunar_months_data[t][x1] - x3;
        x1++;
        while (x1 < y1) {
            diff += HebrewCalendar._lunar_months_data[t][x1++];
        }

        diff += y3;
        if (invert == false) {
            return -diff;
        } else {
            return diff;
        }
    }

    static int internal_get_lunar(int year, int[] h_year, int[] h_month, int[] h_day) {
        int year_i = year - 1583;
        // Only Gregorian years 1583 through 2239, the 657 table entries, are covered.
        if (year_i < 0 || year_i > 656) {
            throw new ArgumentOutOfRangeException("gregorianYear");
        }
        year_i *= 2;

        h_day[0] = _calendar_data[year_i];
        int calendar_data_index = _calendar_data[year_i + 1];
        // The first int of each entry encodes January 1's Hebrew date. 0, 31 and 32 give month 5
        // day 1, 2 and 3. 30 and 33 give month 3 day 30 and 29. Any other value is a day of month
        // 4.
        switch (h_day[0]) {
            case 0:
                h_month[0] = 5;
                h_day[0] = 1;
                break;

            case 30:
                h_month[0] = 3;
                break;

            case 31:
                h_month[0] = 5;
                h_day[0] = 2;
                break;

            case 32:
                h_month[0] = 5;
                h_day[0] = 3;
                break;

            case 33:
                h_month[0] = 3;
                h_day[0] = 29;
                break;

            default:
                h_month[0] = 4;
        }

        return calendar_data_index;
    }

    private static DateTime internal_to_gregorian(int hYear, int hMonth, int hDay, int hour, int minute, int second, int millisecond) {
        int year = hYear - 3760;

        int[] yearRef = new int[]{0};
        int[] monthRef = new int[]{0};
        int[] dayRef = new int[]{0};

        int t = internal_get_lunar(year, yearRef, monthRef, dayRef);

        int y0 = yearRef[0];
        int y1 = monthRef[0];
        int y3 = dayRef[0];

        // Converting always starts from January 1 of year hYear - 3760 and offsets by a signed day
        // count.
        if (hMonth == y1 && hDay == y3) {
            //the Hebrew date falls on January 1
            return new DateTime(year, 1, 1, hour, minute, second, millisecond);
        }

        int diff = internal_get_diff_in_days(t, hMonth, hDay, y1, y3);
        DateTime dt = new DateTime(year, 1, 1);
        // Multiplying by the long constant widens diff to long before the product. Dates before
        // January 1 give a negative diff and fall in the previous Gregorian year.
        return new DateTime(dt.getTicks() + diff * 864000000000L + msCalendar.timeToTicks(hour, minute, second, millisecond));

    }
}
