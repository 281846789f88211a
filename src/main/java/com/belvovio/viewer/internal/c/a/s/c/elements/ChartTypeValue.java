package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** Type of chart.*/
public class ChartTypeValue {
    private static final StringIndex CHART_TYPE_VALUES = new StringIndex(1, new String[]{"pie", "bar"});

    /** Parse the chart type.

    @param value The string value of a chart type.
    @return The numeric type, or 0 if none.*/
    public static int parse(String value) {
        // Only pie and bar are recognized; any other text parses to 0, meaning no chart type.
        return CHART_TYPE_VALUES.contains(value) ? CHART_TYPE_VALUES.indexOf(value) : 0;
    }

    /** Format a chart type.

    @param index The numeric type.
    @return The string value of the type.*/
    public static String format(int index) {
        return CHART_TYPE_VALUES.nameAt(index);
    }
}
