/*
 * Builds one preset shape geometry from fixed tables. These are a single adjust value, a list of
 * named formulas, four guide entries, one shape path, one preset path and two ranges. The same
 * long constants recur across the formulas, guides, path and ranges, so changing one occurrence
 * alone breaks their match with the others.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometries2 {
    /**
     * The "adj" adjust value defaults to 50000, and the "maxAdj" formula uses 100000. The "3cd4",
     * "cd2" and "cd4" formulas apply the factors 3/4, 1/2 and 1/4 to one shared operand, with the
     * final flag true. The preset path has six command bytes and ten coordinate values, that is,
     * five pairs.
     */
    public static PresetGeometry2 createShapeGeometry() {
        return new PresetGeometry2(new AdjustValue2[]{
                new AdjustValue2("adj", 50000L)
        },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj", (byte) 0, 100000L,
                                -27273042329602L, -27273042329604L, false),
                        new ShapeFormula("a", (byte) 11, 0L,
                                27273042316901L, -27273042329612L, false),
                        new ShapeFormula("dx1", (byte) 0,
                                -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329610L, 0L,
                                -27273042329614L, false),
                        new ShapeFormula("ir", (byte) 2,
                                -27273042329615L, -27273042329610L, 2L, false),
                        new ShapeFormula("x2", (byte) 0,
                                -27273042329615L, 1L, 2L, false),
                        new ShapeFormula("3cd4", (byte) 0,
                                -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0,
                                -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0,
                                -27273042329601L, 1L, 4L, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329617L, -27273042329609L, -27273042329618L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329619L),
                        new GuideEntry(-27273042329617L, -27273042329611L, -27273042329620L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                },
                new ShapePath[]{
                        new ShapePath(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L),
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L,
                                        -27273042329615L, -27273042329609L,
                                        -27273042329610L, -27273042329607L,
                                        -27273042329615L, -27273042329611L,
                                        -27273042329608L, -27273042329611L},
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329616L, -27273042329611L)
        );
    }
}
