/*
 * Converts position keywords to PositionKeyword values and back. tryParse normalizes the text,
 * finds its index in the keyword table and maps indexes 0 to 4 to TOP, CENTER, BOTTOM, LEFT and
 * RIGHT. format maps numeric codes 0 to 4 back to the same words. Vertical and horizontal keywords
 * share one table, so nothing here records which axis a keyword belongs to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PositionKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class PositionKeywordConverter extends EnumConverter<PositionKeyword>
{
    private static final KeywordTable keywords = new KeywordTable("top", "center", "bottom", "left", "right");

    @Override
    public boolean tryParse(String text, PositionKeyword[] value)
    {
        // Text outside the five keywords returns false, leaving value[0] untouched.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = PositionKeyword.TOP; return true; }
            case 1:
                { value[0] = PositionKeyword.CENTER; return true; }
            case 2:
                { value[0] = PositionKeyword.BOTTOM; return true; }
            case 3:
                { value[0] = PositionKeyword.LEFT; return true; }
            case 4:
                { value[0] = PositionKeyword.RIGHT; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(PositionKeyword value)
    {
        // Codes above 4 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }
}
