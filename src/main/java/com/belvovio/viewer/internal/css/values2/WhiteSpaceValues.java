/*
 * Maps the five white-space keywords normal, pre, nowrap, pre-wrap and pre-line to codes 0 to 4
 * and back for KeywordMapping. nameOf switches on the code to get its text. tryParse normalizes
 * the token with StringUtil.normalize, looks it up in the static keywords StringIndexMap and
 * writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class WhiteSpaceValues extends KeywordMapping {
    // region Const vals
    public static final int Normal = 0;
    public static final int Pre = 1;
    public static final int NoWrap = 2;
    public static final int PreWrap = 3;
    public static final int PreLine = 4;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        switch (value) {
            case Normal:
                return "normal";

            case Pre:
                return "pre";

            case NoWrap:
                // This returns the same spelling as the keywords entry, nowrap with no hyphen,
                // unlike pre-wrap and pre-line.
                return "nowrap";

            case PreWrap:
                return "pre-wrap";

            case PreLine:
                return "pre-line";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // Case numbers equal the constants, so case 3 (pre-wrap) stores PreWrap, 3.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Normal;
                return true;

            case 1:
                value[0] = Pre;
                return true;

            case 2:
                value[0] = NoWrap;
                return true;

            case 3:
                value[0] = PreWrap;
                return true;

            case 4:
                value[0] = PreLine;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
