/*
 * Builds one fixed preset geometry on demand: a static factory puts named shape formulas, a single
 * drawing path and two ranges into one PresetGeometry2 and returns it. No adjust values are
 * passed, so the result does not depend on any caller input, and the class keeps no state between
 * calls. The same large negative long values recur across the formula operands, the path data and
 * both ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Provides a preset geometry.
 */
class ArcGeometryPresets
{
    /**
     * Creates the preset geometry.
     *
     * @return the preset geometry.
     */
    public static PresetGeometry2 createPresetGeometry()
    {
        // The arguments are, in order, an empty adjust-value array, 34 formulas, two null slots,
        // one path and two ranges. Each formula carries a name, a byte operation code (here 0, 1,
        // 5, 7, 10 or 13), three long operands and a flag; only the last three, wd2, hd4 and cd2,
        // set that flag to true. Operands mix small constants such as 1L, 4L or 480000L with large
        // negative values. The single path pairs eight command bytes with 18 longs, and its last
        // value is the literal -21600000L rather than one of the recurring large negatives.
        final PresetGeometry2 preset = new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[] {
                        new ShapeFormula("d", (byte) 0, -27273042329604L, 1L, 20L, false),
                        new ShapeFormula("rw2", (byte) 1, -27273042329643L, 0L, -27273042329612L, false),
                        new ShapeFormula("rh2", (byte) 1, -27273042329644L, 0L, -27273042329612L, false),
                        new ShapeFormula("t1", (byte) 7, -27273042329643L, 480000L, 0L, false),
                        new ShapeFormula("t2", (byte) 13, -27273042329644L, 480000L, 0L, false),
                        new ShapeFormula("da", (byte) 5, -27273042329615L, -27273042329616L, 0L, false),
                        new ShapeFormula("2da", (byte) 0, -27273042329617L, 2L, 1L, false),
                        new ShapeFormula("stAng1", (byte) 1, -27273042329645L, 0L, -27273042329617L, false),
                        new ShapeFormula("swAng1", (byte) 1, -27273042329645L, -27273042329618L, 0L, false),
                        new ShapeFormula("swAng3", (byte) 1, -27273042329645L, 0L, -27273042329618L, false),
                        new ShapeFormula("rw3", (byte) 0, -27273042329643L, 1L, 4L, false),
                        new ShapeFormula("rh3", (byte) 0, -27273042329644L, 1L, 4L, false),
                        new ShapeFormula("ct1", (byte) 7, -27273042329644L, -27273042329619L, 0L, false),
                        new ShapeFormula("st1", (byte) 13, -27273042329643L, -27273042329619L, 0L, false),
                        new ShapeFormula("m1", (byte) 10, -27273042329624L, -27273042329625L, 0L, false),
                        new ShapeFormula("n1", (byte) 0, -27273042329643L, -27273042329644L, -27273042329626L, false),
                        new ShapeFormula("dx1", (byte) 7, -27273042329627L, -27273042329619L, 0L, false),
                        new ShapeFormula("dy1", (byte) 13, -27273042329627L, -27273042329619L, 0L, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606L, -27273042329628L, 0L, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329644L, -27273042329629L, 0L, false),
                        new ShapeFormula("ct3", (byte) 7, -27273042329623L, -27273042329617L, 0L, false),
                        new ShapeFormula("st3", (byte) 13, -27273042329622L, -27273042329617L, 0L, false),
                        new ShapeFormula("m3", (byte) 10, -27273042329632L, -27273042329633L, 0L, false),
                        new ShapeFormula("n3", (byte) 0, -27273042329622L, -27273042329623L, -27273042329634L, false),
                        new ShapeFormula("dx3", (byte) 7, -27273042329635L, -27273042329617L, 0L, false),
                        new ShapeFormula("dy3", (byte) 13, -27273042329635L, -27273042329617L, 0L, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329606L, -27273042329636L, 0L, false),
                        new ShapeFormula("vc3", (byte) 1, -27273042329611L, 0L, -27273042329623L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329639L, -27273042329637L, 0L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329643L, 0L, -27273042329613L, false),
                        new ShapeFormula("cd", (byte) 0, -27273042329645L, 2L, 1L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd4", (byte) 0, -27273042329603L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
                },
                null,
                null,
                new PresetPath[] {
                        new PresetPath(
                                new byte[] { 1, 3, 2, 3, 0, 1, 3, 0 },
                                new long[] {
                                        -27273042329630L, -27273042329631L,
                                        -27273042329643L, -27273042329644L,
                                        -27273042329619L, -27273042329620L,
                                        -27273042329638L, -27273042329640L,
                                        -27273042329622L, -27273042329623L,
                                        -27273042329617L, -27273042329621L,
                                        -27273042329641L, -27273042329644L,
                                        -27273042329613L, -27273042329614L,
                                        -27273042329645L, -21600000L
                                },
                                0L, 0L, (byte)1, true, true)
                },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );

        // A new PresetGeometry2 and new arrays are built on every call, so the returned object is
        // not shared with other callers of this method.
        return preset;
    }
}
