/*
 * nameOf maps 1 to 4 to the four decoration names in order and every other int to "none".
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class TextDecoration {
    private static final StringIndexMap values = new StringIndexMap(
        "underline",
        "overline",
        "line-through",
        "blink"
    );

    public static String nameOf(int value) {
        switch (value) {
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 3:
                return "line-through";
            case 4:
                return "blink";
            // Ints such as 0, 5 and -1 all reach this default and return "none".
            default:
                return "none";
        }
    }
}
