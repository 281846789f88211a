/*
 * Converts between CSS keyword strings and OverflowStyle constants. format maps value() to a
 * keyword, and parse maps the normalized text's table position to a constant. Both use the order
 * scrollbar, panner, move, marquee.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.OverflowStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class ScrollBehaviorConverter extends EnumConverter<OverflowStyle>
{
    /**
     * Each position is a parse case. For example, "move" is position 2 and yields MOVE, so
     * reordering entries requires renumbering cases.
     */
    private static final KeywordTable names = new KeywordTable(
        "scrollbar", "panner", "move", "marquee");

    @Override
    public String format(OverflowStyle value)
    {
        // A null argument throws when value() is called; otherwise only 0 to 3 produce a keyword.
        switch (value.value())
        {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                // Values outside 0 to 3 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, OverflowStyle[] result)
    {
        // On a match result[0] is set and true is returned. Any other text returns false and
        // leaves the slot unchanged.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = OverflowStyle.SCROLLBAR;
                return true;
            case 1:
                result[0] = OverflowStyle.PANNER;
                return true;
            case 2:
                result[0] = OverflowStyle.MOVE;
                return true;
            case 3:
                result[0] = OverflowStyle.MARQUEE;
                return true;
            default:
                return false;
        }
    }
}
