/*
 * Converts between the eight chart type names listed below and integer codes held in a
 * StringIndex. A name missing from the table parses to 0, so 0 is also what unknown input yields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ChartTypeEnum {
    public static int parseChartType(String name) {
        return chartTypes.contains(name) ? ChartTypeEnum.chartTypes.indexOf(name) : 0;
    }

    public static String formatChartType(int value) {
        return ChartTypeEnum.chartTypes.nameAt(value);
    }

    private static final StringIndex chartTypes = new StringIndex(1, new String[] {
        "boxWhisker",
        "clusteredColumn",
        "funnel",
        "paretoLine",
        "regionMap",
        "sunburst",
        "treemap",
        "waterfall"
    });
}
