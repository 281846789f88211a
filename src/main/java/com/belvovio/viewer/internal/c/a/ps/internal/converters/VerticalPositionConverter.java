/*
 * Converts vertical-position keywords into VerticalPosition constants and formats constants as
 * keywords for AbstractKeywordConverter's typed parse and format paths.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.VerticalPosition;

class VerticalPositionConverter extends AbstractKeywordConverter<VerticalPosition> {

    /**
     * Five keywords at indices 0 to 4; tryParse's cases are tied to this order, so moving an entry
     * changes the constant it parses to.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "below",
            "level",
            "above",
            "higher",
            "lower"
    );

    @Override
    public String format(VerticalPosition value) {
        // Uses getValue() as the switch key; 3 returns "higher", 4 returns "lower", and values
        // outside 0 to 4 throw.
        switch (value.getValue()) {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, VerticalPosition[] result) {
        // The input is normalized before lookup; "level" hits index 1 and yields LEVEL, while an
        // unknown keyword returns false without writing result[0].
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = VerticalPosition.BELOW;
                return true;
            case 1:
                result[0] = VerticalPosition.LEVEL;
                return true;
            case 2:
                result[0] = VerticalPosition.ABOVE;
                return true;
            case 3:
                result[0] = VerticalPosition.HIGHER;
                return true;
            case 4:
                result[0] = VerticalPosition.LOWER;
                return true;
            default:
                return false;
        }
    }
}
