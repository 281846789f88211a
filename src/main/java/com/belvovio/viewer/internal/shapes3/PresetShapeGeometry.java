/*
 * Builds one preset shape geometry from constant tables: adjust values, named guide formulas,
 * guide entries, a shape path, three drawing paths and two ranges. The same large negative
 * constants recur across the formulas, guide entries, paths and ranges, so a value should not be
 * changed in one table without checking every table that repeats it.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state and no fields; its single static factory is the only way the geometry is
 * produced.
 */
class PresetShapeGeometry {
    /**
     * Every call allocates new arrays and objects, so a caller may alter the result without
     * affecting later calls. The one adjust value, adj, defaults to 25000. Of the nine formulas,
     * the first five (maxAdj, a, y1, y2, y3) end with false and the last four (3cd4, cd2, cd4,
     * wd2) with true; y2 passes the same constant as both operands. The three drawing paths carry
     * 5, 4 and 6 command bytes with 12, 10 and 18 longs, so each path's long array must stay in
     * step with its command bytes. Only the third path sets its first boolean.
     */
    public static PresetGeometry2 create() {
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj", 25000L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
                        new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329614L, -27273042329614L, 0L, false),
                        new ShapeFormula("y3", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329615L, -27273042329617L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329617L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329618L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329619L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L)
                },
                new ShapePath[]{
                        new ShapePath(
                                false,
                                9223372036854775807L,
                                9223372036854775807L,
                                9223372036854775807L,
                                27273042316901L,
                                0L,
                                -27273042329612L,
                                -27273042329606L,
                                -27273042329615L
                        )
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{
                                        (byte) 0x01, (byte) 0x03, (byte) 0x02, (byte) 0x03, (byte) 0x00
                                },
                                new long[]{
                                        -27273042329608L, -27273042329614L, -27273042329620L, -27273042329614L, -27273042329618L, -10800000L, -27273042329610L, -27273042329616L, -27273042329620L, -27273042329614L, 0L, -27273042329618L
                                },
                                0L,
                                0L,
                                (byte) 1,
                                false,
                                false
                        ),
                        new PresetPath(
                                new byte[]{
                                        (byte) 0x01, (byte) 0x03, (byte) 0x03, (byte) 0x00
                                },
                                new long[]{
                                        -27273042329608L, -27273042329614L, -27273042329620L, -27273042329614L, -27273042329618L, -27273042329618L, -27273042329620L, -27273042329614L, 0L, -27273042329618L
                                },
                                0L,
                                0L,
                                (byte) 2,
                                false,
                                false
                        ),
                        new PresetPath(
                                new byte[]{
                                        (byte) 0x01, (byte) 0x03, (byte) 0x03, (byte) 0x02, (byte) 0x03, (byte) 0x02
                                },
                                new long[]{
                                        -27273042329610L, -27273042329614L, -27273042329620L, -27273042329614L, 0L, -27273042329618L, -27273042329620L, -27273042329614L, -27273042329618L, -27273042329618L, -27273042329610L, -27273042329616L, -27273042329620L, -27273042329614L, 0L, -27273042329618L, -27273042329608L, -27273042329614L
                                },
                                0L,
                                0L,
                                (byte) 0,
                                true,
                                false
                        )
                },
                new Range(-27273042329608L, -27273042329615L),
                new Range(-27273042329610L, -27273042329616L)
        );
    }
}
