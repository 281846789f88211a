/*
 * Plain data holder for font naming and style fields; each instance starts with its own new
 * DateTimeFormatInfo and CalendarData, and fallbackFonts stays null until assigned.
 */
package com.belvovio.viewer.internal.culture;

import com.belvovio.viewer.internal.calendars.CalendarBase;
import com.belvovio.viewer.internal.calendars.TextInfo;

import java.util.List;

public final class FontDescriptor
{
    public String fontName;
    public String fontFamily;
    public int fontSize;
    public TextInfo.FontStyle fontStyle;
    public boolean bold;
    public DateTimeFormatInfo metrics = new DateTimeFormatInfo();
    public CalendarData calendarData = new CalendarData();
    public CalendarBase fontFace;
    public List<CalendarBase> fallbackFonts;
}
