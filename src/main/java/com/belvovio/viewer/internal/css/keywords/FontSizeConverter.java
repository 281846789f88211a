/*
 * Converts between FontSize values and their CSS keyword text in both directions. format switches
 * on the value's numeric code and returns the matching keyword, throwing ArgumentException for any
 * code outside 0 to 7. parse normalizes the input text, finds its position in the static keyword
 * index, and writes the matching constant into the caller's one-slot array, returning whether a
 * keyword matched.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.engine.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FontSize;

public class FontSizeConverter extends EnumConverter<FontSize>
{
    /**
     * A keyword's position in this list is the case number parse switches on, so reordering
     * entries changes which constant each keyword yields; here positions match format's codes,
     * e.g. "large" is index 4 and format returns "large" for code 4.
     */
    private static final StringIndex keywords = new StringIndex(
    "xx-small",
    "x-small",
    "small",
    "medium",
    "large",
    "x-large",
    "xx-large",
    "xxx-large");

    @Override
    public String format(FontSize value)
    {
        // A null value fails here with a NullPointerException before any case is tried.
        switch (value.getValue())
        {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String value, FontSize[] values)
    {
        // The array serves as an out-parameter: only values[0] is written, and only on a match, so
        // it must have length at least one and keeps its old contents on failure.
        switch (keywords.indexOf(StringHelper.normalize(value)))
        {
            case 0:
                values[0] = FontSize.XX_SMALL;
                return true;
            case 1:
                values[0] = FontSize.X_SMALL;
                return true;
            case 2:
                values[0] = FontSize.SMALL;
                return true;
            case 3:
                values[0] = FontSize.MEDIUM;
                return true;
            case 4:
                values[0] = FontSize.LARGE;
                return true;
            case 5:
                values[0] = FontSize.X_LARGE;
                return true;
            case 6:
                values[0] = FontSize.XX_LARGE;
                return true;
            case 7:
                values[0] = FontSize.XXX_LARGE;
                return true;
        }
        // Reached for any index that has no case, which covers text not found in the keyword list.
        return false;
    }
}
