/*
 * Converts FontVerticalAlign values to the keywords "normal", "sub" and "super" and back. format
 * switches on the value's code 0 to 2 and throws ArgumentException otherwise; parse normalizes the
 * text, takes its index in the static list and writes the matching constant into the caller's
 * array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVerticalAlign;

class FontVerticalAlignConverter extends EnumConverter<FontVerticalAlign>
{
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "sub",
    "super");

    @Override
    public String format(FontVerticalAlign value)
    {
        // Codes use the same order as the keyword list, e.g. code 2 returns "super" and
        // parse("super") finds index 2 and yields SUPER.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVerticalAlign[] values)
    {
        // On a match only values[0] is written; the array needs length at least one.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVerticalAlign.NORMAL;
                return true;
            case 1:
                values[0] = FontVerticalAlign.SUB;
                return true;
            case 2:
                values[0] = FontVerticalAlign.SUPER;
                return true;
        }
        // Any unmatched text ends here with the array untouched.
        return false;
    }
}
