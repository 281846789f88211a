/*
 * Builds one preset geometry from constant tables: two adjust values, sixteen named formulas, four
 * guide entries, two shape paths, one drawing path and two ranges. Each call constructs a fresh
 * set of objects.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static factory and keeps no state.
 */
class PresetGeometryFactory6 {
    /**
     * Returns a geometry whose adjust value adj1 starts at 16667 and adj2 starts at 0.
     */
    public static PresetGeometry2 createGeometry() {
        // The two ShapePath entries carry the same constants as formulas a1 and a2, along with the
        // same 0 and 50000 values those formulas use. The last three formulas share their first
        // operand, differ only in the pairs 1/4, 1/2 and 3/4, and are the only ones whose final
        // flag is true. The single PresetPath lists ten command bytes ending in 0, followed by 26
        // coordinate constants.
        return new PresetGeometry2(new AdjustValue2[]{new AdjustValue2("adj1", 16667L), new AdjustValue2("adj2", 0L)},
                new ShapeFormula[]{new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                        new ShapeFormula("a", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329616L, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329614L, 29289L, 100000L, false),
                        new ShapeFormula("dx2", (byte) 0, -27273042329616L, 29289L, 100000L, false),
                        new ShapeFormula("d", (byte) 1, -27273042329619L, 0L, -27273042329620L, false),
                        new ShapeFormula("dx", (byte) 3, -27273042329621L, -27273042329619L, -27273042329620L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329622L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)},
                new GuideEntry[]{new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329626L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329627L)},
                new ShapePath[]{new ShapePath(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329614L, -27273042329609L),
                        new ShapePath(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329617L, -27273042329609L)},
                new PresetPath[]{new PresetPath(new byte[]{1, 2, 3, 2, 3, 2, 3, 2, 3, 0},
                        new long[]{-27273042329614L, -27273042329609L, -27273042329617L, -27273042329609L, -27273042329616L,
                                -27273042329616L, -27273042329627L, -27273042329625L, -27273042329610L, -27273042329615L,
                                -27273042329614L, -27273042329614L, 0L, -27273042329625L, -27273042329616L, -27273042329611L,
                                -27273042329616L, -27273042329616L, -27273042329625L, -27273042329625L, -27273042329608L,
                                -27273042329614L, -27273042329614L, -27273042329614L, -27273042329626L, -27273042329625L}, 0L, 0L,
                        (byte) 1, true, true)}, new Range(-27273042329622L, -27273042329622L),
                new Range(-27273042329623L, -27273042329624L));
    }
}
