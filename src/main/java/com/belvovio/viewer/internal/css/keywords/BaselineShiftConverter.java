/*
 * Converts the baseline-shift keywords below, level, above, higher and lower to and from
 * BaselineShift values. format turns numbers 0 to 4 into text and throws ArgumentException for
 * anything else. tryParse matches normalized text against the keyword table.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.BaselineShift;

class BaselineShiftConverter extends EnumConverter<BaselineShift>
{
    private static final StringIndex keywords = new StringIndex(
            "below",
            "level",
            "above",
            "higher",
            "lower");

    @Override
    public String format(BaselineShift value)
    {
        switch (value.getValue())
        {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
        }

        // Any number outside 0 to 4 ends here.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, BaselineShift[] value)
    {
        // The table position picks the constant, so "above" at index 2 sets ABOVE. An unmatched
        // index returns false without writing value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = BaselineShift.BELOW; return true;
            case 1: value[0] = BaselineShift.LEVEL; return true;
            case 2: value[0] = BaselineShift.ABOVE; return true;
            case 3: value[0] = BaselineShift.HIGHER; return true;
            case 4: value[0] = BaselineShift.LOWER; return true;
        }

        return false;
    }
}
