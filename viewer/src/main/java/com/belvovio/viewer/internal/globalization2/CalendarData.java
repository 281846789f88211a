/*
 * Holds a calendar's culture-dependent settings, such as month, day and era names, date and time
 * patterns, week and weekend days, and the two-digit year limit, as plain public fields.
 */
package com.belvovio.viewer.internal.globalization2;

/**
 * Represents the culture-dependent properties of a calendar.
 */
public final class CalendarData
{
    /**
     * There is no constructor and there are no checks, so int fields start at 0 and string and
     * array fields start at null until a caller sets them.
     */
    public int defaultCalendarType;
    public String abbreviatedMonthNames;
    public String monthGenitiveNames;
    public int[] monthGenitiveIndexes;
    public int calendarType;
    public int twoDigitYearMax;
    public String abbreviatedGenitiveMonthNames;
    public String longDatePattern;
    public String[] shortDatePatterns;
    public String timeSeparator;
    public String shortTimePattern;
    public int firstDayOfWeek;
    public String nativeName;
    public String monthDayPattern;
    public int[] leapYearMonths;
    public int eraIndex;
    public int eraCount;
    public String eraName;
    public String yearMonthPattern;
    public int[] optionalCalendars;
    public int weekendEnd;
    public int weekendStart;
    public String fullDatePattern;
    public String abbreviatedEraName;
    public String dayNames;
    public String abbreviatedDayNames;
}
