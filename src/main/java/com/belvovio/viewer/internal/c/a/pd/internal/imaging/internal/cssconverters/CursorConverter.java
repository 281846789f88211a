/*
 * Converts page-mark values to and from keyword text for the StrokeStyle2 base. format picks a
 * string from the value's numeric code. tryParse normalizes the text, finds its position in the
 * keyword table and stores the matching constant in the one-slot out array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PageMarks;

class CursorConverter extends StrokeStyle2<PageMarks>
{
    /**
     * The parse cases depend on this order: "crop" is index 0, "cross" 1 and "none" 2, so
     * reordering the table shifts every mapping.
     */
    private static final KeywordTable keywords = new KeywordTable("crop", "cross", "none");

    @Override
    public String format(PageMarks value)
    {
        switch (value.getValue())
        {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
            default:
                // Codes outside 0..2 have no keyword, so they throw rather than fall back to a
                // default string.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageMarks[] out)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = PageMarks.Crop;
                return true;
            case 1:
                out[0] = PageMarks.Cross;
                return true;
            case 2:
                out[0] = PageMarks.None;
                return true;
            default:
                return false;
        }
    }
}
