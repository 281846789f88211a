/*
 * Turns the four border-image repeat keywords into BorderImageRepeat constants and constants back
 * into text. parse normalizes the input, finds its index in the static table and picks the
 * constant from that index. It stores the constant in element 0 of the caller's array and returns
 * true. format switches on getValue 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BorderImageRepeat;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BorderImageRepeatConverter extends AbstractKeywordConverter<BorderImageRepeat>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "stretch",
        "repeat",
        "round",
        "space");

    /**
     * "round" is the third entry, index 2, so ROUND is stored. Because the case numbers are table
     * positions, reordering the table changes which constant each word produces. Unknown text
     * returns false and leaves the array alone.
     */
    @Override
    public boolean parse(String value, BorderImageRepeat[] borderImageRepeat)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                borderImageRepeat[0] = BorderImageRepeat.STRETCH;
                return true;
            case 1:
                borderImageRepeat[0] = BorderImageRepeat.REPEAT;
                return true;
            case 2:
                borderImageRepeat[0] = BorderImageRepeat.ROUND;
                return true;
            case 3:
                borderImageRepeat[0] = BorderImageRepeat.SPACE;
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws ArgumentException when getValue is outside 0 to 3.
     */
    @Override
    public String format(BorderImageRepeat borderImageRepeat)
    {
        switch (borderImageRepeat.getValue())
        {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException("value");
        }
    }
}
