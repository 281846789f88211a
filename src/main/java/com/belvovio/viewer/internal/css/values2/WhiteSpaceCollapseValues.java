/*
 * Maps the keywords collapse, preserve and preserve-breaks to codes 0, 1 and 2 and back. nameOf
 * switches on the code. tryParse normalizes the token, looks it up in the static keywords
 * StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class WhiteSpaceCollapseValues extends KeywordMapping {
    // region Const vals
    public static final int Collapse = 0;
    public static final int Preserve = 1;
    public static final int PreserveBreaks = 2;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "collapse",
            "preserve",
            "preserve-breaks");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Only 0, 1 and 2 are named, and other codes throw.
        switch (value) {
            case Collapse:
                return "collapse";

            case Preserve:
                return "preserve";

            case PreserveBreaks:
                return "preserve-breaks";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // List order equals constant order, so case 2 (preserve-breaks) stores PreserveBreaks, 2.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = Collapse;
                return true;

            case 1:
                value[0] = Preserve;
                return true;

            case 2:
                value[0] = PreserveBreaks;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
