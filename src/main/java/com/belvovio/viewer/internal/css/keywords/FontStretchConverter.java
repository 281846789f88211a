/*
 * Maps FontStretch values to CSS stretch keywords and parses such keywords back into constants.
 * format reads the value's numeric code and returns one of nine keywords, from "normal" at 0
 * through "ultra-expanded" at 8. parse normalizes the input, looks up its position in the static
 * keyword index and stores the matching constant in the caller's array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontStretch;

class FontStretchConverter extends EnumConverter<FontStretch>
{
    /**
     * List position is the number parse switches on; "normal" comes first, then the condensed
     * steps narrowest first, then the expanded steps widest last, so "semi-expanded" is index 5
     * and maps to SEMI_EXPANDED.
     */
    private static final StringIndex keywords = new StringIndex(
    "normal",
    "ultra-condensed",
    "extra-condensed",
    "condensed",
    "semi-condensed",
    "semi-expanded",
    "expanded",
    "extra-expanded",
    "ultra-expanded");

    @Override
    public String format(FontStretch value)
    {
        // Codes follow the same order as the keyword list, so format(x) and parse of its result
        // agree for codes 0 to 8.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
            default:
                // Any code outside 0 to 8 is rejected rather than formatted as a fallback keyword.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontStretch[] values)
    {
        // Writes only values[0], and only when the normalized text matches an entry; an empty
        // array throws ArrayIndexOutOfBoundsException on a match.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontStretch.NORMAL;
                return true;
            case 1:
                values[0] = FontStretch.ULTRA_CONDENSED;
                return true;
            case 2:
                values[0] = FontStretch.EXTRA_CONDENSED;
                return true;
            case 3:
                values[0] = FontStretch.CONDENSED;
                return true;
            case 4:
                values[0] = FontStretch.SEMI_CONDENSED;
                return true;
            case 5:
                values[0] = FontStretch.SEMI_EXPANDED;
                return true;
            case 6:
                values[0] = FontStretch.EXPANDED;
                return true;
            case 7:
                values[0] = FontStretch.EXTRA_EXPANDED;
                return true;
            case 8:
                values[0] = FontStretch.ULTRA_EXPANDED;
                return true;
        }
        // The array is left untouched on this path, so callers must check the result before
        // reading it.
        return false;
    }
}
