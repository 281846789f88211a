/*
 * Converts flex-direction keywords to and from FlexDirection values. format maps the numbers 0 to
 * 3 to row, row-reverse, column and column-reverse, and throws ArgumentException otherwise.
 * tryParse reverses this through the normalized table lookup.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FlexDirection;

class FlexDirectionConverter extends EnumConverter<FlexDirection>
{
    private static final StringIndex keywords = new StringIndex(
            "row",
            "row-reverse",
            "column",
            "column-reverse");

    @Override
    public String format(FlexDirection value)
    {
        switch (value.getValue())
        {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, FlexDirection[] value)
    {
        // The table position selects the constant, so "column" at index 2 gives COLUMN. Any other
        // position returns false without writing value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = FlexDirection.ROW; return true;
            case 1: value[0] = FlexDirection.ROW_REVERSE; return true;
            case 2: value[0] = FlexDirection.COLUMN; return true;
            case 3: value[0] = FlexDirection.COLUMN_REVERSE; return true;
        }

        return false;
    }
}
