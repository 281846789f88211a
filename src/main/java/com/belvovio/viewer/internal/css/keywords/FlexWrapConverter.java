/*
 * Converts flex-wrap keywords to and from FlexWrap values. format handles the numbers 0 to 2 and
 * throws ArgumentException for the rest. tryParse maps normalized text through the keyword table.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.FlexWrap;

class FlexWrapConverter extends EnumConverter<FlexWrap>
{
    private static final StringIndex keywords = new StringIndex(
            "nowrap",
            "wrap",
            "wrap-reverse");

    @Override
    public String format(FlexWrap value)
    {
        switch (value.getValue())
        {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, FlexWrap[] value)
    {
        // "wrap-reverse" at index 2 gives WRAP_REVERSE. An unmatched position returns false and
        // leaves value[0] untouched.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = FlexWrap.NOWRAP; return true;
            case 1: value[0] = FlexWrap.WRAP; return true;
            case 2: value[0] = FlexWrap.WRAP_REVERSE; return true;
        }

        return false;
    }
}
