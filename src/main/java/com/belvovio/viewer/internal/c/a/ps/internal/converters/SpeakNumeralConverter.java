/*
 * Converts numeral-speaking keywords to and from SpeakNumeral values. format picks a keyword by
 * the value's integer code. parse lowercases the input, finds it in the three-entry table and
 * writes the matching constant into the caller's one-slot array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.SpeakNumeral;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class SpeakNumeralConverter extends AbstractKeywordConverter<SpeakNumeral>
{
    /**
     * The indices 0 to 2 here equal format's codes; for example, "spell-out" is 2 in both.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "none",
        "normal",
        "spell-out");

    @Override
    public String format(SpeakNumeral value)
    {
        // Any code other than 0, 1 or 2 throws ArgumentException.
        switch (value.getValue())
        {
            case 0: return "none";
            case 1: return "normal";
            case 2: return "spell-out";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, SpeakNumeral[] result)
    {
        // On no match, the method returns false and does not write result.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = SpeakNumeral.NONE; return true;
            case 1: result[0] = SpeakNumeral.NORMAL; return true;
            case 2: result[0] = SpeakNumeral.SPELL_OUT; return true;
            default: return false;
        }
    }
}
