/*
 * Builds one shape's preset geometry as a single PresetGeometry2 made only of constant tables. The
 * tables are passed by position: two named adjust values with their defaults, sixteen named
 * ShapeFormula entries, four GuideEntry records, two ShapePath entries, one PresetPath holding a
 * command byte sequence with its long operands, and two Range values. Many operands are large
 * negative long constants, and the same constant recurs across formulas, guides, paths and ranges;
 * they are passed through unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory8 {
    /**
     * Creates new arrays and a new PresetGeometry2 on every call, so each caller gets its own
     * instance and nothing is kept between calls.
     */
    public static PresetGeometry2 build() {
        // The second argument of the first ShapePath is the same constant as the first operand of
        // formula a1, and that of the second ShapePath matches a2; the 50000 that follows also
        // matches in both pairs. In the PresetPath, the ten command bytes come with one flat array
        // of twenty-six operands, written here in rows of ten, three and thirteen.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 16667),
                        new AdjustValue2("adj2", 0)
                },
                new ShapeFormula[]{
                        new ShapeFormula("a1", (byte) 11, 0, 27273042316901L, 50000L, false),
                        new ShapeFormula("a2", (byte) 11, 0, 27273042316902L, 50000L, false),
                        new ShapeFormula("tx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeFormula("tx2", (byte) 1, -27273042329610L, 0, -27273042329614L, false),
                        new ShapeFormula("bx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("bx2", (byte) 1, -27273042329610L, 0, -27273042329616L, false),
                        new ShapeFormula("by1", (byte) 1, -27273042329611L, 0, -27273042329616L, false),
                        new ShapeFormula("d", (byte) 1, -27273042329614L, 0, -27273042329616L, false),
                        new ShapeFormula("tdx", (byte) 0, -27273042329614L, 29289L, 100000L, false),
                        new ShapeFormula("bdx", (byte) 0, -27273042329616L, 29289L, 100000L, false),
                        new ShapeFormula("il", (byte) 3, -27273042329619L, -27273042329620L, -27273042329621L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329610L, 0, -27273042329622L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0, -27273042329621L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329626L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329627L)
                },
                new ShapePath[]{
                        new ShapePath(false, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L),
                        new ShapePath(false, 27273042316902L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329611L),
                },
                new PresetPath[]{
                        new PresetPath(new byte[]{1, 2, 3, 2, 3, 2, 3, 2, 3, 0},
                                new long[]{
                                        -27273042329614L, -27273042329609L, -27273042329615L, -27273042329609L, -27273042329614L, -27273042329614L, -27273042329627L, -27273042329625L, -27273042329610L, -27273042329618L,
                                        -27273042329616L, -27273042329616L, 0,
                                        -27273042329625L, -27273042329616L, -27273042329611L, -27273042329616L, -27273042329616L, -27273042329625L, -27273042329625L, -27273042329608L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329626L, -27273042329625L},
                                0, 0, (byte) 1, true, true)
                },
                new Range(-27273042329622L, -27273042329620L),
                new Range(-27273042329623L, -27273042329624L)
        );
    }
}
