/*
 * Converts the writing-mode keywords horizontal-tb, vertical-rl and vertical-lr to
 * WritingModeValue and back. toKeyword switches on the value's code 0–2. tryParse normalizes the
 * text with StringHelper, finds its index in the table and assigns the constant at that index.
 * Both directions share one order.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.WritingModeValue;

class WritingModeConverter extends EnumConverter<WritingModeValue>
{
    /**
     * tryParse's cases depend on this order, so vertical-rl must stay at index 1.
     */
    private static final StringIndex keywords = new StringIndex("horizontal-tb", "vertical-rl", "vertical-lr");

    @Override
    public String toKeyword(WritingModeValue value)
    {
        // Codes above 2 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "horizontal-tb";

            case 1:
                return "vertical-rl";

            case 2:
                return "vertical-lr";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, WritingModeValue[] value)
    {
        // Returns true only after setting value[0]. An unrecognized keyword returns false and
        // leaves it unchanged.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = WritingModeValue.HORIZONTAL_TB;
                    return true;
                }

            case 1:
                {
                    value[0] = WritingModeValue.VERTICAL_RL;
                    return true;
                }

            case 2:
                {
                    value[0] = WritingModeValue.VERTICAL_LR;
                    return true;
                }
        }

        return false;
    }
}
