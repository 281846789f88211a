/*
 * Converts overflow keywords to OverflowValue and back. The two methods use different orderings.
 * toKeyword maps codes 0–3 to visible, hidden, scroll and auto. tryParse switches on positions in
 * an alphabetical table where auto is 0 and visible is 3. Parsing "auto" therefore takes case 0
 * and yields AUTO, while formatting code 0 gives "visible".
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.OverflowValue;

class OverflowConverter extends EnumConverter<OverflowValue>
{
    /**
     * The entries are alphabetical, not in code order. tryParse's cases follow this table, so the
     * two sequences must be edited independently.
     */
    private static final StringIndex keywords = new StringIndex("auto", "hidden", "scroll", "visible");

    @Override
    public String toKeyword(OverflowValue value)
    {
        // Switches on the numeric code; values beyond 3 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "visible";

            case 1:
                return "hidden";

            case 2:
                return "scroll";

            case 3:
                return "auto";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, OverflowValue[] value)
    {
        // A miss returns false without assigning value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = OverflowValue.AUTO;
                    return true;
                }

            case 1:
                {
                    value[0] = OverflowValue.HIDDEN;
                    return true;
                }

            case 2:
                {
                    value[0] = OverflowValue.SCROLL;
                    return true;
                }

            case 3:
                {
                    value[0] = OverflowValue.VISIBLE;
                    return true;
                }
        }

        return false;
    }
}
