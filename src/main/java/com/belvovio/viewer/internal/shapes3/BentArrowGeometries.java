/*
 * Builds one fixed preset geometry from literal tables. These are a single adjust value with its
 * default, a list of named formulas, guide entries, one shape path, one preset path and two
 * ranges, all handed to a single PresetGeometry2 constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class BentArrowGeometries {
    /**
     * Each call allocates fresh arrays and a new PresetGeometry2, so results from separate calls
     * share none of the arrays built here.
     */
    public static PresetGeometry2 createGeometry() {
        // The eleven formulas come in a fixed order. Only the last three, cd4, cd2 and 3cd4, end
        // with true. The preset path has five command bytes and eight long values, and the two
        // ranges at the end reuse four of those path values.
        return new PresetGeometry2(
                new AdjustValue2[]{new AdjustValue2("adj1", 23520L)},
                new ShapeFormula[]{
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new ShapeFormula("dy1", (byte) 0, -27273042329603L, -27273042329612L, 200000L, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329613L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)},
                new GuideEntry[]{
                        new GuideEntry(-27273042329618L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329616L, -27273042329619L),
                        new GuideEntry(-27273042329617L, -27273042329607L, -27273042329620L),
                        new GuideEntry(-27273042329606L, -27273042329615L, -27273042329621L)},
                new ShapePath[]{
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L,
                                100000L, -27273042329608L, -27273042329615L)},
                new PresetPath[]{new PresetPath(new byte[]{(byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 0}, new long[]{
                        -27273042329617L,
                        -27273042329615L,
                        -27273042329618L,
                        -27273042329615L,
                        -27273042329618L,
                        -27273042329616L,
                        -27273042329617L,
                        -27273042329616L}, 0L, 0L, (byte) 1, true, true)},
                new Range(-27273042329617L, -27273042329615L),
                new Range(-27273042329618L, -27273042329616L));
    }
}
