/*
 * Turns a pointer-events int into its name through nameOf, where 0 to 4 and 6 to 8 each have their
 * own case.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class PointerEvents {
    private static final StringIndexMap values = new StringIndexMap(
        "none",
        "painted",
        "fill",
        "stroke",
        "visible",
        "visiblefill",
        "visiblestroke",
        "all",
        "visiblePainted"
    );

    public static String nameOf(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "painted";
            case 2:
                return "fill";
            case 3:
                return "stroke";
            case 4:
                return "visible";
            // Returned names are camel-cased, so 6 gives "visibleFill" and 7 gives
            // "visibleStroke".
            case 6:
                return "visibleFill";
            case 7:
                return "visibleStroke";
            case 8:
                return "all";
            // Every other int lands here, so 5, 9 and -1 all return "visiblePainted".
            default:
                return "visiblePainted";
        }
    }
}
