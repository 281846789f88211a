/*
 * Maps the portrait and landscape keywords to OrientationValue and back. tryParse normalizes the
 * text and uses its index in the two-entry table, and toKeyword switches on the value's code, 0 or
 * 1.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.rendering.html.css.internal.layout.OrientationValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

class OrientationConverter extends EnumConverter<OrientationValue>
{
    /**
     * portrait is at index 0 and landscape at index 1, the same order toKeyword uses for codes.
     */
    private static final StringIndex keywords = new StringIndex("portrait", "landscape");

    @Override
    public String toKeyword(OrientationValue value)
    {
        // Any other code falls through to ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "portrait";

            case 1:
                return "landscape";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, OrientationValue[] value)
    {
        // An index other than 0 or 1 returns false and leaves value[0] untouched, so callers must
        // check the result before reading it.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = OrientationValue.PORTRAIT;
                    return true;
                }

            case 1:
                {
                    value[0] = OrientationValue.LANDSCAPE;
                    return true;
                }
        }

        return false;
    }
}
