/*
 * Converts the five strength keywords, "x-weak" through "x-strong", to and from Strength values.
 * format picks the keyword by integer code. parse lowercases the input, finds its index and writes
 * the matching constant into the caller's one-element array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.Strength;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class StrengthConverter extends AbstractKeywordConverter<Strength>
{
    /**
     * Listed from weakest to strongest, and each index equals its format code; for example,
     * "medium" is 2.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "x-weak",
        "weak",
        "medium",
        "strong",
        "x-strong");

    @Override
    public String format(Strength value)
    {
        // Any code outside 0 to 4 throws ArgumentException.
        switch (value.getValue())
        {
            case 0: return "x-weak";
            case 1: return "weak";
            case 2: return "medium";
            case 3: return "strong";
            case 4: return "x-strong";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, Strength[] result)
    {
        // Only indices 0 to 4 write result[0]. Any other index returns false.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = Strength.X_WEAK; return true;
            case 1: result[0] = Strength.WEAK; return true;
            case 2: result[0] = Strength.MEDIUM; return true;
            case 3: result[0] = Strength.STRONG; return true;
            case 4: result[0] = Strength.X_STRONG; return true;
            default: return false;
        }
    }
}
