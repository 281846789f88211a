/*
 * Maps a Gregorian DateTime in years 1583 to 2239 onto a Hebrew year, month and day using two
 * precomputed tables, which the static initializer loads once. getYear, getMonth and getDayOfMonth
 * each call getDatePart, which validates the ticks and asks getGregorianYearInfo where January 1st
 * of that Gregorian year falls in the Hebrew calendar. It then walks forward through the month
 * lengths of that year's type. Only era 1 is reported, and two-digit years default to 5790.
 */
package com.belvovio.viewer.internal.c.a.n.internal.globalization;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.culture.data.CalendarTables;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class HebrewCalendar extends Calendar {
    static final DateTime minDate = new DateTime(1583, 1, 1);
    static final DateTime maxDate;
    /**
     * Two entries per Gregorian year from 1583: the first-day code and the month type.
     */
    private static final int[] yearInfo;
    /**
     * monthDays[i][j] is the number of days in the j'th month of a year of type i.
     */
    private static final int[][] monthDays;

    @Override
    public int[] getEras() {
        return new int[]{1};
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
        // On first read, the default 5790 replaces -1; the setter never stores -1, so callers
        // never see it.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 5790;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        // 99 passes without a range check; any other value must be a Hebrew year from 5343 to
        // 5999, checked as era 1.
        if (value != 99) {
            validateYear(value, 1, "value");
        }
        twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        // A day is 864000000000 ticks, so this counts whole days since tick 0, shifts by one and
        // takes the remainder, giving 0 to 6.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getEra(DateTime time) {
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

    @Override
    public Object deepClone() {
        HebrewCalendar newClone = new HebrewCalendar();
        // Reading through the getter turns an unset -1 into 5790, which passes the setter's range
        // check.
        newClone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return newClone;
    }

    static void validateEra(int era) {
        // Era 0 is accepted as well as 1.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    private static void validateYear(int year, int era, String argumentName) {
        validateEra(era);
        if (year < 5343 || year > 5999) {
            throw new ArgumentOutOfRangeException(argumentName);
        }
    }

    private static void validateDate(long ticks) {
        if (ticks < minDate.getTicks() || ticks > maxDate.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    static int getDatePart(long ticks, int part) {
        validateDate(ticks);
        DateTime dateTime = new DateTime(ticks);
        // Gregorian year:
        int gy = dateTime.getYear();
        // Gregorian month starting from 1:
        int gm = dateTime.getMonth();
        // Gregorian day of month starting from 1:
        int gd = dateTime.getDay();
        // Single-element arrays serve as out parameters for getGregorianYearInfo.
        int[] hebYear = {0};
        int[] hebMonth = {0};
        int[] firstDay = {0};
        // Hebrew years are 3760 ahead in new year, and 3761 after new year:
        hebYear[0] = gy + 3760;
        // getGregorianYearInfo never writes the year slot, so hy stays gy + 3760 unless the
        // year-crossing loop below raises it.
        int monthType = getGregorianYearInfo(gy, hebYear, hebMonth, firstDay);
        int hy = hebYear[0];
        // Hebrew month:
        int hm = hebMonth[0];
        // Hebrew dayOfMonth starting from 1:
        int hd = firstDay[0];
        // Absolute day numbers let the code count the days since January 1st without month
        // arithmetic.
        long dt = CalendarTables.getAbsoluteDate(gy, gm, gd);
        // On January 1st, the month and day from the table are already the answer.
        if (gm != 1 || gd != 1) {
            long day = dt - CalendarTables.getAbsoluteDate(gy, 1, 1);
            // Past the end of the starting month, move to day 1 of the next month and subtract the
            // days left in the first. Example: suppose January 1st is day 20 of month 4 and that
            // month has 29 days; on January 15th day is 14, and 34 exceeds 29, so hm becomes 5 and
            // day drops by 9 to 5, giving hd = 1 + 4 = 5.
            if (day + firstDay[0] > (long) monthDays[monthType][hebMonth[0]]) {
                hm++;
                hd = 1;
                day -= (long) (monthDays[monthType][hebMonth[0]] - firstDay[0]);
                // A day of exactly 1 is the first of the new month, which leaves hd at 1.
                if (day > 1) {
                    // Subtracts whole months until the remainder fits; hm is incremented after
                    // indexing, so each subtraction uses the month just finished.
                    while (day > (long) monthDays[monthType][hm]) {
                        day -= monthDays[monthType][hm++];
                        // An index above 13 or a zero-length entry means the current year type has
                        // no more months.
                        if (hm > 13 || monthDays[monthType][hm] == 0) {
                            hy++;
                            // Crossing Hebrew year, so figure out the next Hebrew year:
                            monthType = yearInfo[((gy + 1) - 1583) * 2 + 1];
                            // Start again at the first Hebrew month:
                            hm = 1;
                        }
                    }
                    // day counts from 1 at this point, hence the minus one.
                    hd += (int) (day - 1);
                }
            } else {
                // Still in the starting month, so the days since January 1st are added to its day
                // number.
                hd += (int) day;
            }
        }
        // Part 0 is the year, 2 the month and 3 the day; any other part falls through to the
        // exception.
        if (part == 0) {
            return (hy);
        } else if (part == 2) {
            return (hm);
        } else if (part == 3) {
            return (hd);
        }

        throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
    }

    static int getGregorianYearInfo(int Gyear, int[] HebrewYear, int[] HebrewMonth, int[] FirstDay) {
        // HebrewMonth is set to 3, 4 or 5
        int yearIndex = Gyear - 1583;
        // Index 0 is 1583, the year of minDate, and index 656 is 2239, the year of maxDate.
        if (yearIndex < 0 || yearIndex > 656) {
            throw new ArgumentOutOfRangeException("gregorianYear");
        }
        int index = yearIndex * 2;
        FirstDay[0] = yearInfo[index];
        int monthType = yearInfo[index + 1];
        // The first-day code selects the Hebrew month and day of January 1st:
        switch (FirstDay[0]) {
            // Codes 0, 31 and 32 put January 1st in month 5 on days 1, 2 and 3; codes 30 and 33
            // put it in month 3 on days 30 and 29; any other code is itself the day number in
            // month 4.
            case 0:
                HebrewMonth[0] = 5;
                FirstDay[0] = 1;
                break;
            case 30:
                HebrewMonth[0] = 3;
                break;
            case 31:
                HebrewMonth[0] = 5;
                FirstDay[0] = 2;
                break;
            case 32:
                HebrewMonth[0] = 5;
                FirstDay[0] = 3;
                break;
            case 33:
                HebrewMonth[0] = 3;
                FirstDay[0] = 29;
                break;
            default:
                HebrewMonth[0] = 4;
                break;
        }
        return monthType;
    }

    static {
        DateTime max = new DateTime(2239, 9, 29, 23, 59, 59, 999);
        // A millisecond is 10000 ticks, so adding 9999 to the .999 millisecond reaches the last
        // tick of that day.
        maxDate = new DateTime(max.getTicks() + 9999L);
        yearInfo = CalendarTables.getHebrewYearInfo();
        monthDays = CalendarTables.getHebrewMonthDays();
    }
}
