/*
 * Converts CSS position keywords to and from Position2 values. format maps the value's integer
 * code to a keyword. parse lowercases the text, finds its index in the keyword table and writes
 * the matching constant into the one-slot result array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.Position2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PositionConverter extends AbstractKeywordConverter<Position2>
{
    /**
     * parse's case labels follow this alphabetical order, not format's codes: "static" is index 3
     * here but code 0 in format.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "absolute",
        "fixed",
        "relative",
        "static");

    @Override
    public String format(Position2 value)
    {
        // Codes outside 0 to 3 throw ArgumentException.
        switch (value.getValue())
        {
            case 0: return "static";
            case 1: return "relative";
            case 2: return "absolute";
            case 3: return "fixed";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, Position2[] result)
    {
        // On a match, result[0] is written and true returned. Any other index returns false
        // without touching the array.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = Position2.ABSOLUTE; return true;
            case 1: result[0] = Position2.FIXED; return true;
            case 2: result[0] = Position2.RELATIVE; return true;
            case 3: result[0] = Position2.STATIC; return true;
            default: return false;
        }
    }
}
