/*
 * Plain holder for a calendar's localized names, designators and format patterns, tagged by
 * calendarId. It has no behavior, and its array, map and string fields stay null until a caller
 * sets them.
 */
package com.belvovio.viewer.internal.calendars3;

import java.util.HashMap;

public final class CalendarNames
{
    public int calendarId;
    public String[] monthNames;
    public String[] dayNames;
    public String[] shortDayNames;
    public String[] eraNames;
    public String[] shortEraNames;
    public String[] monthGenitiveNames;
    public String[] abbreviatedMonthNames;
    public String[] abbreviatedDayNames;
    public String[] twoLetterDayNames;
    public String amDesignator;
    public String pmDesignator;
    public String eraName;
    public String shortTimePattern;
    public String longTimePattern;
    public String shortDatePattern;
    public String longDatePattern;
    public String yearMonthPattern;
    public String monthDayPattern;
    public String fullDatePattern;
    public String rfcPattern;
    public String sortablePattern;
    public String generalPattern;
    public String universalPattern;
    public String[] dayOfWeekNames;
    /**
     * Map from a character to a string array; starts null.
     */
    public HashMap<Character, String[]> namesByInitial;
    public int maxYear;
}
