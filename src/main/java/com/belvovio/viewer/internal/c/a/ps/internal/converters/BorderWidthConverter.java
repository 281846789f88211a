/*
 * Converts "thin", "medium" and "thick" to BorderWidth constants and back. parse maps the index of
 * the normalized text in the alphabetical table to a constant and writes it into the output
 * array's first slot. format instead follows the getValue order thin, medium, thick.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BorderWidth;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BorderWidthConverter extends AbstractKeywordConverter<BorderWidth>
{
    // Keywords in lookup order (alphabetical); parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "medium",
        "thick",
        "thin");

    /**
     * Indexes follow the alphabetical table, so "medium" is 0 and gives MEDIUM, and "thin" is 2
     * and gives THIN. Unmatched text returns false without writing.
     */
    @Override
    public boolean parse(String value, BorderWidth[] borderWidth)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                borderWidth[0] = BorderWidth.MEDIUM;
                return true;
            case 1:
                borderWidth[0] = BorderWidth.THICK;
                return true;
            case 2:
                borderWidth[0] = BorderWidth.THIN;
                return true;
            default:
                return false;
        }
    }

    /**
     * getValue 0 means "thin" here, although "thin" is index 2 in the table. Numbers outside 0 to
     * 2 throw ArgumentException.
     */
    @Override
    public String format(BorderWidth borderWidth)
    {
        switch (borderWidth.getValue())
        {
            case 0:
                return "thin";
            case 1:
                return "medium";
            case 2:
                return "thick";
            default:
                throw new ArgumentException("value");
        }
    }
}
