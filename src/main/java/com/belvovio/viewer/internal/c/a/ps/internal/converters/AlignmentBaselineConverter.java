/*
 * Converts alignment-baseline keywords to AlignmentBaseline constants and formats constants as
 * keywords, on top of AbstractKeywordConverter's parse, which calls tryParse here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.AlignmentBaseline;

class AlignmentBaselineConverter extends AbstractKeywordConverter<AlignmentBaseline> {

    /**
     * Keyword positions are the indices indexOf returns, and tryParse's case labels depend on
     * them, so reordering or inserting an entry changes which constant each keyword yields.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "before-edge",
            "text-before-edge",
            "central",
            "middle",
            "hanging",
            "mathematical"
    );

    @Override
    public String format(AlignmentBaseline value) {
        // Selects by the numeric getValue() through its own switch, not through the keyword table;
        // for example a value of 4 returns "hanging", and anything outside 0 to 5 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, AlignmentBaseline[] result) {
        // Input is normalized before lookup; "central" lands at index 2 and yields CENTRAL, while
        // any unmatched index returns false and leaves result[0] as it was.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = AlignmentBaseline.BEFORE_EDGE;
                return true;
            case 1:
                result[0] = AlignmentBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 2:
                result[0] = AlignmentBaseline.CENTRAL;
                return true;
            case 3:
                result[0] = AlignmentBaseline.MIDDLE;
                return true;
            case 4:
                result[0] = AlignmentBaseline.HANGING;
                return true;
            case 5:
                result[0] = AlignmentBaseline.MATHEMATICAL;
                return true;
            default:
                return false;
        }
    }
}
