package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.shared.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.shared.system.errors.InvalidOperationException2;

/// <summary>
/// This class implements the PersianCalendar calendar.
/// </summary>
@CalendarMarker
public class PersianCalendar extends CalendarBase {
    /**
     * Each entry is the number of days before that month starts. Months 1–6 have 31 days (0, 31,
     * …, 155), months 7–11 have 30 (186 … 306), and month 12 starts after 336 days.
     */
    static int[] monthStartDays = {
                              0, 31, 62, 93, 124, 155,
                              186, 216, 246, 276, 306, 336
                      };

    /**
     * This is a 33-year leap cycle indexed by year % 33. Its 8 ones give 33 × 365 + 8 = 12053 days
     * per cycle, the constant used in getTicksBeforeYear.
     */
    static int[] leapYearTable = {
                                 0, 1, 0, 0, 0,
                                 1, 0, 0, 0, 1,
                                 0, 0, 0, 1, 0,
                                 0, 0, 1, 0, 0,
                                 0, 0, 1, 0, 0,
                                 0, 1, 0, 0, 0,
                                 1, 0, 0
                         };

    static DateValue MIN_DATE = new DateValue(622, 3, 21);
    static DateValue MAX_DATE = DateValue.MAX_VALUE.copy();


    /// <summary>
    /// Returns an array of era values.
    /// </summary>
    @Override
    public int[] getEras() {
        return new int[]{1};
    }


