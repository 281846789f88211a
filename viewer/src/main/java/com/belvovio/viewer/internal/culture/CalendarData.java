/*
 * Plain mutable holder of locale calendar and formatting settings, such as names, date and time
 * patterns, separators and era data, with no logic; unset fields stay null or 0, so readers must
 * cope with either.
 */
package com.belvovio.viewer.internal.culture;

public final class CalendarData
{
    public int lcid;
    public int firstDayOfWeek;
    public int defaultCalendar;
    public String monthGenitiveNames;
    public String dateFormat;
    public String dateSeparator;
    public String longDateFormat;
    public String timeFormat;
    public String timeSeparator;
    public String nativeName;
    public String englishName;
    public String shortMonthNames;
    public int yearMonthCount;
    public String eraName;
    public String yearFormat;
    public String monthDayFormat;
    public int[] gregorianDays;
    public String amDesignator;
    public int[] calendarIds;
    public int twoDigitYearMax;
    public int pmDesignator;
    public int weekRule;
    public String[] monthNames;
    public String eraAbbreviation;
    public int eraCount;
    public int[] monthDays;
}
