/*
 * Converts punctuation-speaking keywords to and from SpeakPunctuation values. format selects one
 * of five keywords by integer code. parse lowercases the input, finds its index in the table and
 * stores the corresponding constant in slot 0 of the caller's array, returning false when the
 * keyword is not listed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.styles.SpeakPunctuation;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class SpeakPunctuationConverter extends AbstractKeywordConverter<SpeakPunctuation>
{
    /**
     * Indices 0 to 4 line up with format's codes; for example, "literal-punctuation" is 3 in both
     * directions.
     */
    private final static FunctionNameTable keywords = new FunctionNameTable(
        "normal",
        "spell-out",
        "digits",
        "literal-punctuation",
        "no-punctuation");

    @Override
    public String format(SpeakPunctuation value)
    {
        // Codes outside 0 to 4 throw ArgumentException.
        switch (value.getValue())
        {
            case 0: return "normal";
            case 1: return "spell-out";
            case 2: return "digits";
            case 3: return "literal-punctuation";
            case 4: return "no-punctuation";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, SpeakPunctuation[] result)
    {
        // The result array needs at least one slot. An unlisted keyword returns false and leaves
        // it untouched.
        switch (keywords.indexOf(StringFormatter.toLowerCase(value)))
        {
            case 0: result[0] = SpeakPunctuation.NORMAL; return true;
            case 1: result[0] = SpeakPunctuation.SPELL_OUT; return true;
            case 2: result[0] = SpeakPunctuation.DIGITS; return true;
            case 3: result[0] = SpeakPunctuation.LITERAL_PUNCTUATION; return true;
            case 4: result[0] = SpeakPunctuation.NO_PUNCTUATION; return true;
            default: return false;
        }
    }
}
