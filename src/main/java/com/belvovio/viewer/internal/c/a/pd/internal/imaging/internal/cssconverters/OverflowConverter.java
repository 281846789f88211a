/*
 * Converts between CSS keyword strings and Overflow constants. format keys on value(), and parse
 * keys on the normalized text's position in an alphabetical table, so the two numberings differ.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.Overflow;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class OverflowConverter extends EnumConverter<Overflow>
{
    /**
     * Alphabetical positions drive parse. "auto" is position 0 and yields AUTO, while format emits
     * "auto" for value() 3.
     */
    private static final KeywordTable names = new KeywordTable(
        "auto", "hidden", "scroll", "visible");

    @Override
    public String format(Overflow value)
    {
        // value() 0 to 3 map to "visible", "hidden", "scroll" and "auto"; any other value throws.
        switch (value.value())
        {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, Overflow[] result)
    {
        // Only result[0] is written, and only on a match; unmatched text returns false.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = Overflow.AUTO;
                return true;
            case 1:
                result[0] = Overflow.HIDDEN;
                return true;
            case 2:
                result[0] = Overflow.SCROLL;
                return true;
            case 3:
                result[0] = Overflow.VISIBLE;
                return true;
            default:
                return false;
        }
    }
}
