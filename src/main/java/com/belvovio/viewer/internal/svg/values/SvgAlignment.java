/*
 * Converts between alignment keywords and integer alignment codes. parseAlign trims and
 * lower-cases its input, finds its position in alignNames and maps that position to a code.
 * alignName turns a code back into its mixed-case keyword. Empty or unmatched input, and any code
 * alignName does not list, fall back to code 5 and "xMidYMid".
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SvgAlignment {
    /**
     * Parses align value.
     */
    public static int parseAlign(String value) {
        if (StringUtil.isEmpty(value)) {
            return 5;
        }

        // Table positions from 5 on shift up by one code, skipping 5: "xMaxYMid" lower-cases to
        // "xmaxymid" at position 5 and returns 6, which alignName(6) maps back to "xMaxYMid".
        switch (alignNames.indexOf(StringUtil.toLowerCase(StringUtil.trim(value)))) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 6;

            case 6:
                return 7;

            case 7:
                return 8;

            case 8:
                return 9;

        }

        // Reached by any position without a case, including "xmidymid" at position 9, so that
        // keyword also yields 5.
        return 5;
    }

    /**
     * Gets the SVG name of this align.
     */
    public static String alignName(int align) {
        switch (align) {
            case 1:
                return "xMinYMin";

            case 2:
                return "xMidYMin";

            case 3:
                return "xMaxYMin";

            case 4:
                return "xMinYMid";

            case 9:
                return "xMaxYMax";

            case 5:
                return "xMidYMid";

            case 7:
                return "xMinYMax";

            case 8:
                return "xMidYMax";

            case 6:
                return "xMaxYMid";

            case 0:
                return "none";

        }

        return "xMidYMid";
    }

    private static final StringIndexMap alignNames = new StringIndexMap("none", "xminymin",
            "xmidymin", "xmaxymin", "xminymid", "xmaxymid", "xminymax", "", "", "xmidymid");
}
