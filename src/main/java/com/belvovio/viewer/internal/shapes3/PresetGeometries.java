/*
 * Builds one preset shape geometry from fixed tables and returns it as a PresetGeometry2. Each
 * call constructs a new object graph and caches nothing, so callers can change the result freely.
 * The tables are passed to the constructor in a fixed order: adjust values, named formulas, guide
 * entries, shape paths, preset paths, and then two Range objects. Every numeric argument is a
 * literal, so changing the geometry means editing these tables directly.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields or state; the single static factory is the only entry point.
 */
class PresetGeometries {
    /**
     * There are two adjust values, adj1 with default 8333 and adj2 with default 50000. There are
     * nineteen formulas, each with a name, a byte code, three long arguments and a flag. Only the
     * last four, wd2, cd4, cd2 and 3cd4, have the flag set to true. The formulas stay in the order
     * listed, which is not alphabetical (a2 comes before a1, and y3 before y2).
     */
    public static PresetGeometry2 create() {
        // Both ShapePath entries put Long.MAX_VALUE in their first three numeric slots. The two
        // PresetPath entries get 22-element long arrays that are identical element for element.
        // The entries differ only in their command bytes (the first has eight, ending in 0, and
        // the second has seven), in the byte argument (1 versus 0) and in the two trailing
        // booleans (false, false versus true, true).
        return new PresetGeometry2(
                new AdjustValue2[] {
                        new AdjustValue2("adj1", 8333L),
                        new AdjustValue2("adj2", 50000L),
                },
                new ShapeFormula[] {
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 100000L, false),
                        new ShapeFormula("q1", (byte) 1, 100000L, 0L, -27273042329612L, false),
                        new ShapeFormula("q2", (byte) 9, -27273042329613L, -27273042329612L, 0L, false),
                        new ShapeFormula("q3", (byte) 0, -27273042329614L, 1L, 2L, false),
                        new ShapeFormula("maxAdj1", (byte) 0, -27273042329615L, -27273042329603L, -27273042329604L, false),
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329616L, false),
                        new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                        new ShapeFormula("y3", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329619L, 0L, -27273042329618L, false),
                        new ShapeFormula("y4", (byte) 1, -27273042329611L, 0L, -27273042329618L, false),
                        new ShapeFormula("dx1", (byte) 7, -27273042329627L, 2700000L, 0L, false),
                        new ShapeFormula("dy1", (byte) 13, -27273042329618L, 2700000L, 0L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329608L, -27273042329622L, 0L, false),
                        new ShapeFormula("it", (byte) 1, -27273042329618L, 0L, -27273042329623L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, -27273042329623L, -27273042329618L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329608L, -27273042329609L, -27273042329628L),
                        new GuideEntry(-27273042329610L, -27273042329619L, -27273042329629L),
                        new GuideEntry(-27273042329608L, -27273042329611L, -27273042329630L),
                },
                new ShapePath[] {
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329616L, -27273042329606L, -27273042329618L),
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 100000L, -27273042329610L, -27273042329619L),
                },
                new PresetPath[] {
                        new PresetPath(new byte[] { 1, 3, 2, 3, 3, 2, 3, 0 },
                                new long[] {
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329630L,
                                        -27273042329628L,
                                        -27273042329606L,
                                        -27273042329620L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329629L,
                                        -5400000L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329630L,
                                        -5400000L,
                                        -27273042329606L,
                                        -27273042329621L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        0L,
                                        -27273042329628L
                                }, 0L, 0L, (byte) 1, false, false),
                        new PresetPath(new byte[] { 1, 3, 2, 3, 3, 2, 3 },
                                new long[] {
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329630L,
                                        -27273042329628L,
                                        -27273042329606L,
                                        -27273042329620L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329629L,
                                        -5400000L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        -27273042329630L,
                                        -5400000L,
                                        -27273042329606L,
                                        -27273042329621L,
                                        -27273042329627L,
                                        -27273042329618L,
                                        0L,
                                        -27273042329628L
                                }, 0L, 0L, (byte) 0, true, true),
                },
                new Range(-27273042329608L, -27273042329625L),
                new Range(-27273042329624L, -27273042329626L));
    }
}
