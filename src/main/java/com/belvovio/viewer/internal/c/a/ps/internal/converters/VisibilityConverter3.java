/*
 * Converts "visible" and "hidden" to Visibility constants and back. parse normalizes the text,
 * finds its table index and places the matching constant in slot 0 of the supplied array,
 * returning true. format returns the keyword for getValue 0 or 1.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.Visibility;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class VisibilityConverter3 extends AbstractKeywordConverter<Visibility>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "visible",
        "hidden");

    /**
     * "hidden" is index 1 and yields HIDDEN. A value not in the table returns false and writes
     * nothing.
     */
    @Override
    public boolean parse(String value, Visibility[] visibility)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                visibility[0] = Visibility.VISIBLE;
                return true;
            case 1:
                visibility[0] = Visibility.HIDDEN;
                return true;
            default:
                return false;
        }
    }

    /**
     * A getValue outside 0 and 1 throws ArgumentException, and a null argument fails when getValue
     * is called.
     */
    @Override
    public String format(Visibility visibility)
    {
        switch (visibility.getValue())
        {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException("value");
        }
    }
}
