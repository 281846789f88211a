/*
 * Converts grid legend keywords to byte codes and back through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GridLegendCodec {
    private static final StringIndex GRID_LEGEND_TABLE = new StringIndex(new String[]{"gridLegend", "series", "category",
            "ptInSeries", "ptInCategory"});

    public static byte codeOf(String str) {
        // Unlike the other codecs here, there is no fallback for an unknown string: whatever
        // indexOf returns is narrowed to a byte.
        return (byte) GRID_LEGEND_TABLE.indexOf(str);
    }

    public static String nameOf(byte code) {
        return GRID_LEGEND_TABLE.nameAt(code);
    }
}
