/*
 * Converts the scroll type keywords scrollbar, panner, move and marquee to ScrollTypeValue
 * constants and back. toKeyword switches on the value's code 0–3. tryParse normalizes the text
 * with StringHelper, takes its position in the keyword table and stores the constant at that
 * position. Both sides use one order, so "move" is index 2 and code 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.ScrollTypeValue;

class ScrollTypeConverter extends EnumConverter<ScrollTypeValue>
{
    /**
     * tryParse's cases rely on this table order.
     */
    private static final StringIndex keywords = new StringIndex("scrollbar", "panner", "move", "marquee");

    @Override
    public String toKeyword(ScrollTypeValue value)
    {
        // Any code other than 0–3 throws ArgumentException instead of returning text.
        switch (value.getValue())
        {
            case 0:
                return "scrollbar";

            case 1:
                return "panner";

            case 2:
                return "move";

            case 3:
                return "marquee";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, ScrollTypeValue[] value)
    {
        // Returns true only after writing value[0]. On no match it returns false and does not
        // touch the array.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = ScrollTypeValue.SCROLLBAR;
                    return true;
                }

            case 1:
                {
                    value[0] = ScrollTypeValue.PANNER;
                    return true;
                }

            case 2:
                {
                    value[0] = ScrollTypeValue.MOVE;
                    return true;
                }

            case 3:
                {
                    value[0] = ScrollTypeValue.MARQUEE;
                    return true;
                }
        }

        return false;
    }
}
