/*
 * Builds a fresh preset geometry on each call from fixed constants: no adjust values, seven named
 * formulas, four guide entries, one drawing path and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultFontTable {
    public static PresetGeometry2 createDefaultTable() {
        // The single path has six command bytes and fourteen coordinate values in a 21600 by 21600
        // space; the large negative longs go unchanged to the formula, guide, path and range
        // constructors.
        PresetGeometry2 presetGeom = new PresetGeometry2(new AdjustValue2[]{ }, new ShapeFormula[]{ new ShapeFormula("il", (byte) 0, -27273042329602L, 1018L, 21600L, false), new ShapeFormula("ir", (byte) 0, -27273042329602L, 20582L, 21600L, false), new ShapeFormula("it", (byte) 0, -27273042329603L, 3163L, 21600L, false), new ShapeFormula("ib", (byte) 0, -27273042329603L, 18437L, 21600L, false), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) }, new GuideEntry[]{ new GuideEntry(-27273042329606L, -27273042329609L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329617L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329618L), new GuideEntry(-27273042329610L, -27273042329607L, 0L) }, null, new PresetPath[]{ new PresetPath(new byte[]{ 1, 2, 3, 2, 3, 0 }, new long[]{ 3475L, 0L, 18125L, 0L, 3475L, 10800L, -27273042329616L, -27273042329617L, 3475L, 21600L, 3475L, 10800L, -27273042329618L, -27273042329617L }, 21600L, 21600L, (byte) 1, true, true) }, new Range(-27273042329612L, -27273042329614L), new Range(-27273042329613L, -27273042329615L));
        return presetGeom;
    }
}
