/*
 * Converts the two play-state keywords to AnimationPlayState constants and back. parse normalizes
 * the text, finds its table index and stores the matching constant in slot 0 of the supplied
 * array, returning whether a match was found. format switches on getValue to pick the keyword.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.AnimationPlayState;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class AnimationPlayStateConverter extends AbstractKeywordConverter<AnimationPlayState>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "running",
        "paused");

    /**
     * "paused" resolves to index 1 and yields PAUSED. Any other lookup result returns false
     * without touching the array.
     */
    @Override
    public boolean parse(String value, AnimationPlayState[] animationPlayState)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                animationPlayState[0] = AnimationPlayState.RUNNING;
                return true;
            case 1:
                animationPlayState[0] = AnimationPlayState.PAUSED;
                return true;
            default:
                return false;
        }
    }

    /**
     * Only getValue 0 and 1 are accepted; other numbers throw ArgumentException.
     */
    @Override
    public String format(AnimationPlayState animationPlayState)
    {
        switch (animationPlayState.getValue())
        {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException("value");
        }
    }
}
