/*
 * Converts empty-cells keywords to EmptyCells values and back. tryParse picks a constant from the
 * keyword's table position, and format picks text from the constant's numeric code. Because those
 * two orders are reversed, each switch must be edited on its own terms.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.EmptyCells;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class EmptyCellsConverter extends EnumConverter<EmptyCells>
{
    // Keyword order differs from the value codes: "hide" is index 0 here but code 1.
    private static final KeywordTable keywords = new KeywordTable("hide", "show");

    @Override
    public boolean tryParse(String text, EmptyCells[] value)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = EmptyCells.HIDE; return true; }
            case 1:
                { value[0] = EmptyCells.SHOW; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(EmptyCells value)
    {
        // Here code 0 returns "show", so this switch cannot index the keyword table directly.
        // Other codes throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "show";
            case 1:
                return "hide";
            default:
                throw new ArgumentException("value");
        }
    }
}
