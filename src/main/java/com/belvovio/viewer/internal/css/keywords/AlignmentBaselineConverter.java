/*
 * Converts alignment-baseline keywords to and from AlignmentBaseline values. format maps the
 * number from getValue() to its keyword text and throws ArgumentException for any number without a
 * case. tryParse normalizes the input, finds its position in the keyword table and stores the
 * matching constant in the caller's array. The inherited parse in EnumConverter calls tryParse
 * with a one-element array and turns a false result into an ArgumentException.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.AlignmentBaseline;

class AlignmentBaselineConverter extends EnumConverter<AlignmentBaseline>
{
    /**
     * There are twelve keywords, and each one's position is the case number tryParse switches on,
     * so "middle" at index 9 yields MIDDLE. Inserting or reordering entries shifts every later
     * mapping.
     */
    private static final StringIndex keywords = new StringIndex(
            "auto",
            "use-script",
            "no-change",
            "reset-size",
            "alphabetic",
            "hanging",
            "ideographic",
            "mathematical",
            "central",
            "middle",
            "text-after-edge",
            "text-before-edge");

    @Override
    public String format(AlignmentBaseline value)
    {
        // A null value fails here with a NullPointerException from getValue(), before the switch
        // runs.
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
        }

        // Reached for any number with no case, such as 12 or -1.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, AlignmentBaseline[] value)
    {
        // Only indexes 0 to 11 match a case. Any other result, including whatever indexOf returns
        // for a word not in the table, falls through to return false and leaves value[0]
        // unwritten.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = AlignmentBaseline.AUTO; return true;
            case 1: value[0] = AlignmentBaseline.USE_SCRIPT; return true;
            case 2: value[0] = AlignmentBaseline.NO_CHANGE; return true;
            case 3: value[0] = AlignmentBaseline.RESET_SIZE; return true;
            case 4: value[0] = AlignmentBaseline.ALPHABETIC; return true;
            case 5: value[0] = AlignmentBaseline.HANGING; return true;
            case 6: value[0] = AlignmentBaseline.IDEOGRAPHIC; return true;
            case 7: value[0] = AlignmentBaseline.MATHEMATICAL; return true;
            case 8: value[0] = AlignmentBaseline.CENTRAL; return true;
            case 9: value[0] = AlignmentBaseline.MIDDLE; return true;
            case 10: value[0] = AlignmentBaseline.TEXT_AFTER_EDGE; return true;
            case 11: value[0] = AlignmentBaseline.TEXT_BEFORE_EDGE; return true;
        }

        return false;
    }
}
