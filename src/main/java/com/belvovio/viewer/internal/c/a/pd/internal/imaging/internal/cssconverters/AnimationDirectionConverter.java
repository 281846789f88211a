/*
 * Converts animation-direction keywords to AnimationDirection values and back. tryParse normalizes
 * the text, takes its position in the keyword table and switches on it to choose a constant,
 * returning false for anything else. format switches on the constant's numeric code and returns
 * the keyword at the same position. The table and both switches share one order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class AnimationDirectionConverter extends EnumConverter<AnimationDirection>
{
    private static final KeywordTable keywords = new KeywordTable("normal", "reverse", "alternate", "alternate-reverse");

    @Override
    public boolean tryParse(String text, AnimationDirection[] value)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = AnimationDirection.NORMAL; return true; }
            case 1:
                { value[0] = AnimationDirection.REVERSE; return true; }
            case 2:
                { value[0] = AnimationDirection.ALTERNATE; return true; }
            case 3:
                { value[0] = AnimationDirection.ALTERNATE_REVERSE; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(AnimationDirection value)
    {
        // Codes 0 to 3 map back to keywords. Any other code throws ArgumentException, and null
        // fails at getValue.
        switch (value.getValue())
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
