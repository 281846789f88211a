/*
 * Converts slow, normal and fast to SpeedValue and back. toKeyword switches on codes 0–2, and
 * tryParse switches on the normalized keyword's position, in the same order.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.SpeedValue;

class SpeedConverter2 extends EnumConverter<SpeedValue>
{
    /**
     * Position 1 is "normal", matching code 1 in toKeyword.
     */
    private static final StringIndex keywords = new StringIndex("slow", "normal", "fast");

    @Override
    public String toKeyword(SpeedValue value)
    {
        // Codes outside 0–2 raise ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "slow";

            case 1:
                return "normal";

            case 2:
                return "fast";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, SpeedValue[] value)
    {
        // For "fast" the lookup gives 2 and SpeedValue.FAST is stored. Unmatched text returns
        // false with value[0] unchanged.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = SpeedValue.SLOW;
                    return true;
                }

            case 1:
                {
                    value[0] = SpeedValue.NORMAL;
                    return true;
                }

            case 2:
                {
                    value[0] = SpeedValue.FAST;
                    return true;
                }
        }

        return false;
    }
}
