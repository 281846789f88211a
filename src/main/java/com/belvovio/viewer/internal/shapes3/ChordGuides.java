/*
 * Builds a fixed preset geometry description in one call: a single adjust value "adj" with default
 * 50000, eleven named formulas from "maxAdj" to "cd4", four guide entries, one shape path, one
 * preset path and two ranges. Each call returns a newly constructed PresetGeometry2, so callers
 * never share one instance through this method.
 */
package com.belvovio.viewer.internal.shapes3;

class ChordGuides {
    public ChordGuides() {
    }

    public static PresetGeometry2 buildGuides() {
        // Every constructor argument is positional, so the order of the arrays and of their
        // entries must be kept. The last three formulas alone pass true as their final flag, and
        // the preset path pairs seven command bytes with twelve long values.
        return new PresetGeometry2(new AdjustValue2[]{new AdjustValue2("adj", 50000L)}, new ShapeFormula[]{new ShapeFormula("maxAdj", (byte) 0, 100000L, -27273042329602L, -27273042329604L, false), new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false), new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false), new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329614L, false), new ShapeFormula("x3", (byte) 0, -27273042329615L, 1L, 2L, false), new ShapeFormula("dx", (byte) 1, -27273042329615L, 0L, -27273042329614L, false), new ShapeFormula("il", (byte) 3, -27273042329617L, -27273042329614L, -27273042329608L, false), new ShapeFormula("ir", (byte) 3, -27273042329617L, -27273042329615L, -27273042329610L, false), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)}, new GuideEntry[]{new GuideEntry(-27273042329616L, -27273042329609L, -27273042329620L), new GuideEntry(-27273042329614L, -27273042329607L, -27273042329621L), new GuideEntry(-27273042329616L, -27273042329611L, -27273042329622L), new GuideEntry(-27273042329610L, -27273042329607L, 0L)}, new ShapePath[]{new ShapePath(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L)}, new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329615L, -27273042329609L, -27273042329610L, -27273042329607L, -27273042329615L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329614L, -27273042329607L}, 0L, 0L, (byte) 1, true, true)}, new Range(-27273042329618L, -27273042329609L), new Range(-27273042329619L, -27273042329611L));
    }
}
