/*
 * Converts marquee-behavior values to and from their three keywords. format returns a literal
 * chosen by the value's numeric code. tryParse normalizes the text, looks up its index in the
 * keyword table and writes the corresponding constant into out[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.MarqueeBehavior;

class MarqueeBehaviorConverter extends StrokeStyle2<MarqueeBehavior>
{
    /**
     * Order sets the parse mapping: "scroll" is 0, "slide" 1 and "alternate" 2.
     */
    private static final KeywordTable keywords = new KeywordTable("scroll", "slide", "alternate");

    @Override
    public String format(MarqueeBehavior value)
    {
        switch (value.getValue())
        {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, MarqueeBehavior[] out)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = MarqueeBehavior.Scroll;
                return true;
            case 1:
                out[0] = MarqueeBehavior.Slide;
                return true;
            case 2:
                out[0] = MarqueeBehavior.Alternate;
                return true;
            // A miss leaves out[0] as the caller set it.
            default:
                return false;
        }
    }
}
