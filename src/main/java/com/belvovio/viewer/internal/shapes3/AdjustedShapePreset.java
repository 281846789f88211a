/*
 * Supplies one fixed PresetGeometry2 by handing its constructor literal tables in a set order:
 * adjust values, named formulas, guide entries, ShapePath handles, PresetPath drawing paths and
 * two closing Range values. Nothing is computed here, and every number passes through unchanged,
 * so what each operand means is settled by the constructors that receive it. Each call to
 * createPreset builds fresh arrays and a fresh geometry, so callers share no state through this
 * class.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset shape geometry.
 */
class AdjustedShapePreset {
    /**
     * Takes no input and has no branches, so every call yields a geometry built from identical
     * values. Because all arrays are created inside the return expression, a caller that changes
     * the returned geometry or its tables leaves later calls unaffected. Any failure can only come
     * from the constructors it calls, since this method does no checking of its own. Changing a
     * value here changes the shape for every caller of this preset, so edits should keep the
     * related entries noted below in step with each other.
     */
    public static PresetGeometry2 createPreset() {
        // Adjust values adj1 at 16667 and adj2 at 50000 lead the table, followed by 26 formulas,
        // of which the last five are the only ones built with a true final flag. The first handle
        // repeats formula a1's operands 0, 27273042316901L and 33333 as its bottom, width and
        // height. The second handle repeats a2's operands 25000, 27273042316902L and 75000 as its
        // left, top and right. Each handle has Long.MAX_VALUE in its three remaining bound slots.
        // The three paths hold 21, 12 and 30 command bytes and pass bytes 1, 5 and 0, with only
        // the third having its first flag set.
        return new PresetGeometry2(new AdjustValue2[]{
                new AdjustValue2("adj1", 16667),
                new AdjustValue2("adj2", 50000)},
                new ShapeFormula[]{
                        new ShapeFormula("a1", (byte) 11, 0, 27273042316901L, 33333, false),
                        new ShapeFormula("a2", (byte) 11, 25000, 27273042316902L, 75000, false),
                        new ShapeFormula("x10", (byte) 1, -27273042329610L, 0, -27273042329633L, false),
                        new ShapeFormula("dx2", (byte) 0, -27273042329602L, -27273042329613L, 200000, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, 0, -27273042329615L, false),
                        new ShapeFormula("x9", (byte) 1, -27273042329606L, -27273042329615L, 0, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329616L, -27273042329634L, 0, false),
                        new ShapeFormula("x8", (byte) 1, -27273042329617L, 0, -27273042329634L, false),
                        new ShapeFormula("x5", (byte) 1, -27273042329616L, -27273042329633L, 0, false),
                        new ShapeFormula("x6", (byte) 1, -27273042329617L, 0, -27273042329633L, false),
                        new ShapeFormula("x4", (byte) 1, -27273042329620L, 0, -27273042329634L, false),
                        new ShapeFormula("x7", (byte) 1, -27273042329621L, -27273042329634L, 0, false),
                        new ShapeFormula("dy1", (byte) 0, -27273042329603L, -27273042329612L, 200000, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329611L, 0, -27273042329624L, false),
                        new ShapeFormula("dy2", (byte) 0, -27273042329603L, -27273042329612L, 100000, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329611L, 0, -27273042329626L, false),
                        new ShapeFormula("y4", (byte) 1, -27273042329609L, -27273042329626L, 0, false),
                        new ShapeFormula("y3", (byte) 2, -27273042329628L, -27273042329611L, 2, false),
                        new ShapeFormula("hR", (byte) 0, -27273042329603L, -27273042329612L, 400000, false),
                        new ShapeFormula("y6", (byte) 1, -27273042329611L, 0, -27273042329630L, false),
                        new ShapeFormula("y7", (byte) 1, -27273042329625L, 0, -27273042329630L, false),
                        new ShapeFormula("wd8", (byte) 0, -27273042329602L, 1L, 8, true),
                        new ShapeFormula("wd32", (byte) 0, -27273042329602L, 1L, 32, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329635L),
                        new GuideEntry(-27273042329633L, -27273042329629L, -27273042329636L),
                        new GuideEntry(-27273042329606L, -27273042329627L, -27273042329637L),
                        new GuideEntry(-27273042329614L, -27273042329629L, 0)
                },
                new ShapePath[]{
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 33333,
                                -27273042329606L, -27273042329627L),
                        new ShapePath(false, 27273042316902L, 25000, 75000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329616L, -27273042329611L)
                },
                new PresetPath[]{
                        new PresetPath(new byte[]{
                                1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 0
                        }, new long[]{
                                -27273042329608L, -27273042329611L,
                                -27273042329622L, -27273042329611L, -27273042329634L, -27273042329630L,
                                -27273042329637L, -10800000L, -27273042329618L, -27273042329625L,
                                -27273042329634L, -27273042329630L, -27273042329637L, -27273042329636L,
                                -27273042329619L, -27273042329627L, -27273042329634L, -27273042329630L,
                                -27273042329635L, -27273042329636L, -27273042329623L, -27273042329625L,
                                -27273042329634L, -27273042329630L, -27273042329635L, -10800000L, -27273042329610L,
                                -27273042329611L, -27273042329614L, -27273042329629L, -27273042329610L, -27273042329628L,
                                -27273042329617L, -27273042329628L, -27273042329617L, -27273042329630L, -27273042329634L,
                                -27273042329630L, 0L, -5400000L, -27273042329618L, -27273042329609L,
                                -27273042329634L, -27273042329630L, -27273042329635L, -5400000L, -27273042329616L,
                                -27273042329628L, -27273042329608L, -27273042329628L, -27273042329633L, -27273042329629L
                        }, 0, 0, (byte) 1, false, false),
                        new PresetPath(new byte[]{
                                1, 3, 2, 3, 2, 0, 1, 3, 2, 3, 2, 0
                        }, new long[]{
                                -27273042329620L, -27273042329631L,
                                -27273042329634L, -27273042329630L, 0L, -5400000L, -27273042329618L, -27273042329625L,
                                -27273042329634L, -27273042329630L, -27273042329637L, -27273042329636L, -27273042329620L,
                                -27273042329627L, -27273042329621L, -27273042329631L, -27273042329634L, -27273042329630L,
                                -27273042329636L, -27273042329637L, -27273042329619L, -27273042329625L, -27273042329634L,
                                -27273042329630L, -27273042329637L, -10800000L, -27273042329621L, -27273042329627L
                        }, 0, 0, (byte) 5, false, false),
                        new PresetPath(new byte[]{
                                1, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 2, 2, 2, 3, 2, 3, 2, 3, 2, 3, 0,
                                1, 2, 1, 2, 1, 2, 1, 2
                        }, new long[]{
                                -27273042329608L, -27273042329611L,
                                -27273042329633L, -27273042329629L, -27273042329608L, -27273042329628L, -27273042329616L,
                                -27273042329628L, -27273042329616L, -27273042329630L, -27273042329634L, -27273042329630L,
                                -27273042329636L, -27273042329637L, -27273042329619L, -27273042329609L,
                                -27273042329634L, -27273042329630L, -27273042329635L, -27273042329637L, -27273042329617L,
                                -27273042329628L, -27273042329617L, -27273042329628L, -27273042329610L, -27273042329628L,
                                -27273042329614L, -27273042329629L, -27273042329610L, -27273042329611L, -27273042329623L,
                                -27273042329611L, -27273042329634L, -27273042329630L, -27273042329637L,
                                -27273042329636L, -27273042329619L, -27273042329625L, -27273042329634L,
                                -27273042329630L, -27273042329637L, -10800000L, -27273042329618L, -27273042329627L,
                                -27273042329634L, -27273042329630L, -27273042329635L, -10800000L, -27273042329622L,
                                -27273042329625L, -27273042329634L, -27273042329630L, -27273042329635L,
                                -27273042329636L, -27273042329620L, -27273042329627L, -27273042329620L,
                                -27273042329631L, -27273042329621L, -27273042329631L, -27273042329621L,
                                -27273042329627L, -27273042329616L, -27273042329632L, -27273042329616L,
                                -27273042329628L, -27273042329617L, -27273042329628L, -27273042329617L, -27273042329632L
                        }, 0, 0, (byte) 0, true, false)
                },
                new Range(-27273042329616L, -27273042329609L),
                new Range(-27273042329617L, -27273042329627L)
        );
    }
}
