/*
 * Converts the "once" and "always" keywords to and from SpeakHeader values. format selects by
 * integer code, and parse lowercases the text, looks up its index and stores the matching constant
 * in slot 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.SpeakHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class SpeakHeaderConverter extends AbstractKeywordConverter<SpeakHeader>
{
    /**
     * Index 0 is "once" and index 1 is "always", the same numbers format uses.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "once",
        "always");

    @Override
    public String format(SpeakHeader value)
    {
        // Codes other than 0 and 1 throw ArgumentException.
        switch (value.getValue())
        {
            case 0: return "once";
            case 1: return "always";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, SpeakHeader[] result)
    {
        // A miss returns false and leaves result[0] as it was.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = SpeakHeader.ONCE; return true;
            case 1: result[0] = SpeakHeader.ALWAYS; return true;
            default: return false;
        }
    }
}
