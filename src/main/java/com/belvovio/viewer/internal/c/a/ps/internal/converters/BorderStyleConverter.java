/*
 * Converts the ten border-style keywords to BorderStyle constants and back. parse normalizes the
 * text, finds its position in the alphabetically ordered table and maps that position to a
 * constant stored in slot 0 of the caller's array. format ignores the table and maps the
 * constant's getValue number to text. The two switches therefore use different numberings, so case
 * numbers must not be copied from one to the other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BorderStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BorderStyleConverter extends AbstractKeywordConverter<BorderStyle>
{
    // Keywords in lookup order (alphabetical); parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "dashed",
        "dotted",
        "double",
        "groove",
        "hidden",
        "inset",
        "none",
        "outset",
        "ridge",
        "solid");

    /**
     * Case numbers follow the alphabetical table: "dashed" is 0 and gives DASHED, and "solid" is 9
     * and gives SOLID. A word not in the table returns false and leaves the array unchanged.
     */
    @Override
    public boolean parse(String value, BorderStyle[] borderStyle)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                borderStyle[0] = BorderStyle.DASHED;
                return true;
            case 1:
                borderStyle[0] = BorderStyle.DOTTED;
                return true;
            case 2:
                borderStyle[0] = BorderStyle.DOUBLE;
                return true;
            case 3:
                borderStyle[0] = BorderStyle.GROOVE;
                return true;
            case 4:
                borderStyle[0] = BorderStyle.HIDDEN;
                return true;
            case 5:
                borderStyle[0] = BorderStyle.INSET;
                return true;
            case 6:
                borderStyle[0] = BorderStyle.NONE;
                return true;
            case 7:
                borderStyle[0] = BorderStyle.OUTSET;
                return true;
            case 8:
                borderStyle[0] = BorderStyle.RIDGE;
                return true;
            case 9:
                borderStyle[0] = BorderStyle.SOLID;
                return true;
            default:
                return false;
        }
    }

    /**
     * Numbering here runs none, hidden, dotted, dashed, solid, double, groove, ridge, inset,
     * outset, unlike the table. So getValue 0 gives "none" while table index 0 is "dashed".
     * Anything outside 0 to 9 throws ArgumentException.
     */
    @Override
    public String format(BorderStyle borderStyle)
    {
        switch (borderStyle.getValue())
        {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException("value");
        }
    }
}
