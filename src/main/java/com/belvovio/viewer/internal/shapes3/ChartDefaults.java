/*
 * Builds a fixed preset geometry entirely from literal tables: an empty adjust-value array, five
 * named shape formulas, five guide entries, a null fourth argument, three preset paths and two
 * ranges. Nothing is computed from input. Each call constructs a new PresetGeometry2 from newly
 * created arrays, so a caller that changes those arrays cannot affect what later calls receive.
 */
package com.belvovio.viewer.internal.shapes3;

class ChartDefaults {
    public static PresetGeometry2 createDefaultChartData() {
        // The first and third paths pass identical command and coordinate arrays and differ only
        // in the byte argument and the first trailing flag. The second path uses a two-entry
        // command array. The same negative long constants recur across the formulas, guides, paths
        // and ranges.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[]
                        {
                                new ShapeFormula("y3", (byte) 0, -27273042329603L, 5L, 6L, false),
                                new ShapeFormula("hd3", (byte) 0, -27273042329603L, 1L, 3L, true),
                                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329606L, -27273042329613L, -27273042329614L),
                                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L),
                                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329615L),
                                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
                        },
                null,
                new PresetPath[]
                        {
                                new PresetPath(new byte[]{1, 3, 2, 3, 0}, new long[]{0L, 1L, 3L, 1L, -27273042329615L, -27273042329615L, 6L, 5L, 3L, 1L, 0L, -27273042329615L}, 6L, 6L, (byte) 1, false, false),
                                new PresetPath(new byte[]{1, 3}, new long[]{6L, 1L, 3L, 1L, 0L, -27273042329615L}, 6L, 6L, (byte) 0, true, false),
                                new PresetPath(new byte[]{1, 3, 2, 3, 0}, new long[]{0L, 1L, 3L, 1L, -27273042329615L, -27273042329615L, 6L, 5L, 3L, 1L, 0L, -27273042329615L}, 6L, 6L, (byte) 0, true, true)
                        },
                new Range(-27273042329608L, -27273042329613L),
                new Range(-27273042329610L, -27273042329612L)
        );
    }

}
