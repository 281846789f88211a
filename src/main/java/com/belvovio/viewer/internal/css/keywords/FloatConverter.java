/*
 * Converts float keywords to and from FloatSide values. format switches on the numbers 0 to 2 and
 * throws ArgumentException for others. tryParse finds the normalized text's position in the
 * keyword table and writes the constant chosen for that position.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FloatSide;

class FloatConverter extends EnumConverter<FloatSide>
{
    private static final StringIndex keywords = new StringIndex(
            "left",
            "none",
            "right");

    @Override
    public String format(FloatSide value)
    {
        switch (value.getValue())
        {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, FloatSide[] value)
    {
        // The cases follow the table order left, none, right. Any other position returns false.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = FloatSide.LEFT; return true;
            case 1: value[0] = FloatSide.NONE; return true;
            case 2: value[0] = FloatSide.RIGHT; return true;
        }

        return false;
    }
}
