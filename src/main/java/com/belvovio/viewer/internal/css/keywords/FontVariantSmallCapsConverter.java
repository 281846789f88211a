/*
 * Converts FontVariantSmallCaps values to the keywords "normal" and "small-caps" and back. format
 * maps codes 0 and 1 to those keywords and throws ArgumentException for any other, and parse maps
 * their index positions 0 and 1 to NORMAL and SMALL_CAPS.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.engine.html.css.internal.valueset.FontVariantSmallCaps;

class FontVariantSmallCapsConverter extends EnumConverter<FontVariantSmallCaps>
{
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "small-caps");

    @Override
    public String format(FontVariantSmallCaps value)
    {
        // Codes follow list order, so code 1 formats as "small-caps" and parsing that yields
        // SMALL_CAPS.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontVariantSmallCaps[] values)
    {
        // values[0] is set only for index 0 or 1; any other index falls through to return false.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontVariantSmallCaps.NORMAL;
                return true;
            case 1:
                values[0] = FontVariantSmallCaps.SMALL_CAPS;
                return true;
        }
        return false;
    }
}
