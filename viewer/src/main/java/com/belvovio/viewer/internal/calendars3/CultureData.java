/*
 * Plain data holder for one culture's calendar settings: designators, separators, patterns, week
 * rules, and year and month limits. Fields are public and start at Java defaults, so numbers read
 * 0 and references null until set.
 */
package com.belvovio.viewer.internal.calendars3;

public final class CultureData
{

    public int calendarId;
    public String amDesignator;
    public String dateSeparator;
    public int[] dayCounts;
    public int yearOffset;
    public int firstDayOfWeek;
    public String fullDatePattern;
    public String longTimePattern;
    public String[] abbreviatedMonthNames;
    public String monthDayPattern;
    public String shortTimePattern;
    public int weekRule;
    public String pmDesignator;
    public String eraName;
    public int[] weekDayIndexes;
    public int minYear;
    public int maxYear;
    public String longDatePattern;
    public String yearMonthPattern;
    public int[] monthLengths;
    public int monthCount;
    public int twoDigitYearMax;
    public String sortablePattern;
    public String generalPattern;
    public String universalPattern;
    public String timeSeparator;
}
