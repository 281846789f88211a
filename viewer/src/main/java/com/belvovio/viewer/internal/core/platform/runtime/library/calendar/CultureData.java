/*
 * Mutable record of culture settings with no behavior: names, a locale id, date and time patterns,
 * AM and PM designators, week rules, calendar ids and era data. Every field is public and starts
 * at its Java default, which is null for strings and arrays and 0 for ints.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.calendar;

public final class CultureData
{
    public String name;
    
    public String nativeName;
    
    public int lcid;
    
    public String timeFormat;
    public String dateFormat;
    public String longDateFormat;
    public String longTimeFormat;
    public String[] dateFormats;
    public String fullDateFormat;
    public String amDesignator;
    public String pmDesignator;
    
    public String yearMonthFormat;
    public String monthDayFormat;
    
    public int firstDayOfWeek;
    public int firstWeekRule;
    
    public int calendarType;
    public int[] calendarIds;
    public int[] optionalCalendars;
    public String shortDatePattern;
    
    public String eraNames;
    public String abbreviatedEraNames;
    public int[] eraSpans;
    public int dayOffset;

    public int twoDigitYearMax;
    
    public int minDays;
    public int weekRule;
}
