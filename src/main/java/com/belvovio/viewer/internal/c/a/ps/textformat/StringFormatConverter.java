package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PathData;

/** 
	Copies the settings of a StringFormat into a new PathData.
*/ 
public final class StringFormatConverter
{
    
    /** Converts a StringFormat to a PathData.
	 * @param stringFormat StringFormat to be converted.
	 * @return PathData converted from stringFormat, or null if stringFormat is null.   */

    public static PathData Convert(com.belvovio.viewer.internal.drawing7.StringFormat2 stringFormat)
    {
        // Stays null when no StringFormat is given, so callers must handle a null result.
        PathData jex = null;

        if (stringFormat != null )
        {
            jex = new PathData(stringFormat.getFormatFlags());

            jex.setAlignment(stringFormat.getAlignment());
            jex.setDigitSubstitution( stringFormat.getDigitSubstitutionLanguage(), stringFormat.getDigitSubstitutionMethod());
            jex.setFormatFlags(stringFormat.getFormatFlags());
            jex.setHotkeyPrefix(stringFormat.getHotkeyPrefix());
            jex.setLineAlignment(stringFormat.getLineAlignment());
            jex.setTrimming(stringFormat.getTrimming());

            // The first tab offset and the tab stops are passed together in one call.
            jex.setTabStops(stringFormat.getFirstTabOffset(), stringFormat.getTabStops());
        }

        return jex;
    } 
}
