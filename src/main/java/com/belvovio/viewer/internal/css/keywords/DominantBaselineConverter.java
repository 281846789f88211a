/*
 * Converts dominant-baseline keywords to and from DominantBaseline values. format turns the
 * numbers 0 to 7 into keyword text and throws ArgumentException for any other number. tryParse
 * looks up the normalized text in the keyword table and stores the matching constant in value[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.DominantBaseline;

class DominantBaselineConverter extends EnumConverter<DominantBaseline>
{
    /**
     * There are eight keywords, and each position is the case number in tryParse, so "hanging" at
     * index 6 yields HANGING.
     */
    private static final StringIndex keywords = new StringIndex(
            "central",
            "middle",
            "after-edge",
            "text-after-edge",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical");

    @Override
    public String format(DominantBaseline value)
    {
        switch (value.getValue())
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
        }

        // Any number without a case, such as 8, ends here.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, DominantBaseline[] value)
    {
        // An unmatched position returns false, leaving value[0] unchanged.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = DominantBaseline.CENTRAL; return true;
            case 1: value[0] = DominantBaseline.MIDDLE; return true;
            case 2: value[0] = DominantBaseline.AFTER_EDGE; return true;
            case 3: value[0] = DominantBaseline.TEXT_AFTER_EDGE; return true;
            case 4: value[0] = DominantBaseline.IDEOGRAPHIC; return true;
            case 5: value[0] = DominantBaseline.ALPHABETIC; return true;
            case 6: value[0] = DominantBaseline.HANGING; return true;
            case 7: value[0] = DominantBaseline.MATHEMATICAL; return true;
        }

        return false;
    }
}
