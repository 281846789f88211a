/*
 * Converts the three vertical-align keywords baseline, sub and super to VerticalAlign constants
 * and back. parse normalizes the text, uses its index in the static table to choose a constant and
 * stores it in the first element of the caller's array, returning true on a match. format maps
 * getValue 0 to 2 back to text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.VerticalAlign;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class VerticalAlignConverter3 extends AbstractKeywordConverter<VerticalAlign>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "baseline",
        "sub",
        "super");

    /**
     * "super" is index 2 and gives SUPER. Any text not in the table returns false and the array
     * keeps its old content.
     */
    @Override
    public boolean parse(String value, VerticalAlign[] verticalAlign)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                verticalAlign[0] = VerticalAlign.BASELINE;
                return true;
            case 1:
                verticalAlign[0] = VerticalAlign.SUB;
                return true;
            case 2:
                verticalAlign[0] = VerticalAlign.SUPER;
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws ArgumentException for any getValue outside 0 to 2.
     */
    @Override
    public String format(VerticalAlign verticalAlign)
    {
        switch (verticalAlign.getValue())
        {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }
}
