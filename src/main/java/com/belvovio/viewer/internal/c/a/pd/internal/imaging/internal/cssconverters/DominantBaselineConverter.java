/*
 * Converts dominant-baseline keywords to DominantBaseline values and back. tryParse normalizes the
 * text, gets its index from the twelve-entry keyword table and switches on that index to store a
 * constant in value[0]. format switches on the constant's numeric code and returns the keyword.
 * The table and both switches share one order. That order differs from the alignment-baseline
 * converter: here "central" and "middle" come before "after-edge".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.DominantBaseline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class DominantBaselineConverter extends EnumConverter<DominantBaseline>
{
    /**
     * Because matching is by position, inserting or removing an entry here moves every later
     * keyword onto a different constant unless both switches change with it. For example,
     * "central" is index 4 and yields CENTRAL.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public boolean tryParse(String text, DominantBaseline[] value)
    {
        // A failed lookup returns false and leaves value[0] unchanged.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = DominantBaseline.AUTO; return true; }
            case 1:
                { value[0] = DominantBaseline.BASELINE; return true; }
            case 2:
                { value[0] = DominantBaseline.BEFORE_EDGE; return true; }
            case 3:
                { value[0] = DominantBaseline.TEXT_BEFORE_EDGE; return true; }
            case 4:
                { value[0] = DominantBaseline.CENTRAL; return true; }
            case 5:
                { value[0] = DominantBaseline.MIDDLE; return true; }
            case 6:
                { value[0] = DominantBaseline.AFTER_EDGE; return true; }
            case 7:
                { value[0] = DominantBaseline.TEXT_AFTER_EDGE; return true; }
            case 8:
                { value[0] = DominantBaseline.IDEOGRAPHIC; return true; }
            case 9:
                { value[0] = DominantBaseline.ALPHABETIC; return true; }
            case 10:
                { value[0] = DominantBaseline.HANGING; return true; }
            case 11:
                { value[0] = DominantBaseline.MATHEMATICAL; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(DominantBaseline value)
    {
        // Null fails at getValue, and codes outside 0 to 11 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }
}
