/*
 * Converts resize keywords to and from ResizeMode values. format maps the value's integer code to
 * a keyword. parse lowercases the input, finds its table index and writes the corresponding
 * constant into slot 0 of the caller's array, returning whether a keyword matched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.ResizeMode;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class ResizeConverter extends AbstractKeywordConverter<ResizeMode>
{
    /**
     * Table indices equal format's codes; for example, "horizontal" is index 2 and code 2.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "none",
        "both",
        "horizontal",
        "vertical");

    @Override
    public String format(ResizeMode value)
    {
        // Codes outside 0 to 3 throw ArgumentException.
        switch (value.getValue())
        {
            case 0: return "none";
            case 1: return "both";
            case 2: return "horizontal";
            case 3: return "vertical";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, ResizeMode[] result)
    {
        // The result array must have at least one slot. A miss returns false and leaves it
        // untouched.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = ResizeMode.NONE; return true;
            case 1: result[0] = ResizeMode.BOTH; return true;
            case 2: result[0] = ResizeMode.HORIZONTAL; return true;
            case 3: result[0] = ResizeMode.VERTICAL; return true;
            default: return false;
        }
    }
}
