/*
 * Maps line cap names to integer codes and back, with 0 rendered as "butt".
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Line end caps type
 */
public class SvgLineCap {
    /**
     * Gets SVG name of specified cap.
     */
    public static String capName(int value) {
        // Every code other than 1 and 2, including 0, is named "butt".
        switch (value) {
            case 1:
                return "round";

            case 2:
                return "square";

            default:
                return "butt";

        }
    }

    /**
     * Parses cap name.
     *
     * @return Cap constant
     */
    public static int parseCap(String value) {
        // Null or unrecognized input yields 0, which capName turns into "butt"; " Round " trims
        // and lower-cases to "round" at position 0 and returns 1.
        if (value != null) {
            switch (capNames.indexOf(StringUtil.toLowerCase(StringUtil.trim(value)))) {
                case 0:
                    return 1;

                case 1:
                    return 2;

            }
        }

        return 0;
    }

    private static final StringIndexMap capNames = new StringIndexMap("round", "square");
}
