/*
 * Converts the auto/start/end/none keywords to and from PositionKeyword values. format picks a
 * keyword by the value's integer code. parse lowercases the input, finds it in the keyword table
 * and stores the constant for that index in the caller's one-element array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.PositionKeyword;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PositionKeywordConverter extends AbstractKeywordConverter<PositionKeyword>
{
    /**
     * The index of each keyword here equals the code format uses for it; for example, "end" is 2
     * in both.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "auto",
        "start",
        "end",
        "none");

    @Override
    public String format(PositionKeyword value)
    {
        // Any code other than 0 to 3 throws ArgumentException.
        switch (value.getValue())
        {
            case 0: return "auto";
            case 1: return "start";
            case 2: return "end";
            case 3: return "none";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, PositionKeyword[] result)
    {
        // A miss returns false and leaves result[0] as the caller set it.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = PositionKeyword.AUTO; return true;
            case 1: result[0] = PositionKeyword.START; return true;
            case 2: result[0] = PositionKeyword.END; return true;
            case 3: result[0] = PositionKeyword.NONE; return true;
            default: return false;
        }
    }
}
