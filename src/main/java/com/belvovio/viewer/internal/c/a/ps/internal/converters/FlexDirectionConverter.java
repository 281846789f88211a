/*
 * Translates flex-direction keywords to FlexDirection constants and back to text for
 * AbstractKeywordConverter's parse and formatObject paths.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FlexDirection;

class FlexDirectionConverter extends AbstractKeywordConverter<FlexDirection> {

    /**
     * Index order here drives tryParse: row 0, row-reverse 1, column 2, column-reverse 3.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "row",
            "row-reverse",
            "column",
            "column-reverse"
    );

    @Override
    public String format(FlexDirection value) {
        // Maps getValue() through its own switch; 1 gives "row-reverse", and values outside 0 to 3
        // throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FlexDirection[] result) {
        // Normalizes before lookup; "column" gives index 2 and COLUMN, and any other index returns
        // false with result[0] unchanged, which parse turns into an exception.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FlexDirection.ROW;
                return true;
            case 1:
                result[0] = FlexDirection.ROW_REVERSE;
                return true;
            case 2:
                result[0] = FlexDirection.COLUMN;
                return true;
            case 3:
                result[0] = FlexDirection.COLUMN_REVERSE;
                return true;
            default:
                return false;
        }
    }
}
