/*
 * Public-field holder tying a calendar and a list of calendars to names, era count and format
 * data; monthNames and dayNames are created empty on construction rather than left null.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.calendar;

import com.belvovio.viewer.internal.calendar3.CalendarBase;
import com.belvovio.viewer.internal.calendar3.TextInfo;

import java.util.List;

public final class CalendarInfo
{

    public boolean isDefault;
    public CalendarBase calendar;

    public List<CalendarBase> calendars;
    public String name;
    public String alias;
    
    public int eraCount;
    
    public DateTimeFormatInfo monthNames = new DateTimeFormatInfo();
    
    public CultureData dayNames = new CultureData();

    public TextInfo.Properties2 format;
    
}
