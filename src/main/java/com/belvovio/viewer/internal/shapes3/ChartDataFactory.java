/*
 * Builds one fixed preset shape geometry from constant data; each call constructs new objects and
 * takes no input.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset shape geometry with its guides, connection sites and path.
 */
class ChartDataFactory {
    public static PresetGeometry2 createSampleData() {
        // Passes no adjust values, eleven named formulas, twelve guide entries, a null argument,
        // one path and two ranges. The four x and four y formulas share one reference constant per
        // axis and differ only in their numerator over 21600, while cd4, cd2 and 3cd4 use 1 over
        // 4, 1 over 2 and 3 over 4 with the final flag set. The path has command byte 1, eleven
        // command bytes 2 and a trailing 0, with twelve coordinate pairs equal to the guide
        // entries' first two values, starting from the ninth entry and wrapping around.
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[]{new ShapeFormula("x1", (byte) 0, -27273042329602L, 2894L, 21600L, false), new ShapeFormula("x2", (byte) 0, -27273042329602L, 7906L, 21600L, false), new ShapeFormula("x3", (byte) 0, -27273042329602L, 13694L, 21600L, false), new ShapeFormula("x4", (byte) 0, -27273042329602L, 18706L, 21600L, false), new ShapeFormula("y1", (byte) 0, -27273042329603L, 2894L, 21600L, false), new ShapeFormula("y2", (byte) 0, -27273042329603L, 7906L, 21600L, false), new ShapeFormula("y3", (byte) 0, -27273042329603L, 13694L, 21600L, false), new ShapeFormula("y4", (byte) 0, -27273042329603L, 18706L, 21600L, false), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new GuideEntry[]{new GuideEntry(-27273042329615L, -27273042329616L, 0L), new GuideEntry(-27273042329610L, -27273042329617L, 0L), new GuideEntry(-27273042329610L, -27273042329618L, 0L), new GuideEntry(-27273042329615L, -27273042329619L, 0L), new GuideEntry(-27273042329614L, -27273042329611L, -27273042329620L), new GuideEntry(-27273042329613L, -27273042329611L, -27273042329620L), new GuideEntry(-27273042329612L, -27273042329619L, -27273042329621L), new GuideEntry(-27273042329608L, -27273042329618L, -27273042329621L), new GuideEntry(-27273042329608L, -27273042329617L, -27273042329621L), new GuideEntry(-27273042329612L, -27273042329616L, -27273042329621L), new GuideEntry(-27273042329613L, -27273042329609L, -27273042329622L), new GuideEntry(-27273042329614L, -27273042329609L, -27273042329622L)}, null, new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329617L, -27273042329612L, -27273042329616L, -27273042329613L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329615L, -27273042329616L, -27273042329610L, -27273042329617L, -27273042329610L, -27273042329618L, -27273042329615L, -27273042329619L, -27273042329614L, -27273042329611L, -27273042329613L, -27273042329611L, -27273042329612L, -27273042329619L, -27273042329608L, -27273042329618L}, 0L, 0L, (byte) 1, true, true)}, new Range(-27273042329612L, -27273042329616L), new Range(-27273042329615L, -27273042329619L));
    }
}
