/*
 * Formats dates in the Hebrew calendar. The base formatter is built around a HebrewCalendar, and
 * only the day, month and year pattern letters are treated as fields. Each field is read from that
 * calendar and rendered as a transliterated name or a plain number. Day patterns of three or more
 * letters give weekday names and shorter ones give the day of month. Month numbers are shifted by
 * year length so that one name table serves both common and leap years.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.CalendarBase;
import com.belvovio.viewer.internal.crypto.internal.CultureInfo;
import com.belvovio.viewer.internal.crypto.internal.CultureInfoFactory;
import com.belvovio.viewer.internal.crypto.internal.HebrewCalendar;

final class HebrewDateFormat extends DateFormatBase
{
    /**
     * One culture for "he-IL", looked up once and shared by every instance through getLocale.
     */
    private static CultureInfo locale = CultureInfoFactory.getCulture("he-IL");

    public HebrewDateFormat()
    {
        super(new HebrewCalendar());
    }

    @Override
    protected final boolean isLiteral(char kind, int count)
    {
        // Only 'M', 'd' and 'y' are fields; every other pattern letter is reported as literal,
        // which matches the three letters formatField accepts.
        switch (kind)
        {
            case 'M':
            case 'd':
            case 'y':
                return false;
            default:
                return true;
        }
    }

    @Override
    protected final String formatField(FixedDecimal date, char kind, int count)
    {
        switch (kind)
        {
            case 'd':
                return formatDay(date, count);
            case 'M':
                return formatMonth(date);
            case 'y':
                return formatYear(date);
            default:
                // Any other letter throws, so formatField must only be reached for letters that
                // isLiteral reports as non-literal.
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected final CultureInfo getLocale()
    {
        return locale;
    }

    private String formatDay(FixedDecimal date, int count)
    {
        // Count is the repeat count of the pattern letter: "ddd" or longer gives the weekday name,
        // and "d" or "dd" gives the day of month.
        if (count > 2)
            return formatWeekday(date);
        else
            return formatDayOfMonth(date);
    }

    private String formatWeekday(FixedDecimal date)
    {
        // Weekday 0 maps to "Yom Rishon" and so on up to 6, "Shabat"; any other value throws.
        switch (getCalendar().getDayOfWeek(date))
        {
            case 0:
                return "Yom Rishon";
            case 1:
                return "Yom Sheni";
            case 2:
                return "Yom Shlishi";
            case 3:
                return "Yom Revi'i";
            case 4:
                return "Yom Chamishi";
            case 5:
                return "Yom Shishi";
            case 6:
                return "Shabat";
            default:
                throw new IllegalArgumentException();
        }
    }

    private String formatDayOfMonth(FixedDecimal date)
    {
        return Integer.toString(getCalendar().getDayOfMonth(date));
    }

    private String formatMonth(FixedDecimal date)
    {
        int month = getCalendar().getMonth(date);
        CalendarBase calendar = getCalendar();
        int year = getCalendar().getYear(date);
        // Shifts the calendar's month number onto the 14-entry name table. In a common year months
        // 1 to 6 map directly, with 6 named "Adar", and month 7 becomes 9, "Nissan". In a leap
        // year month 6 becomes 7, "Adar Alef", month 7 becomes 8, "Adar Beit", and month 13
        // becomes 14, "Elul".
        if (!calendar.isLeapYear(year, 0))
        {
            if (month > 6)
                month = month + 2;
        }
        else if (month > 5)
            month = month + 1;

        switch (month)
        {
            case 1:
                return "Tishrei";
            case 2:
                return "Cheshvan";
            case 3:
                return "Kislev";
            case 4:
                return "Tevet";
            case 5:
                return "Shevat";
            case 6:
                return "Adar";
            case 7:
                return "Adar Alef";
            case 8:
                return "Adar Beit";
            case 9:
                return "Nissan";
            case 10:
                return "Iyar";
            case 11:
                return "Sivan";
            case 12:
                return "Tamuz";
            case 13:
                return "Av";
            case 14:
                return "Elul";
            default:
                throw new IllegalArgumentException();
        }
    }

    private String formatYear(FixedDecimal date)
    {
        // The year is printed in full as digits, because formatField passes no count here.
        return Integer.toString(getCalendar().getYear(date));
    }
}
