/*
 * Converts spread-method names to ints and back, with 0 and "pad" as the fallback in each
 * direction; parse returns 0 for null or empty input before any lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SpreadMethod {
    private static final StringIndexMap values = new StringIndexMap(
        "reflect",
        "repeat",
        "pad"
    );

    public static int parse(String value) {
        if (StringUtil.isNullOrEmpty(value)) {
            return 0;
        }

        // Index 0 ("reflect") gives 1 and index 1 ("repeat") gives 2; "pad" at index 2 and
        // anything else indexOf returns fall to 0, so parse followed by nameOf round-trips all
        // three names.
        switch (values.indexOf(value)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    public static String nameOf(int value) {
        switch (value) {
            case 1:
                return "reflect";
            case 2:
                return "repeat";
            default:
                return "pad";
        }
    }
}
