/*
 * Translates FontStyle values to and from the keywords "normal", "italic" and "oblique". format
 * switches on the value's code, while parse switches on a keyword's position in the index, and the
 * two numberings differ.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontStyle;

class FontStyleConverter extends EnumConverter<FontStyle>
{
    // Keyword order here differs from the value order used by format.
    private static final StringIndex keywords = new StringIndex(
    "italic",
    "normal",
    "oblique");

    @Override
    public String format(FontStyle value)
    {
        // Code 0 is "normal" and code 1 is "italic" here, whereas in the keyword list "italic" is
        // index 0.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontStyle[] values)
    {
        // Cases follow keyword positions, not format codes: "italic" finds index 0 and yields
        // ITALIC, which format returns as "italic" for code 1; renumbering either switch alone
        // breaks that pairing.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontStyle.ITALIC;
                return true;
            case 1:
                values[0] = FontStyle.NORMAL;
                return true;
            case 2:
                values[0] = FontStyle.OBLIQUE;
                return true;
        }
        return false;
    }
}
