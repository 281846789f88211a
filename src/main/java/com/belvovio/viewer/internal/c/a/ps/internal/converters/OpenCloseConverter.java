/*
 * Converts "open" and "closed" to OpenClose constants and back. parse normalizes the input, looks
 * up its table index and stores the corresponding constant in element 0 of the caller's array,
 * returning whether it matched. format picks the text by getValue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.OpenClose;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class OpenCloseConverter extends AbstractKeywordConverter<OpenClose>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "open",
        "closed");

    /**
     * "closed" is index 1 and gives CLOSED. Any other result returns false and the array is not
     * written.
     */
    @Override
    public boolean parse(String value, OpenClose[] openClose)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                openClose[0] = OpenClose.OPEN;
                return true;
            case 1:
                openClose[0] = OpenClose.CLOSED;
                return true;
            default:
                return false;
        }
    }

    /**
     * Only 0 and 1 are valid; other getValue numbers throw ArgumentException.
     */
    @Override
    public String format(OpenClose openClose)
    {
        switch (openClose.getValue())
        {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException("value");
        }
    }
}
