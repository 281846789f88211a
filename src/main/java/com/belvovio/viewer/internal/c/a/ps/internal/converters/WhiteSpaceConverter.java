/*
 * Converts white-space values to and from the keywords normal, pre, nowrap, pre-wrap and pre-line.
 * format switches on getValue() codes 0 to 4. parse switches on the position of the lowered text
 * in the keywords table, which lists the words in the same order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.WhiteSpace;

class WhiteSpaceConverter extends AbstractKeywordConverter<WhiteSpace> {

    /**
     * Initialized at declaration during class initialization; its order fixes parse's case
     * numbers, so "pre-wrap" is position 3.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line"
    );

    @Override
    public String format(WhiteSpace value) {
        // Other codes throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "pre";

            case 2:
                return "nowrap";

            case 3:
                return "pre-wrap";

            case 4:
                return "pre-line";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, WhiteSpace[] values) {
        // A position with no case returns false without touching values; a match writes only
        // values[0].
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = WhiteSpace.NORMAL;
                return true;

            case 1:
                values[0] = WhiteSpace.PRE;
                return true;

            case 2:
                values[0] = WhiteSpace.NOWRAP;
                return true;

            case 3:
                values[0] = WhiteSpace.PRE_WRAP;
                return true;

            case 4:
                values[0] = WhiteSpace.PRE_LINE;
                return true;

            default:
                return false;
        }
    }
}
