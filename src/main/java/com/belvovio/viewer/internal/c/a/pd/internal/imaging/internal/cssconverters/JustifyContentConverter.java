/*
 * Converts between CSS keyword strings and JustifyContent constants in both directions. format
 * chooses a keyword from the constant's value(). parse normalizes the text, looks up its table
 * position and picks a constant from that position. Both switches list the keywords in the same
 * order, from "flex-start" through "stretch".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.JustifyContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class JustifyContentConverter extends EnumConverter<JustifyContent>
{
    /**
     * Entry order is the parse case order. "space-between" is position 3 and maps to
     * SPACE_BETWEEN, so moving an entry means renumbering the matching case.
     */
    private static final KeywordTable names = new KeywordTable(
        "flex-start", "flex-end", "center", "space-between", "space-around", "stretch");

    @Override
    public String format(JustifyContent value)
    {
        // value() selects the keyword, and calling it on a null argument throws before any case
        // runs.
        switch (value.value())
        {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            case 5:
                return "stretch";
            default:
                // The six keywords cover value() 0 to 5; anything else throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, JustifyContent[] result)
    {
        // Success writes result[0] and returns true. Text not in the table returns false and
        // leaves result[0] unchanged, so the array needs at least one element.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = JustifyContent.FLEX_START;
                return true;
            case 1:
                result[0] = JustifyContent.FLEX_END;
                return true;
            case 2:
                result[0] = JustifyContent.CENTER;
                return true;
            case 3:
                result[0] = JustifyContent.SPACE_BETWEEN;
                return true;
            case 4:
                result[0] = JustifyContent.SPACE_AROUND;
                return true;
            case 5:
                result[0] = JustifyContent.STRETCH;
                return true;
            default:
                return false;
        }
    }
}
