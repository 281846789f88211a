/*
 * Converts list-style-position values between their two keywords and enum constants. format maps
 * the numeric code to a literal, and tryParse maps the index of the normalized text in the keyword
 * table to a constant in out[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ListStylePosition;

class ListStylePositionConverter extends StrokeStyle2<ListStylePosition>
{
    private static final KeywordTable keywords = new KeywordTable("inside", "outside");

    @Override
    public String format(ListStylePosition value)
    {
        // format's codes follow their own order, 0 for "outside" and 1 for "inside", while the
        // table lists "inside" first. The two switches therefore cannot be derived from one
        // another.
        switch (value.getValue())
        {
            case 0:
                return "outside";
            case 1:
                return "inside";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ListStylePosition[] out)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = ListStylePosition.Inside;
                return true;
            case 1:
                out[0] = ListStylePosition.Outside;
                return true;
            default:
                return false;
        }
    }
}
