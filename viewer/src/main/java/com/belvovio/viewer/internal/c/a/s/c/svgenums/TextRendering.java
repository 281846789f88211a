/*
 * nameOf gives a text-rendering name for 1 to 3 and falls back to "auto" for any other int.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class TextRendering {
    private static final StringIndexMap values = new StringIndexMap(
        "optimizeSpeed",
        "optimizeLegibility",
        "geometricPrecision",
        "auto"
    );

    public static String nameOf(int value) {
        switch (value) {
            case 1:
                return "optimizeSpeed";
            case 2:
                return "optimizeLegibility";
            case 3:
                return "geometricPrecision";
            // For example, 0 and 7 both reach this default and return "auto".
            default:
                return "auto";
        }
    }
}
