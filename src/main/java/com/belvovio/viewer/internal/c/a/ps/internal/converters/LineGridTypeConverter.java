/*
 * Converts LineGridType values to and from four keywords: inline-line-height, block-line-height,
 * max-height and grid-height. Formatting is a switch on the value's number. Parsing looks up the
 * normalized text in a static table and uses the index to pick the constant. The table and both
 * switches share one order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.LineGridType;

class LineGridTypeConverter extends AbstractKeywordConverter<LineGridType> {

    /**
     * Index 1 is block-line-height, which tryParse turns into BLOCK_LINE_HEIGHT; reordering these
     * names would change which constant each keyword parses to.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("inline-line-height", "block-line-height", "max-height", "grid-height");

    @Override
    public String format(LineGridType value) {
        // Numbers 0 to 3 are the only ones handled; any other number ends in ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "inline-line-height";
            case 1:
                return "block-line-height";
            case 2:
                return "max-height";
            case 3:
                return "grid-height";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, LineGridType[] result) {
        // result[0] is written only when the index matches a case; otherwise false is returned.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = LineGridType.INLINE_LINE_HEIGHT;
                return true;
            case 1:
                result[0] = LineGridType.BLOCK_LINE_HEIGHT;
                return true;
            case 2:
                result[0] = LineGridType.MAX_HEIGHT;
                return true;
            case 3:
                result[0] = LineGridType.GRID_HEIGHT;
                return true;
        }
        return false;
    }
}
