/*
 * Converts playback-direction values to and from two keywords. format picks a literal from the
 * numeric code, and tryParse maps the normalized text's index in the keyword table to a constant
 * stored in out[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PlaybackDirection;

class PlaybackDirectionConverter extends StrokeStyle2<PlaybackDirection>
{
    /**
     * "reverse" is index 0 and "forward" index 1, matching format's codes.
     */
    private static final KeywordTable keywords = new KeywordTable("reverse", "forward");

    @Override
    public String format(PlaybackDirection value)
    {
        switch (value.getValue())
        {
            case 0:
                return "reverse";
            case 1:
                return "forward";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PlaybackDirection[] out)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = PlaybackDirection.Reverse;
                return true;
            case 1:
                out[0] = PlaybackDirection.Forward;
                return true;
            // On a miss, out[0] is not written.
            default:
                return false;
        }
    }
}
