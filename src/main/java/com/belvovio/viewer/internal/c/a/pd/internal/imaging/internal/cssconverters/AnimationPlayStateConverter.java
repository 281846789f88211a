/*
 * Converts animation-play-state keywords to AnimationPlayState values and back. tryParse maps the
 * normalized text's table index 0 or 1 to RUNNING or PAUSED, and format maps numeric code 0 or 1
 * back to "running" or "paused".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationPlayState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class AnimationPlayStateConverter extends EnumConverter<AnimationPlayState>
{
    private static final KeywordTable keywords = new KeywordTable("running", "paused");

    @Override
    public boolean tryParse(String text, AnimationPlayState[] value)
    {
        // Any index other than 0 or 1 returns false, with value[0] left as the caller set it.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = AnimationPlayState.RUNNING; return true; }
            case 1:
                { value[0] = AnimationPlayState.PAUSED; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(AnimationPlayState value)
    {
        // Only codes 0 and 1 are handled. Any other code throws ArgumentException instead of
        // producing text, and a null value fails at getValue.
        switch (value.getValue())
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
