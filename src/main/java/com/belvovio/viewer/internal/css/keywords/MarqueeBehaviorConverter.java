/*
 * Maps the marquee behavior keywords scroll, slide and alternate to MarqueeBehaviorValue constants
 * and back. Formatting switches on the value's code 0–2. Parsing normalizes the text, takes its
 * index in the keyword table and assigns the constant at the same position into value[0]. Both
 * directions share one ordering.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.MarqueeBehaviorValue;

class MarqueeBehaviorConverter extends EnumConverter<MarqueeBehaviorValue>
{
    private static final StringIndex keywords = new StringIndex("scroll", "slide", "alternate");

    @Override
    public String toKeyword(MarqueeBehaviorValue value)
    {
        // Codes beyond 2 are rejected with ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "scroll";

            case 1:
                return "slide";

            case 2:
                return "alternate";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, MarqueeBehaviorValue[] value)
    {
        // "slide" matches index 1 and stores SLIDE. On a miss the method returns false and
        // value[0] keeps whatever it held before the call.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = MarqueeBehaviorValue.SCROLL;
                    return true;
                }

            case 1:
                {
                    value[0] = MarqueeBehaviorValue.SLIDE;
                    return true;
                }

            case 2:
                {
                    value[0] = MarqueeBehaviorValue.ALTERNATE;
                    return true;
                }
        }

        return false;
    }
}
