/*
 * Converts animation-fill-mode keywords to AnimationFillMode values and back. tryParse normalizes
 * the input, finds its index in the keyword table and maps indexes 0 to 3 to constants through the
 * one-element out array. format switches on the constant's numeric code to pick the keyword text.
 * Keyword order in the table matches the order of both switches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationFillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class AnimationFillModeConverter extends EnumConverter<AnimationFillMode>
{
    private static final KeywordTable keywords = new KeywordTable("none", "forwards", "backwards", "both");

    @Override
    public boolean tryParse(String text, AnimationFillMode[] value)
    {
        // An unmatched keyword reaches the default branch and returns false, and value[0] keeps
        // whatever the caller put there.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = AnimationFillMode.NONE; return true; }
            case 1:
                { value[0] = AnimationFillMode.FORWARDS; return true; }
            case 2:
                { value[0] = AnimationFillMode.BACKWARDS; return true; }
            case 3:
                { value[0] = AnimationFillMode.BOTH; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(AnimationFillMode value)
    {
        switch (value.getValue())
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
