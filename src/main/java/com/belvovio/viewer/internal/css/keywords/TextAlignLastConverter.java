/*
 * Converts text-align-last keywords to TextAlignLastValue and back. toKeyword switches on codes
 * 0–6 in the order auto, start, end, left, right, center, justify. tryParse instead uses positions
 * in an alphabetical table, and only auto (0) and end (2) keep the same number in both. A parsed
 * "start" comes from index 6, while code 1 formats as "start", so edits to one mapping do not
 * carry over to the other.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.TextAlignLastValue;

class TextAlignLastConverter extends EnumConverter<TextAlignLastValue>
{
    /**
     * Seven entries in alphabetical order; the cases in tryParse are keyed to these positions.
     */
    private static final StringIndex keywords = new StringIndex("auto", "center", "end", "justify", "left", "right", "start");

    @Override
    public String toKeyword(TextAlignLastValue value)
    {
        // Any code outside 0–6 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "auto";

            case 1:
                return "start";

            case 2:
                return "end";

            case 3:
                return "left";

            case 4:
                return "right";

            case 5:
                return "center";

            case 6:
                return "justify";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextAlignLastValue[] value)
    {
        // Example: "justify" is entry 3 and yields JUSTIFY, while toKeyword formats code 3 as
        // "left". A miss returns false and leaves value[0] unchanged.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = TextAlignLastValue.AUTO;
                    return true;
                }

            case 1:
                {
                    value[0] = TextAlignLastValue.CENTER;
                    return true;
                }

            case 2:
                {
                    value[0] = TextAlignLastValue.END;
                    return true;
                }

            case 3:
                {
                    value[0] = TextAlignLastValue.JUSTIFY;
                    return true;
                }

            case 4:
                {
                    value[0] = TextAlignLastValue.LEFT;
                    return true;
                }

            case 5:
                {
                    value[0] = TextAlignLastValue.RIGHT;
                    return true;
                }

            case 6:
                {
                    value[0] = TextAlignLastValue.START;
                    return true;
                }
        }

        return false;
    }
}
