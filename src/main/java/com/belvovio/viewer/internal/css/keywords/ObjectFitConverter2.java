/*
 * Converts object-fit keywords (fill, contain, cover, none, scale-down) to ObjectFitValue and
 * back. toKeyword switches on the value's code 0–4. tryParse normalizes the input with
 * StringHelper, finds its index in the static keyword table and writes the constant at the same
 * position into the caller's one-element array. The table order matches the code order, so "cover"
 * is both entry 2 and code 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.ObjectFitValue;

class ObjectFitConverter2 extends EnumConverter<ObjectFitValue>
{
    /**
     * The entry order drives the cases in tryParse; moving "none" would change what index 3 parses
     * to.
     */
    private static final StringIndex keywords = new StringIndex("fill", "contain", "cover", "none", "scale-down");

    @Override
    public String toKeyword(ObjectFitValue value)
    {
        // Codes other than 0–4 fall through to the ArgumentException below.
        switch (value.getValue())
        {
            case 0:
                return "fill";

            case 1:
                return "contain";

            case 2:
                return "cover";

            case 3:
                return "none";

            case 4:
                return "scale-down";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, ObjectFitValue[] value)
    {
        // A match sets value[0] and returns true. Otherwise false comes back with value[0]
        // unchanged.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = ObjectFitValue.FILL;
                    return true;
                }

            case 1:
                {
                    value[0] = ObjectFitValue.CONTAIN;
                    return true;
                }

            case 2:
                {
                    value[0] = ObjectFitValue.COVER;
                    return true;
                }

            case 3:
                {
                    value[0] = ObjectFitValue.NONE;
                    return true;
                }

            case 4:
                {
                    value[0] = ObjectFitValue.SCALE_DOWN;
                    return true;
                }
        }

        return false;
    }
}