    /// <summary>
    /// Returns the latest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMaxDate() {
        return (MAX_DATE);
    }

    /// <summary>
    /// Returns the earliest date you can create in this instance.
    /// </summary>
    @Override
    public DateValue getMinDate() {
        return (MIN_DATE);
    }

    /// <summary>
    /// Returns the current year. When the current calendar way first
    /// initialized the year is set to 1410.
    /// </summary>
    @Override
    public int getYear()
    {
            // The value -1 marks an unset year. The first read stores 1410.
            if (year == -1) {
                year = 1410;
            }
            return year;
        }

    /// <summary>
    /// Sets the year in the current calendar way.
    /// </summary>
    @Override
    public void setYear(int value)
    {
        super.checkReadOnly();
           // setYear accepts 99..9378, a narrower range than checkYear's 1..9378.
           if (value < 99 || value > 9378) {
               throw new ArgumentOutOfRangeException2("value");
           }
           this.year = value;
        }


    /// <summary>
    /// Returns the day-of-month part of the date value in this instance.
    /// The day-of-month component is an integer ranging from 1 through 31.
    /// </summary>
    @Override
    public int getDayOfMonth(DateValue date) {
        return (getDatePart(date.getTicks(), 3));
    }

    /// <summary>
    /// Returns the day-of-week part of the date value in this instance.
    /// The return value is an integer between 0 and 6.
    /// </summary>
    @Override
    public int getDayOfWeek(DateValue date) {
        // Day of week (0=Sunday, 6=Saturday)
        return ((int) (1L + date.getTicks() / 864000000000L) % 7);
    }

    /// <summary>
    /// Returns the day-of-year part of the date value in this instance.
    /// </summary>
    @Override
    public int getDayOfYear(DateValue date) {
        return (getDatePart(date.getTicks(), 1));
    }

    /// <summary>
    /// Returns the number of days in the year given by the year and era
    /// arguments.
    /// </summary>
    @Override
    public int getDaysInYear(int year, int era)
            {
                  checkYear(year, era);
                  // The last year, 9378, is cut short at monthStartDays[9] + 10 = 276 + 10 = 286
                  // days.
                  if (year != 9378) {
                      return (isLeapYear(year, 0) ? 366 : 365);
                  }
                  // The last supported year is shorter than a full year
                  return (monthStartDays[9] + 10);
              }

    /// <summary>
    /// Returns the era of the date value in this instance.
    /// </summary>
    @Override
    public int getEra(DateValue date) {
        checkTicks(date.getTicks());
        return (1);
    }

    /// <summary>
    /// Returns the month part of the date value in this instance.
    /// The returned value is an integer between 1 and 12.
    /// </summary>
    @Override
    public int getMonth(DateValue date) {
        return (getDatePart(date.getTicks(), 2));
    }

    /// <summary>
    /// Returns the year part of the date value in this instance.
    /// </summary>
    @Override
    public int getYearOf(DateValue date) {
        return (getDatePart(date.getTicks(), 0));
    }

    /// <summary>
    /// Returns a value indicating whether the year given by the year
    /// argument is a leap year.
    /// </summary>
    public boolean isLeapYear(int year, int era) {
        checkYear(year, era);
        // For example, year 34 gives index 1, which is a leap year, and year 33 gives index 0,
        // which is not.
        return (leapYearTable[year % 33] == 1);
    }

    /// <summary>
    /// Returns the number of eras available in the current calendar.
    /// </summary>
    @Override
    public int getEraCount() {
        return (1);
    }

    @Override
    public Object copy()
    {
        PersianCalendar result = new PersianCalendar();
        result.setYear(getYear());
        return result;
    }


    static void checkEra(int era)
            {
                  if (era != 0 && era != 1) {
                      throw new ArgumentOutOfRangeException2("era");
                  }
              }

    static void checkTicks(long ticks)
            {
                  // Both bounds are inclusive.
                  if (ticks > MAX_DATE.getTicks() || ticks < MIN_DATE.getTicks()) {
                      throw new ArgumentOutOfRangeException2("time");
                  }
              }

    static void checkYear(int year, int era)
    {
          checkEra(era);

          // Years 1..9378 pass here, so year arithmetic below 99 still works even though setYear
          // rejects those years.
          if (year > 9378 || year < 1) {
              throw new ArgumentOutOfRangeException2("year");
          }
      }

    /* Return the day count before the start of the given year;
     * the check has been done for yearValue
     */
    private long getTicksBeforeYear(int yearValue)
            {
                  // Converts to the count of completed years. Whole cycles add 12053 days each on
                  // top of the 226894 offset, then the leftover years are counted one by one. For
                  // example, year 35 gives 226894 + 12053 + 366 = 239313.
                  yearValue -= 1;
                  int cycle = yearValue / 33;
                  long days = 226894 + (long) cycle * (12053);
                  int remain = yearValue % 33;
                  for (int year = 1; year <= remain; year++)
                  {
                      days += 365;
                      if (isLeapYear(year, 0))
                      {
                          days += 1;
                      }
                  }
                  return days;
              }

    /* Return the current part according to the value of part.
     */
    int getDatePart(long ticks, int part) {
        checkTicks(ticks);

        // Calculate the number of days since 1/1/0001
        long numDays = (ticks / 864000000000L) + 1;

        // Step 1. First we calculate an approximate Persian year
        int y = (int) ((numDays - 226894L) * 33 / 12053) + 1;

        // Step 2. Fine tune it
        long target = getTicksBeforeYear(y);
        // The estimate can be off by one year either way. This call also range-checks y, so y must
        // stay within 1..9378.
        long days = getDaysInYear(y, 0);
        if (numDays < target) {
            target -= days;
            y--;
        } else if (numDays == target) {
            y--;
            target -= (long) getDaysInYear(y, 0);
        } else if (numDays > target + days) {
            target += days;
            y++;
        }

        // Part codes: 0 is the year, 1 the day of year, 2 the month and 3 the day of month.
        if (part == 0) {
            return y;
        }

        // Count the days from the start of the calculated Persian year.
        int dayOfYear = (int) (numDays - target);
        if (part == 1) {
            return (dayOfYear);
        }
        int month = 0;

        // Counts the month starts strictly before dayOfYear. For example, day 31 gives month 1,
        // and day 32 gives month 2, day 1.
        while (month < 12 && dayOfYear > monthStartDays[month]) {
            month++;
        }
        if (part == 2) {
            return (month);
        }

        int day = dayOfYear - monthStartDays[month - 1];
        if (part == 3) {
            return (day);
        }
        // Reached only for a part code outside 0..3.
        throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
    }
}
