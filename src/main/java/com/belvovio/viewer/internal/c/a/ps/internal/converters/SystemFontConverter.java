/*
 * Converts system font keywords to and from SystemFont values. format maps each of six integer
 * codes to a keyword. parse lowercases the input, finds its index in the keyword table and writes
 * the matching constant into slot 0 of the caller's array, returning whether a keyword matched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.SystemFont;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class SystemFontConverter extends AbstractKeywordConverter<SystemFont>
{
    /**
     * Each keyword's index equals its format code; for example, "message-box" is 3 and
     * "status-bar" is 5.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "caption",
        "icon",
        "menu",
        "message-box",
        "small-caption",
        "status-bar");

    @Override
    public String format(SystemFont value)
    {
        // Codes outside 0 to 5 throw ArgumentException.
        switch (value.getValue())
        {
            case 0: return "caption";
            case 1: return "icon";
            case 2: return "menu";
            case 3: return "message-box";
            case 4: return "small-caption";
            case 5: return "status-bar";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, SystemFont[] result)
    {
        // result must have at least one element. An unmatched keyword returns false and leaves it
        // unchanged.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = SystemFont.CAPTION; return true;
            case 1: result[0] = SystemFont.ICON; return true;
            case 2: result[0] = SystemFont.MENU; return true;
            case 3: result[0] = SystemFont.MESSAGE_BOX; return true;
            case 4: result[0] = SystemFont.SMALL_CAPTION; return true;
            case 5: result[0] = SystemFont.STATUS_BAR; return true;
            default: return false;
        }
    }
}
