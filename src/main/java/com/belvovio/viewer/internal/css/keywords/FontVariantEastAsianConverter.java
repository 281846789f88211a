/*
 * Converts FontVariantEastAsian values to CSS font-variant-east-asian keywords and back again.
 * format switches on the value's numeric code 0 to 9 and returns the keyword, throwing
 * ArgumentException for any other code. parse normalizes the input, finds its position in the
 * static keyword index and stores the matching constant in the first element of the caller's
 * array. Keyword positions and format codes use one numbering, so the two methods invert each
 * other.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontVariantEastAsian;

class FontVariantEastAsianConverter extends EnumConverter<FontVariantEastAsian>
{
    /**
     * Ten entries; "normal" is index 0, the four JIS variants occupy 1 to 4 in the order listed,
     * then the glyph-form and width keywords, with "ruby" last at 9.
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "jis78",
    "jis83",
    "jis90",
    "jis04",
    "simplified",
    "traditional",
    "full-width",
    "proportional-width",
    "ruby");

    @Override
    public String format(FontVariantEastAsian value)
    {
        // Example: a value with code 3 returns "jis90", and parse("jis90") finds index 3 and
        // yields JIS90.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                // Reached for any code outside 0 to 9, including negative ones.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantEastAsian[] values)
    {
        // Handles one keyword per call, writing values[0] only when the normalized text is found
        // in the list.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantEastAsian.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantEastAsian.JIS78;
                return true;
            case 2:
                values[0] = FontVariantEastAsian.JIS83;
                return true;
            case 3:
                values[0] = FontVariantEastAsian.JIS90;
                return true;
            case 4:
                values[0] = FontVariantEastAsian.JIS04;
                return true;
            case 5:
                values[0] = FontVariantEastAsian.SIMPLIFIED;
                return true;
            case 6:
                values[0] = FontVariantEastAsian.TRADITIONAL;
                return true;
            case 7:
                values[0] = FontVariantEastAsian.FULL_WIDTH;
                return true;
            case 8:
                values[0] = FontVariantEastAsian.PROPORTIONAL_WIDTH;
                return true;
            case 9:
                values[0] = FontVariantEastAsian.RUBY;
                return true;
        }
        // values is untouched here, so a stale element from an earlier call may remain and should
        // not be read.
        return false;
    }
}
