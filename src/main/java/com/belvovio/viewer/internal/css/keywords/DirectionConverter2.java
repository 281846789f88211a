/*
 * Converts between the two direction keywords and DirectionValue in both directions. toKeyword
 * switches on the value's numeric code and returns the keyword text. tryParse normalizes the
 * input, finds its position in the static keyword table and stores the matching constant. Both
 * methods use the same order: reverse first and forward second.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.DirectionValue;

class DirectionConverter2 extends EnumConverter<DirectionValue>
{
    /**
     * tryParse switches on the position in this table, so reordering the entries changes which
     * constant each keyword parses to.
     */
    private static final StringIndex keywords = new StringIndex("reverse", "forward");

    @Override
    public String toKeyword(DirectionValue value)
    {
        // Any code other than 0 or 1 falls out of the switch and raises ArgumentException. A null
        // value throws NullPointerException here first.
        switch (value.getValue())
        {
            case 0:
                return "reverse";

            case 1:
                return "forward";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, DirectionValue[] value)
    {
        // value is a one-element out-parameter. A match writes slot 0 and returns true; any other
        // index returns false and leaves slot 0 as the caller set it.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = DirectionValue.REVERSE;
                    return true;
                }

            case 1:
                {
                    value[0] = DirectionValue.FORWARD;
                    return true;
                }
        }

        return false;
    }
}
