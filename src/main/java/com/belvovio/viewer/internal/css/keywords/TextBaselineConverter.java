/*
 * Converts text-baseline keywords to and from TextBaseline values. format maps the numbers 0 to 5
 * to keyword text and throws ArgumentException for any other number. tryParse normalizes the text,
 * finds its table position and stores the matching constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.TextBaseline;

class TextBaselineConverter extends EnumConverter<TextBaseline>
{
    /**
     * There are six keywords, and each one's position is its tryParse case, so "central" at index
     * 2 gives CENTRAL.
     */
    private static final StringIndex keywords = new StringIndex(
            "before-edge",
            "text-before-edge",
            "central",
            "middle",
            "hanging",
            "mathematical");

    @Override
    public String format(TextBaseline value)
    {
        switch (value.getValue())
        {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextBaseline[] value)
    {
        // Any position outside 0 to 5 returns false, with value[0] left as it was.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = TextBaseline.BEFORE_EDGE; return true;
            case 1: value[0] = TextBaseline.TEXT_BEFORE_EDGE; return true;
            case 2: value[0] = TextBaseline.CENTRAL; return true;
            case 3: value[0] = TextBaseline.MIDDLE; return true;
            case 4: value[0] = TextBaseline.HANGING; return true;
            case 5: value[0] = TextBaseline.MATHEMATICAL; return true;
        }

        return false;
    }
}
