/*
 * Converts the five position keywords to PositionKeyword constants and back. parse looks up the
 * normalized text in an alphabetical table and turns the index into a constant written to slot 0
 * of the output array. format uses getValue, which orders the keywords left, right, top, bottom,
 * center, so the two switches number the same words differently.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.PositionKeyword;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PositionKeywordConverter2 extends AbstractKeywordConverter<PositionKeyword>
{
    // Keywords in lookup order (alphabetical); parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "bottom",
        "center",
        "left",
        "right",
        "top");

    /**
     * With the alphabetical table, "bottom" is 0 and yields BOTTOM, and "top" is 4 and yields TOP.
     * No match returns false and leaves the array unchanged.
     */
    @Override
    public boolean parse(String value, PositionKeyword[] position)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                position[0] = PositionKeyword.BOTTOM;
                return true;
            case 1:
                position[0] = PositionKeyword.CENTER;
                return true;
            case 2:
                position[0] = PositionKeyword.LEFT;
                return true;
            case 3:
                position[0] = PositionKeyword.RIGHT;
                return true;
            case 4:
                position[0] = PositionKeyword.TOP;
                return true;
            default:
                return false;
        }
    }

    /**
     * getValue 0 gives "left" while table index 0 is "bottom", so editing one switch does not
     * update the other. Values outside 0 to 4 throw ArgumentException.
     */
    @Override
    public String format(PositionKeyword position)
    {
        switch (position.getValue())
        {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException("value");
        }
    }
}
