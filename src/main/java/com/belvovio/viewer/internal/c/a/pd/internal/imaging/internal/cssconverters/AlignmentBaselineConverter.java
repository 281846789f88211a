/*
 * Converts alignment-baseline keywords to AlignmentBaseline values and back. tryParse normalizes
 * the input with StringUtils.normalize, asks the static keyword table for its position, and turns
 * positions 0 to 11 into constants through a switch. format does the reverse by switching on the
 * constant's numeric code. The twelve table entries, the tryParse cases and the format cases share
 * one order. Changing one without the others breaks the round trip from text to constant and back
 * to text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignmentBaseline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class AlignmentBaselineConverter extends EnumConverter<AlignmentBaseline>
{
    /**
     * Entries are matched by position, not by name: "use-script" is index 1, so it yields
     * USE_SCRIPT, and inserting a keyword before it would shift every later mapping.
     */
    private static final KeywordTable keywords = new KeywordTable("baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public boolean tryParse(String text, AlignmentBaseline[] value)
    {
        // The caller passes a one-element array. Only a match writes value[0]; a failed lookup
        // returns false without touching it.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = AlignmentBaseline.BASELINE; return true; }
            case 1:
                { value[0] = AlignmentBaseline.USE_SCRIPT; return true; }
            case 2:
                { value[0] = AlignmentBaseline.BEFORE_EDGE; return true; }
            case 3:
                { value[0] = AlignmentBaseline.TEXT_BEFORE_EDGE; return true; }
            case 4:
                { value[0] = AlignmentBaseline.AFTER_EDGE; return true; }
            case 5:
                { value[0] = AlignmentBaseline.TEXT_AFTER_EDGE; return true; }
            case 6:
                { value[0] = AlignmentBaseline.CENTRAL; return true; }
            case 7:
                { value[0] = AlignmentBaseline.MIDDLE; return true; }
            case 8:
                { value[0] = AlignmentBaseline.IDEOGRAPHIC; return true; }
            case 9:
                { value[0] = AlignmentBaseline.ALPHABETIC; return true; }
            case 10:
                { value[0] = AlignmentBaseline.HANGING; return true; }
            case 11:
                { value[0] = AlignmentBaseline.MATHEMATICAL; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(AlignmentBaseline value)
    {
        // Calling this with null fails at getValue with a NullPointerException. A code outside 0
        // to 11 throws ArgumentException rather than returning text.
        switch (value.getValue())
        {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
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
