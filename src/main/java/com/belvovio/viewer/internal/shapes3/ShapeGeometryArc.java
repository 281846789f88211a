/*
 * Builds the arc preset geometry as a new PresetGeometry2 from literal tables. These are two
 * AdjustValue2 defaults, twenty-eight ShapeFormula entries from stAng to 3cd4, four GuideEntry
 * entries, two ShapePath entries, one PresetPath and two Range values, passed in that order. The
 * same long constants recur across these arrays: 27273042316901L appears in the stAng formula and
 * again in the first ShapePath, and 27273042316902L appears in enAng and in the second. An edit to
 * one use leaves its other uses unchanged. Only the wd2, hd2, cd4, cd2 and 3cd4 formulas pass true
 * as their last argument. Both ShapePath entries put Long.MAX_VALUE in the same three slots and
 * differ only in their fourth argument and final pair. The single PresetPath pairs a four-byte
 * array with eight long values.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its one static method is the only entry point, and every call evaluates every
 * array literal anew.
 */
class ShapeGeometryArc {
    public static PresetGeometry2 buildPresetGeometry() {
        // Static preset table rebuilt on every call. adj1 defaults to 16200000, inside the
        // 0..21599999 bound that stAng and enAng apply.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 16200000L),
                        new AdjustValue2("adj2", 0L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("stAng", (byte) 11, 0L, 27273042316901L, 21599999L, false),
                        new ShapeFormula("enAng", (byte) 11, 0L, 27273042316902L, 21599999L, false),
                        new ShapeFormula("sw1", (byte) 1, -27273042329613L, 0L, -27273042329612L, false),
                        new ShapeFormula("sw2", (byte) 1, -27273042329614L, 21600000L, 0L, false),
                        new ShapeFormula("swAng", (byte) 3, -27273042329614L, -27273042329614L, -27273042329615L, false),
                        new ShapeFormula("wt1", (byte) 13, -27273042329635L, -27273042329612L, 0L, false),
                        new ShapeFormula("ht1", (byte) 7, -27273042329636L, -27273042329612L, 0L, false),
                        new ShapeFormula("dx1", (byte) 6, -27273042329635L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("dy1", (byte) 12, -27273042329636L, -27273042329618L, -27273042329617L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329619L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                        new ShapeFormula("wt2", (byte) 13, -27273042329635L, -27273042329613L, 0L, false),
                        new ShapeFormula("ht2", (byte) 7, -27273042329636L, -27273042329613L, 0L, false),
                        new ShapeFormula("dx2", (byte) 6, -27273042329635L, -27273042329624L, -27273042329623L, false),
                        new ShapeFormula("dy2", (byte) 12, -27273042329636L, -27273042329624L, -27273042329623L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329625L, 0L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329626L, 0L, false),
                        new ShapeFormula("idx", (byte) 7, -27273042329635L, 2700000L, 0L, false),
                        new ShapeFormula("idy", (byte) 13, -27273042329636L, 2700000L, 0L, false),
                        new ShapeFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329629L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329629L, 0L, false),
                        new ShapeFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329630L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329630L, 0L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329637L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329638L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329639L)
                },
                new ShapePath[]{
                        new ShapePath(
                                true,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                27273042316901L,
                                0L, 21599999L,
                                -27273042329621L, -27273042329622L
                        ),
                        new ShapePath(
                                true,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                27273042316902L,
                                0L, 21599999L,
                                -27273042329627L, -27273042329628L
                        )
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 3, 2, 0},
                                new long[]{
                                        -27273042329621L, -27273042329622L,
                                        -27273042329635L, -27273042329636L,
                                        -27273042329612L, -27273042329616L,
                                        -27273042329606L, -27273042329607L
                                },
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329631L, -27273042329632L),
                new Range(-27273042329633L, -27273042329634L)
        );
    }
}
