/*
 * Converts "collapse" and "separate" to BorderCollapse constants and back. parse resolves the
 * normalized text to its table index and stores the matching constant in slot 0 of the output
 * array, signalling success through its boolean result. format chooses the keyword from the
 * constant's getValue number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BorderCollapse;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BorderCollapseConverter extends AbstractKeywordConverter<BorderCollapse>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "collapse",
        "separate");

    /**
     * "separate" is index 1 and yields SEPARATE. An unmatched value returns false and writes
     * nothing.
     */
    @Override
    public boolean parse(String value, BorderCollapse[] borderCollapse)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                borderCollapse[0] = BorderCollapse.COLLAPSE;
                return true;
            case 1:
                borderCollapse[0] = BorderCollapse.SEPARATE;
                return true;
            default:
                return false;
        }
    }

    /**
     * getValue numbers other than 0 and 1 throw ArgumentException.
     */
    @Override
    public String format(BorderCollapse borderCollapse)
    {
        switch (borderCollapse.getValue())
        {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }
}
