/*
 * Date arithmetic on weeks. It finds which occurrence of a weekday a date is within its month or
 * year, and turns an occurrence into a date, where negative numbers count from the end. It also
 * finds week starts in a week-year whose first week holds at least four January days.
 * getWeekdayOffset gives a day's 0 to 6 position after a chosen first weekday and supports the
 * week-year methods.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.globalization.Calendar2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.mime.runtime.DateTime;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentException;

class Palette
{
    /**
     * Counts the 7-day steps back from date that stay in its month, which tells which occurrence
     * of its weekday the date is; e.g. the 15th visits the 15th, 8th and 1st and returns 3.
     */
    static int countWeeksInMonth(DateTime date)
    {
        DateTime weekStart = date.copy();
        int count = 0;

        while (weekStart.getMonth() == date.getMonth())
        {
            count++;
            weekStart.addDays(-7).copyTo(weekStart);
        }

        return count;
    }

    /**
     * Steps a day at a time from the 1st until weekday appears, then a week at a time, counting
     * its occurrences in the month; e.g. a 31-day month that starts on weekday gives 5.
     */
    static int countWeekdayInMonth(DateTime date, int weekday)
    {
        DateTime start = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        int count = 0;
        int step = 1;
        while (start.getMonth() == date.getMonth())
        {
            if (start.getDayOfWeek() == weekday)
            {
                count++;
                step = 7;
            }

            start.addDays(step).copyTo(start);
        }

        return count;
    }

    static DateTime getFirstWeekOfMonth(DateTime date, DayOccurrence weekday)
    {
        Preconditions.requireNonNull(weekday, StringDecoder.decode(new byte[]{}));

        Assertions.check(!weekday.isUnspecified());

        DateTime start = new DateTime(date.getYear(), date.getMonth(), 1, date.getHour(), date.getMinute(), date.getSecond());
        // A negative week counts back from the last occurrence; e.g. -1 in a month with 5 such
        // weekdays becomes 5.
        int weekNumber = normalizeIndex(weekday.getWeek(), countWeekdayInMonth(date.copy(), weekday.getDayOfWeek()));
        return getWeekStartOf(start.copy(), new DayOccurrence(weekNumber, weekday.getDayOfWeek()));
    }

    static int countWeeksInYear(DateTime date)
    {
        int count = 0;

        DateTime weekStart = date.copy();
        while (weekStart.getYear() == date.getYear())
        {
            count++;
            weekStart.addDays(-7).copyTo(weekStart);
        }

        return count;
    }

    static int countWeekdayInYear(DateTime date, int weekday)
    {
        DateTime start = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        int count = 0;
        int step = 1;
        while (start.getYear() == date.getYear())
        {
            if (start.getDayOfWeek() == weekday)
            {
                count++;
                step = 7;
            }

            start.addDays(step).copyTo(start);
        }

        return count;
    }

    static DateTime getFirstWeekOfYear(DateTime startDate, DayOccurrence weekday)
    {
        Assertions.check(!weekday.isUnspecified());

        DateTime value = new DateTime(startDate.getYear(), 1, 1, startDate.getHour(), startDate.getMinute(), startDate.getSecond());
        int weekNumber = normalizeIndex(weekday.getWeek(), countWeekdayInYear(startDate.copy(), weekday.getDayOfWeek()));

        return getWeekStartOf(value.copy(), new DayOccurrence(weekNumber, weekday.getDayOfWeek()));
    }

    static int countWeeksAcrossYears(DateTime date, int firstWeekday)
    {
        int count = 0;

        DateTime end = date.copy();

        DateTime start = getFirstWeekStart(date.getYear() + 1, firstWeekday).copy();
        if (DateTime.isLessThan(start, date))
        {
            getFirstWeekStart(date.getYear(), firstWeekday).copyTo(start);
        }

        while (DateTime.isBefore(end, start))
        {
            count++;
            end.addDays(-7).copyTo(end);
        }

        return count;
    }

    static int getWeeksInYear(int year, int firstWeekday)
    {
        Calendar2 calendar = CultureInfo2.getInstance().getCalendar();
        // With Monday as firstWeekday this is the ISO 8601 rule: 53 weeks when January 1 is a
        // Thursday (offset 3), or a Wednesday (offset 2) in a leap year. The leap-year test uses
        // the current culture's calendar.
        if (getWeekdayOffset(new DateTime(year, 1, 1, 1, 1, 1).getDayOfWeek(), firstWeekday) == 3)
        {
            return 53;
        }

        if (calendar.isLeapYear(year) && getWeekdayOffset(new DateTime(year, 1, 1, 1, 1, 1).getDayOfWeek(), firstWeekday) == 2)
        {
            return 53;
        }

        return 52;
    }

    static DateTime getWeekStart(int year, DayOccurrence weekday, int firstWeekday)
    {
        if (weekday.getWeek() == 0)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        DateTime value = getFirstWeekStart(year, firstWeekday).copy();
        int weekday_ = getWeekdayOffset(weekday.getDayOfWeek(), firstWeekday);
        int weeksToAdd = normalizeIndex(weekday.getWeek(), getWeeksInYear(year, firstWeekday));
        // e.g. week 2 of a weekday at offset 2 lands 2 + 7 = 9 days after the first week's start;
        // week -1 in a 52-week year becomes week 52.
        value.addDays(weekday_).copyTo(value);

        return value.addDays(7 * (weeksToAdd - 1));
    }

    // Moves January 1 to the nearest first weekday: forward when more than three days past it, otherwise back.
    static DateTime getFirstWeekStart(int year, int firstWeekday)
    {
        DateTime jan1 = new DateTime(year, 1, 1, 0, 0, 0);
        int weekday = getWeekdayOffset(jan1.getDayOfWeek(), firstWeekday);

        // An offset of 4 to 6 leaves at most three of that week's days in January, so week 1
        // begins 7 - offset days later. e.g. offset 5 moves forward 2 days, while offset 2 moves
        // back 2 days into December.
        if (weekday > 3)
        {
            return jan1.addDays(7 - weekday);
        }

        return jan1.addDays(-weekday);
    }

    // Negative indexes count from the end, -1 being the last.
    static int normalizeIndex(int index, int max)
    {
        if (index < 0)
        {
            // e.g. index -1 with max 5 gives 5, and -2 gives 4; an index of zero or above passes
            // through and is not checked against max.
            return max + index + 1;
        }

        return index;
    }

    private static DateTime getWeekStartOf(DateTime value, DayOccurrence weekday)
    {
        DateTime weekStart = alignToWeekday(value.copy(), weekday.getDayOfWeek());
        return weekStart.addDays(7 * (weekday.getWeek() - 1));
    }

    private static DateTime alignToWeekday(DateTime value, int weekday)
    {
        int current = TypeConverter.toInt32(Integer.valueOf(value.getDayOfWeek()));
        int target = TypeConverter.toInt32(Integer.valueOf(weekday));
        // Moves forward 0 to 6 days to the next date on that weekday and never back; e.g. current
        // 5 and target 2 give 2 + 7 - 5 = 4 days.
        return value.addDays(target + (current <= target ? 0 : 7) - current);
    }

    static DateTime getWeekStartDate(DateTime date, int firstWeekday)
    {
        DateTime result = new DateTime();
        // Steps back to the start of the week that holds date; the return then drops the time of
        // day.
        date.addDays(-Palette.getWeekdayOffset(date.getDayOfWeek(), firstWeekday)).copyTo(result);

        return new DateTime(result.getYear(), result.getMonth(), result.getDay(), 0, 0, 0);
    }

    static int getWeekdayOffset(int dayOfWeek, int firstWeekday)
    {
        // e.g. dayOfWeek 1 with firstWeekday 3 gives -2, which wraps to 5; for inputs from 0 to 6
        // the result is also 0 to 6.
        int index = dayOfWeek - firstWeekday;
        if (index < 0)
        {
            index = 7 + index;
        }

        return index;
    }
}
