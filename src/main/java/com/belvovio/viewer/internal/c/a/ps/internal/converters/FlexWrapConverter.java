/*
 * Converts flex-wrap keywords to FlexWrap constants and formats constants as keywords for
 * AbstractKeywordConverter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FlexWrap;

class FlexWrapConverter extends AbstractKeywordConverter<FlexWrap> {

    /**
     * tryParse's case labels match these positions, 0 to 2, so the list order is part of the
     * parsing.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "nowrap",
            "wrap",
            "wrap-reverse"
    );

    @Override
    public String format(FlexWrap value) {
        // Keyed on getValue(); 2 returns "wrap-reverse", and any value outside 0 to 2 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FlexWrap[] result) {
        // Normalized "wrap" gives index 1 and WRAP; unmatched input returns false and leaves
        // result[0] unwritten.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FlexWrap.NOWRAP;
                return true;
            case 1:
                result[0] = FlexWrap.WRAP;
                return true;
            case 2:
                result[0] = FlexWrap.WRAP_REVERSE;
                return true;
            default:
                return false;
        }
    }
}
