/*
 * Bundles a culture's name with its own CalendarNames and CultureData instances, created at
 * construction.
 */
package com.belvovio.viewer.internal.calendars3;

public final class CultureEntry
{
    public String name;
    public boolean isDefault;
    public int maxYear;
    public CalendarNames calendarNames = new CalendarNames();
    public CultureData cultureData = new CultureData();
}
