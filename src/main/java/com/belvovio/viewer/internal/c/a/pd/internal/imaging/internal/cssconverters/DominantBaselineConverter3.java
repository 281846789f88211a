/*
 * Converts between CSS keyword strings and AlignmentBaseline constants in both directions. format
 * picks a keyword from the constant's numeric value(). parse normalizes the text, finds its
 * position in the keyword table and maps that position to a constant. The two switches are keyed
 * separately, so one yielding a match says nothing about the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.AlignmentBaseline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class DominantBaselineConverter3 extends EnumConverter<AlignmentBaseline>
{
    /**
     * Entry positions are the case numbers parse switches on. For example, "hanging" is position 6
     * and yields HANGING, so inserting or reordering an entry shifts every later case.
     */
    private static final KeywordTable names = new KeywordTable("central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String format(AlignmentBaseline value)
    {
        // The keyword is chosen by value(), so a null argument throws before any case is reached.
        // Only values 0 to 7 have a keyword.
        switch (value.value())
        {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
            default:
                // Any value() outside 0 to 7 throws ArgumentException instead of falling back to a
                // default keyword.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, AlignmentBaseline[] result)
    {
        // On a match only result[0] is written and true is returned, so the caller must pass an
        // array with at least one slot.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = AlignmentBaseline.CENTRAL;
                return true;
            case 1:
                result[0] = AlignmentBaseline.MIDDLE;
                return true;
            case 2:
                result[0] = AlignmentBaseline.AFTER_EDGE;
                return true;
            case 3:
                result[0] = AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;
            case 4:
                result[0] = AlignmentBaseline.IDEOGRAPHIC;
                return true;
            case 5:
                result[0] = AlignmentBaseline.ALPHABETIC;
                return true;
            case 6:
                result[0] = AlignmentBaseline.HANGING;
                return true;
            case 7:
                result[0] = AlignmentBaseline.MATHEMATICAL;
                return true;
            // Text whose normalized form is not in the table returns false and leaves result[0] as
            // it was.
            default:
                return false;
        }
    }
}
