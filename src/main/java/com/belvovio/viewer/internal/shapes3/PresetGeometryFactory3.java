/*
 * Builds one preset geometry definition from fixed tables. The tables are two named adjust values
 * with defaults, a list of named formulas, guide entries, one ShapePath, and one PresetPath
 * holding command bytes and long operands. The factory holds no state: every call constructs all
 * of the objects anew.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Only a static factory method. No instance state is kept.
 */
class PresetGeometryFactory3 {

    /**
     * Each call returns a freshly built PresetGeometry2, so a caller that changes the result does
     * not affect later callers.
     */
    public static PresetGeometry2 create() {
        // The arguments go in this order: the adjust values "adj" (28868) and "hf" (115470); 23
        // formulas; 6 guide entries; one ShapePath; one PresetPath with 13 command bytes and 24
        // long values; then two Range objects. Of the formulas, the first 17 pass false as their
        // last flag and the final 6 (wd2 through 3cd4) pass true. Formula names and operands must
        // stay exactly as listed, because entries elsewhere in these tables carry matching long
        // values.
        PresetGeometry2 presetData = new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj", 28868L),
                        new AdjustValue2("hf", 115470L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("swd2", (byte) 0, -27273042329629L, 27273042316902L, 100000L, false),
                        new ShapeFormula("dx1", (byte) 7, -27273042329613L, 1800000L, 0L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607L, -27273042329630L, 0L, false),
                        new ShapeFormula("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000L, false),
                        new ShapeFormula("ihd2", (byte) 0, -27273042329631L, -27273042329612L, 50000L, false),
                        new ShapeFormula("sdx2", (byte) 0, -27273042329618L, 1L, 2L, false),
                        new ShapeFormula("sx1", (byte) 1, -27273042329606L, 0L, -27273042329618L, false),
                        new ShapeFormula("sx2", (byte) 1, -27273042329606L, 0L, -27273042329620L, false),
                        new ShapeFormula("sx3", (byte) 1, -27273042329606L, -27273042329620L, 0L, false),
                        new ShapeFormula("sx4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
                        new ShapeFormula("sdy1", (byte) 13, -27273042329619L, 3600000L, 0L, false),
                        new ShapeFormula("sy1", (byte) 1, -27273042329607L, 0L, -27273042329625L, false),
                        new ShapeFormula("sy2", (byte) 1, -27273042329607L, -27273042329625L, 0L, false),
                        new ShapeFormula("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329619L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd4", (byte) 0, -27273042329603L, 1L, 4L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329616L, -27273042329630L, 0L),
                        new GuideEntry(-27273042329616L, -27273042329617L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329632L),
                        new GuideEntry(-27273042329615L, -27273042329617L, -27273042329633L),
                        new GuideEntry(-27273042329615L, -27273042329630L, -27273042329633L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329634L)
                },
                new ShapePath[]{
                        new ShapePath(
                                false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
                                0L, 50000L, -27273042329606L, -27273042329628L)
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329615L, -27273042329630L, -27273042329622L, -27273042329626L,
                                        -27273042329606L, -27273042329609L, -27273042329623L, -27273042329626L,
                                        -27273042329616L, -27273042329630L, -27273042329624L, -27273042329607L,
                                        -27273042329616L, -27273042329617L, -27273042329623L, -27273042329627L,
                                        -27273042329606L, -27273042329611L, -27273042329622L, -27273042329627L,
                                        -27273042329615L, -27273042329617L, -27273042329621L, -27273042329607L
                                },
                                0L, 0L, (byte) 1, true, true)
                },
                new Range(-27273042329621L, -27273042329626L),
                new Range(-27273042329624L, -27273042329627L)
        );
        // Nothing is cached between calls.
        return presetData;
    }
}
