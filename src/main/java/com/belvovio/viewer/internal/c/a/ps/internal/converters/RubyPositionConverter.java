/*
 * Converts ruby position keywords to and from RubyPosition values. format selects a keyword by
 * integer code. parse lowercases the input, locates it in the keyword table and writes the
 * constant for that index into the caller's one-element array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.RubyPosition;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class RubyPositionConverter extends AbstractKeywordConverter<RubyPosition>
{
    /**
     * The order here matches format's codes: "inter-character" is index 2 in parse and code 2 in
     * format.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "before",
        "after",
        "inter-character",
        "inline");

    @Override
    public String format(RubyPosition value)
    {
        // Any code other than 0 to 3 throws ArgumentException.
        switch (value.getValue())
        {
            case 0: return "before";
            case 1: return "after";
            case 2: return "inter-character";
            case 3: return "inline";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, RubyPosition[] result)
    {
        // Only a matched index writes result[0]. Any other index returns false without changing
        // the array.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = RubyPosition.BEFORE; return true;
            case 1: result[0] = RubyPosition.AFTER; return true;
            case 2: result[0] = RubyPosition.INTER_CHARACTER; return true;
            case 3: result[0] = RubyPosition.INLINE; return true;
            default: return false;
        }
    }
}
