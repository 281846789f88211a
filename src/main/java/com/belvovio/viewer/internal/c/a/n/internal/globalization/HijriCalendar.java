/*
 * Converts a DateTime arithmetically into a Hijri year, month and day, using a 30-year cycle of
 * 10631 days with 11 leap years and months that alternate between 30 and 29 days. getDatePart
 * turns ticks into an absolute day number shifted by the per-instance hijriAdjustment. It
 * estimates the year, corrects the estimate by one year using getDaysToYear, then finds the month
 * in cumulativeDays. Years 1 to 9666 with era 0 or 1 are accepted, and only era 1 is reported.
 */
package com.belvovio.viewer.internal.c.a.n.internal.globalization;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class HijriCalendar extends Calendar {
    static final DateTime maxDate = DateTime.MaxValue.copy();
    static final DateTime minDate = new DateTime(622, 7, 18);

    /**
     * Days of the year before each month: month n covers days cumulativeDays[n-1]+1 to
     * cumulativeDays[n]. The final 355 lets a leap year's extra day fall in month 12.
     */
    static final int[] cumulativeDays = {0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 355};
    /**
     * Days added to each absolute date before conversion; the setter limits it to -2..2.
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
        if (value < -2 || value > 2) {
            throw new ArgumentOutOfRangeException("HijriAdjustment");
        }
        super.verifyWritable();
        hijriAdjustment = value;
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 1451;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        // The range runs from 99 up to 9666, the highest year validateYear allows.
        if (value < 99 || value > 9666) {
            throw new ArgumentOutOfRangeException("value");
        }
        twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    public int getDaysInYear(int year, int era) {
        validateYear(year, era);
        if (!isLeapYear(year, 0)) {
            return 354;
        } else {
            return 355;
        }
    }

    @Override
    public int getEra(DateTime time) {
        // The range check makes dates before minDate throw instead of reporting era 1.
        validateDate(time.getTicks());
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTime time) {
        return getDatePart(time.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era) {
        validateYear(year, era);
        // A year is a leap year when (11y + 14) mod 30 is below 11, which selects 11 of every 30
        // years. Year 2 gives 36 mod 30 = 6 and is a leap year; year 1 gives 25 and is not. Adding
        // 30 to y adds 330, a multiple of 30, so the pattern repeats.
        return (year * 11 + 14) % 30 < 11;
    }

    @Override
    public Object deepClone() {
        HijriCalendar newClone = new HijriCalendar();
        // Both values are read through getters, so the clone receives the default 1451 if none was
        // set.
        newClone.setHijriAdjustment(this.getHijriAdjustment());
        newClone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return newClone;
    }

    private static void validateEra(int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    private static void validateDate(long ticks) {
        if (ticks < minDate.getTicks() || ticks > maxDate.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    private static void validateYear(int year, int era) {
        validateEra(era);
        if (year < 1 || year > 9666) {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    private long getDaysToYear(int year) {
        // Years in complete 30-year cycles before this year:
        int CycleYears = (year - 1) / 30 * 30;
        // Each complete cycle adds 10631 days, on top of the fixed base offset 227013. The result
        // is the absolute date of the day before the year starts, so day 1 of the year is this
        // value plus one.
        long AbsoluteDate = CycleYears * 10631L / 30L + 227013L;
        // Adds the earlier years of the current cycle; testing their position m works because the
        // leap rule repeats every 30 years. Example: year 35 gives CycleYears 30 and 237644, and
        // years 1 to 4 then add 354 + 355 + 354 + 354, reaching 239061.
        for (int m = year - CycleYears - 1; m > 0; m--) {
            AbsoluteDate += (long) (354 + (isLeapYear(m, 0) ? 1 : 0));
        }
        return AbsoluteDate;
    }

    private int getDatePart(long ticks, int part) {
        // Get the absolute date.  The absolute date is the number of days from January 1st, 1 A.D.
        // 1/1/0001 is absolute date 1.
        validateDate(ticks);
        // Dividing by the 864000000000 ticks in a day gives whole days; the added one makes tick 0
        // absolute date 1.
        long AbsoluteDate = ticks / 864000000000L + 1 + getHijriAdjustment();
        // See how much we need to backup or advance
        int year = (int) (((AbsoluteDate - 227013) * 30) / 10631) + 1;
        long absDays = getDaysToYear(year);
        int daysInYear = getDaysInYear(year, 0);
        if (AbsoluteDate < absDays) {
            absDays -= daysInYear;
            year--;
        } else if (AbsoluteDate == absDays) {
            year--;
            absDays -= getDaysInYear(year, 0);
        } else {
            // Past the end of the estimated year, so step forward one year.
            if (AbsoluteDate > (absDays + daysInYear)) {
                absDays += daysInYear;
                year++;
            }
        }
        // If the caller just wants the year, return it now.
        if (part == 0) {
            return year;
        }
        // Calculate the day of year
        long dayOfYear = AbsoluteDate - absDays;
        // Part 1 yields the 1-based day of the year.
        if (part == 1) {
            return (int) dayOfYear;
        }
        // Calculate month and day of month.
        int month = 1;
        // The loop stops at the first month whose preceding total is not below dayOfYear, then
        // steps back one. Example: dayOfYear 31 passes 0 and 30 and stops at 59, so month is 2 and
        // day is 31 - 30 = 1; day 355 runs the loop to 13 and gives month 12, day 30.
        while (month <= 12 && dayOfYear > cumulativeDays[month - 1]) {
            month++;
        }
        month--;
        if (part == 2) {
            return (month);
        }
        int day = (int) (dayOfYear - cumulativeDays[month - 1]);
        if (part == 3) {
            return (day);
        }
        // Reached only when part is not 0, 1, 2 or 3.
        throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
    }
}
