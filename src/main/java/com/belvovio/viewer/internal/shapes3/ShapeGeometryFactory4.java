/*
 * Builds one fixed preset geometry description from constant tables: no adjust values, eleven
 * named formulas, eight guide entries, a single path and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryFactory4 {
    /**
     * Each call constructs a new PresetGeometry2 with new arrays, so no instance is shared between
     * calls. The path has six command codes and eighteen coordinate values, and several large
     * negative constants recur across the formulas, guides, path and ranges, so an edit to one
     * table may require matching edits in the others. The constructor's fourth argument is passed
     * as null.
     */
    public static PresetGeometry2 createPresetGeometry() {
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[] { new ShapeFormula("idx", (byte) 7, -27273042329618L, 2700000, 0, false), new ShapeFormula("idy", (byte) 13, -27273042329619L, 2700000, 0, false), new ShapeFormula("il", (byte) 1, -27273042329606L, 0, -27273042329612L, false), new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329612L, 0, false), new ShapeFormula("it", (byte) 1, -27273042329607L, 0, -27273042329613L, false), new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329613L, 0, false), new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true), new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true), }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329620L), new GuideEntry(-27273042329614L, -27273042329616L, -27273042329620L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329621L), new GuideEntry(-27273042329614L, -27273042329617L, -27273042329622L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329622L), new GuideEntry(-27273042329615L, -27273042329617L, -27273042329622L), new GuideEntry(-27273042329610L, -27273042329607L, 0), new GuideEntry(-27273042329615L, -27273042329616L, -27273042329620L) }, null, new PresetPath[] { new PresetPath(new byte[] { 1, 3, 3, 3, 3, 0 }, new long[] { -27273042329608L, -27273042329607L, -27273042329618L, -27273042329619L, -27273042329621L, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329620L, -27273042329622L, -27273042329618L, -27273042329619L, 0, -27273042329622L, -27273042329618L, -27273042329619L, -27273042329622L, -27273042329622L }, 0, 0, (byte) 1, true, true) }, new Range(-27273042329614L, -27273042329616L), new Range(-27273042329615L, -27273042329617L));
    }
}
