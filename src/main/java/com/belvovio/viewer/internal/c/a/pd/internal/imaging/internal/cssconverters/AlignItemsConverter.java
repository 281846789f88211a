/*
 * Converts flex item alignment keywords to AlignItems values and back. tryParse normalizes the
 * text, looks up its position in the static keyword table and maps that position to a constant.
 * format switches on the constant's numeric code and returns the keyword. Both switches follow the
 * table order, so a new keyword needs a table entry and a case in each switch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignItems;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class AlignItemsConverter extends EnumConverter<AlignItems>
{
    private static final KeywordTable keywords = new KeywordTable("flex-start", "flex-end", "center", "baseline", "stretch");

    @Override
    public boolean tryParse(String text, AlignItems[] value)
    {
        // Any index outside 0 to 4, including the result for a keyword not in the table, returns
        // false and leaves value[0] unchanged.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = AlignItems.FLEX_START; return true; }
            case 1:
                { value[0] = AlignItems.FLEX_END; return true; }
            case 2:
                { value[0] = AlignItems.CENTER; return true; }
            case 3:
                { value[0] = AlignItems.BASELINE; return true; }
            case 4:
                { value[0] = AlignItems.STRETCH; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(AlignItems value)
    {
        // Codes beyond 4 throw ArgumentException, and a null value fails at getValue.
        switch (value.getValue())
        {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }
}
