/*
 * Converts the "smaller" and "larger" keywords to and from RelativeSize values. format switches on
 * the integer code, and parse lowercases the text, finds it in the table and stores the constant
 * in the one-slot result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.RelativeSize;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class RelativeSizeConverter extends AbstractKeywordConverter<RelativeSize>
{
    /**
     * In parse, "smaller" is index 0 and "larger" is index 1.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "smaller",
        "larger");

    @Override
    public String format(RelativeSize value)
    {
        // This runs the reverse way from the table order: code 0 returns "larger" and code 1
        // returns "smaller". Any other code throws ArgumentException.
        switch (value.getValue())
        {
            case 0: return "larger";
            case 1: return "smaller";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, RelativeSize[] result)
    {
        // On a miss, result is not written and the method returns false.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = RelativeSize.SMALLER; return true;
            case 1: result[0] = RelativeSize.LARGER; return true;
            default: return false;
        }
    }
}
