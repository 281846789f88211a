/*
 * Translates animation-fill-mode keywords to and from AnimationFillMode constants. Parsing runs
 * the input through StringFormatter.normalize and looks the result up in the static table. The
 * returned index chooses the constant written into element 0 of the output array, and the boolean
 * result tells the caller whether that element was set. Formatting reads getValue and returns the
 * matching keyword text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.AnimationFillMode;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Converts the animation-fill-mode keywords to AnimationFillMode values and back. The table,
 * tryParse and format list the same four keywords in the same order.
 */
class AnimationFillModeConverter extends AbstractKeywordConverter<AnimationFillMode>
{
    // Keywords in lookup order; tryParse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "none",
        "forwards",
        "backwards",
        "both");

    /**
     * "backwards" sits at index 2 of the table, so BACKWARDS is stored and true is returned. An
     * unknown word hits the default, returns false and does not write to the array.
     */
    @Override
    public boolean tryParse(String value, AnimationFillMode[] animationFillMode)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                animationFillMode[0] = AnimationFillMode.NONE;
                return true;
            case 1:
                animationFillMode[0] = AnimationFillMode.FORWARDS;
                return true;
            case 2:
                animationFillMode[0] = AnimationFillMode.BACKWARDS;
                return true;
            case 3:
                animationFillMode[0] = AnimationFillMode.BOTH;
                return true;
            default:
                return false;
        }
    }

    /**
     * Numbers 0 to 3 give the keywords. Anything else throws ArgumentException rather than
     * returning a fallback string.
     */
    @Override
    public String format(AnimationFillMode animationFillMode)
    {
        switch (animationFillMode.getValue())
        {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            default:
                throw new ArgumentException("value");
        }
    }
}
