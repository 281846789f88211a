/*
 * Builds one preset geometry description as a single PresetGeometry2 literal. The literal holds
 * one adjust value, a table of named formulas, eight guide entries, one shape path, one preset
 * path made of command bytes and long arguments, and two ranges. No value is computed here: every
 * number goes unchanged to the constructors. Each call to presetGeometry creates new arrays and
 * new objects.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state and has one member, the static factory below. Because the class is
 * package-private, only code in this package can call presetGeometry.
 */
class ArcShapeGeometry {
    /**
     * Passes seven arguments to PresetGeometry2 in this order: adjust values, formulas, guide
     * entries, shape paths, preset paths, then two Range objects. The single adjust value is named
     * "adj" and has the default 37500. Only the last five formulas (wd2, hd2, cd4, cd2 and 3cd4)
     * pass true as their final flag. Every other formula passes false.
     */
    public static PresetGeometry2 presetGeometry() {
        // Several constants recur across the tables, so check every use before changing one. The
        // value 27273042316901 appears in formula "a" and in the shape path. The value 2700000
        // appears in both dx1 and dy1. The pairs 92388/100000 and 38268/100000 appear in sdx1,
        // sdx2, sdy1 and sdy2. Both Range objects take values that also occur in the preset path's
        // argument array. That preset path holds 17 command bytes next to 32 long arguments.
        return new PresetGeometry2(
                new AdjustValue2[] { new AdjustValue2("adj", 37500L) },
                new ShapeFormula[] {
                        new ShapeFormula("a", (byte)11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("dx1", (byte)7, -27273042329634L, 2700000L, 0L, false),
                        new ShapeFormula("x1", (byte)1, -27273042329606L, 0L, -27273042329613L, false),
                        new ShapeFormula("x2", (byte)1, -27273042329606L, -27273042329613L, 0L, false),
                        new ShapeFormula("dy1", (byte)13, -27273042329635L, 2700000L, 0L, false),
                        new ShapeFormula("y1", (byte)1, -27273042329607L, 0L, -27273042329616L, false),
                        new ShapeFormula("y2", (byte)1, -27273042329607L, -27273042329616L, 0L, false),
                        new ShapeFormula("iwd2", (byte)0, -27273042329634L, -27273042329612L,
                                50000L, false),
                        new ShapeFormula("ihd2", (byte)0, -27273042329635L, -27273042329612L,
                                50000L, false),
                        new ShapeFormula("sdx1", (byte)0, -27273042329619L, 92388L, 100000L, false),
                        new ShapeFormula("sdx2", (byte)0, -27273042329619L, 38268L, 100000L, false),
                        new ShapeFormula("sdy1", (byte)0, -27273042329620L, 92388L, 100000L, false),
                        new ShapeFormula("sdy2", (byte)0, -27273042329620L, 38268L, 100000L, false),
                        new ShapeFormula("sx1", (byte)1, -27273042329606L, 0L, -27273042329621L,
                                false),
                        new ShapeFormula("sx2", (byte)1, -27273042329606L, 0L, -27273042329622L,
                                false),
                        new ShapeFormula("sx3", (byte)1, -27273042329606L, -27273042329622L, 0L,
                                false),
                        new ShapeFormula("sx4", (byte)1, -27273042329606L, -27273042329621L, 0L,
                                false),
                        new ShapeFormula("sy1", (byte)1, -27273042329607L, 0L, -27273042329623L,
                                false),
                        new ShapeFormula("sy2", (byte)1, -27273042329607L, 0L, -27273042329624L,
                                false),
                        new ShapeFormula("sy3", (byte)1, -27273042329607L, -27273042329624L, 0L,
                                false),
                        new ShapeFormula("sy4", (byte)1, -27273042329607L, -27273042329623L, 0L,
                                false),
                        new ShapeFormula("yAdj", (byte)1, -27273042329607L, 0L, -27273042329620L,
                                false),
                        new ShapeFormula("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) },
                new GuideEntry[] {
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329615L, -27273042329618L, -27273042329636L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329636L),
                        new GuideEntry(-27273042329614L, -27273042329618L, -27273042329636L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329637L),
                        new GuideEntry(-27273042329614L, -27273042329617L, -27273042329638L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329638L),
                        new GuideEntry(-27273042329615L, -27273042329617L, -27273042329638L) },
                new ShapePath[] { new ShapePath(
                        false,
                        Long.MAX_VALUE,
                        Long.MAX_VALUE,
                        Long.MAX_VALUE,
                        27273042316901L,
                        0L,
                        50000L,
                        -27273042329606L,
                        -27273042329633L) },
                new PresetPath[] { new PresetPath(new byte[] {
                        (byte)1,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)2,
                        (byte)0 }, new long[] {
                        -27273042329608L,
                        -27273042329607L,
                        -27273042329625L,
                        -27273042329630L,
                        -27273042329614L,
                        -27273042329617L,
                        -27273042329626L,
                        -27273042329629L,
                        -27273042329606L,
                        -27273042329609L,
                        -27273042329627L,
                        -27273042329629L,
                        -27273042329615L,
                        -27273042329617L,
                        -27273042329628L,
                        -27273042329630L,
                        -27273042329610L,
                        -27273042329607L,
                        -27273042329628L,
                        -27273042329631L,
                        -27273042329615L,
                        -27273042329618L,
                        -27273042329627L,
                        -27273042329632L,
                        -27273042329606L,
                        -27273042329611L,
                        -27273042329626L,
                        -27273042329632L,
                        -27273042329614L,
                        -27273042329618L,
                        -27273042329625L,
                        -27273042329631L }, 0L, 0L, (byte)1, true, true) }, new Range(
                -27273042329625L,
                -27273042329629L), new Range(
                -27273042329628L,
                -27273042329632L));
    }
}
