/*
 * Builds a fixed preset shape geometry as constant data: one adjust value named "adj" with default
 * 25000, fourteen named formulas, four guide entries, one shape path, one preset path and two
 * ranges, all passed straight to the PresetGeometry2 constructor. Nothing is evaluated here; the
 * method only assembles the values.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetShapeFactory3 {
    /**
     * Builds new arrays and objects on every call, so no two callers receive the same
     * PresetGeometry2 instance.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        // The last five formulas, wd3 through cd4, carry true in their final argument with small
        // literal operands such as 1 and 3; the first nine carry false. The preset path has five
        // command bytes and eight long values.
        return new PresetGeometry2(
            new AdjustValue2[] {new AdjustValue2("adj", 25000L)},
            new ShapeFormula[] {new ShapeFormula("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false), new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false), new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false), new ShapeFormula("x2", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false), new ShapeFormula("x3", (byte) 1, -27273042329610L, 0L, -27273042329615L, false), new ShapeFormula("x4", (byte) 1, -27273042329610L, 0L, -27273042329614L, false), new ShapeFormula("il", (byte) 0, -27273042329621L, -27273042329613L, -27273042329612L, false), new ShapeFormula("it", (byte) 0, -27273042329622L, -27273042329613L, -27273042329612L, false), new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329618L, false), new ShapeFormula("wd3", (byte) 0, -27273042329602L, 1L, 3L, true), new ShapeFormula("hd3", (byte) 0, -27273042329603L, 1L, 3L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
            new GuideEntry[] {new GuideEntry(-27273042329606L, -27273042329609L, -27273042329623L), new GuideEntry(-27273042329614L, -27273042329607L, -27273042329624L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L), new GuideEntry(-27273042329617L, -27273042329607L, 0L)},
            new ShapePath[] {new ShapePath(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L)},
            new PresetPath[] {new PresetPath(new byte[] {1, 2, 2, 2, 0}, new long[] {-27273042329608L, -27273042329611L, -27273042329615L, -27273042329609L, -27273042329616L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)},
            new Range(-27273042329618L, -27273042329619L),
            new Range(-27273042329620L, -27273042329611L));
    }
}
