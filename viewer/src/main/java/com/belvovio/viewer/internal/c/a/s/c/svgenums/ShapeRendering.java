/*
 * nameOf gives a shape-rendering name for 1 to 3 and "auto" for any other int, including 0 and
 * negatives.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgenums;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class ShapeRendering {
    private static final StringIndexMap values = new StringIndexMap(
        "optimizeSpeed",
        "crispEdges",
        "geometricPrecision",
        "auto"
    );

    public static String nameOf(int value) {
        switch (value) {
            case 1:
                return "optimizeSpeed";
            case 2:
                return "crispEdges";
            case 3:
                return "geometricPrecision";
            // For example, 0 and 4 both reach this default and return "auto".
            default:
                return "auto";
        }
    }
}
