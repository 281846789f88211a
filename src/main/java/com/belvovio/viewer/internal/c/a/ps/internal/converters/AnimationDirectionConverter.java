/*
 * Maps the four animation-direction keywords between text and AnimationDirection values. tryParse
 * normalizes the input, finds its position in the static keyword table and turns that index into a
 * constant. It writes the constant into slot 0 of the caller's array and reports success as a
 * boolean. format goes the other way by switching on the value's getValue number. The two methods
 * share nothing but the static table, so they can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.AnimationDirection;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Converts the animation-direction keywords to AnimationDirection values and back. tryParse and
 * format must cover the same four keywords.
 */
class AnimationDirectionConverter extends AbstractKeywordConverter<AnimationDirection>
{
    // Keywords in lookup order; tryParse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "normal",
        "reverse",
        "alternate",
        "alternate-reverse");

    /**
     * Returns false and leaves the array untouched when the normalized text is not in the table.
     * For example, "alternate" is index 2 and stores ALTERNATE. Once a keyword matches, the array
     * must have at least one slot or the store fails.
     */
    @Override
    public boolean tryParse(String value, AnimationDirection[] animationDirection)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                animationDirection[0] = AnimationDirection.NORMAL;
                return true;
            case 1:
                animationDirection[0] = AnimationDirection.REVERSE;
                return true;
            case 2:
                animationDirection[0] = AnimationDirection.ALTERNATE;
                return true;
            case 3:
                animationDirection[0] = AnimationDirection.ALTERNATE_REVERSE;
                return true;
            default:
                return false;
        }
    }

    /**
     * Any getValue outside 0 to 3 reaches the default and throws ArgumentException. A null
     * argument fails on the getValue call itself.
     */
    @Override
    public String format(AnimationDirection animationDirection)
    {
        switch (animationDirection.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            default:
                throw new ArgumentException("value");
        }
    }
}
