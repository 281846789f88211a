/*
 * Converts speed values to and from three keywords. format returns a literal chosen by the value's
 * numeric code, and tryParse normalizes the text, finds its index in the keyword table and stores
 * the matching constant in out[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.Speed;

class SpeedConverter2 extends StrokeStyle2<Speed>
{
    /**
     * The order gives "slow" 0, "normal" 1 and "fast" 2, the same numbering format uses.
     */
    private static final KeywordTable keywords = new KeywordTable("slow", "normal", "fast");

    @Override
    public String format(Speed value)
    {
        switch (value.getValue())
        {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Speed[] out)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = Speed.Slow;
                return true;
            case 1:
                out[0] = Speed.Normal;
                return true;
            case 2:
                out[0] = Speed.Fast;
                return true;
            // On a miss, the caller's out[0] is left as it was.
            default:
                return false;
        }
    }
}
