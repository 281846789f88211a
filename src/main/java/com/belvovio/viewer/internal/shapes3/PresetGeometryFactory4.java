/*
 * Returns a newly built PresetGeometry2 on each call to create, filled entirely from literal
 * tables, with no input and no shared state. The constructor receives, in order: one adjust value
 * named "adj" starting at 37500, thirty-seven named ShapeFormula entries, twelve GuideEntry
 * triples, one ShapePath, one PresetPath and two Range objects. The thirty formulas from "a"
 * through "yAdj" pass false as their last argument, and the seven after them pass true. Many long
 * operands recur across the tables, so the same literal shows up in formulas, guide entries, path
 * coordinates and ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Preset geometry definition.
 */
class PresetGeometryFactory4
{
    /**
     * Creates the preset geometry definition.
     *
     * @return The preset geometry.
     */
    public static PresetGeometry2 create()
    {
        // The PresetPath holds 25 command bytes (a leading 1, twenty-three 2s and a closing 0) and
        // 48 coordinate values, laid out as 24 pairs. Pairs 1, 3, 5 and so on through 23 repeat
        // the first two values of a GuideEntry, and together they cover all twelve entries. The
        // two Range arguments reuse pairs 4 and 16. The ShapePath passes Long.MAX_VALUE for its
        // second to fourth arguments. It then repeats formula "a"'s operands 27273042316901 and
        // 50000.
        return new PresetGeometry2(
                // Adjusts
                new AdjustValue2[]
                        {
                                new AdjustValue2(
                                        "adj", 37500L
                                ),
                        },
                // Formulas
                new ShapeFormula[]
                        {
                                new ShapeFormula(
                                        "a", (byte) 11, 0L, 27273042316901L, 50000L, false
                                ),
                                new ShapeFormula(
                                        "dx1", (byte) 7, -27273042329642L, 1800000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "dy1", (byte) 13, -27273042329643L, 3600000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false
                                ),
                                new ShapeFormula(
                                        "x3", (byte) 0, -27273042329602L, 3L, 4L, false
                                ),
                                new ShapeFormula(
                                        "x4", (byte) 1, -27273042329606L, -27273042329613L, 0L, false
                                ),
                                new ShapeFormula(
                                        "y1", (byte) 1, -27273042329607L, 0L, -27273042329614L, false
                                ),
                                new ShapeFormula(
                                        "y3", (byte) 0, -27273042329603L, 3L, 4L, false
                                ),
                                new ShapeFormula(
                                        "y4", (byte) 1, -27273042329607L, -27273042329614L, 0L, false
                                ),
                                new ShapeFormula(
                                        "iwd2", (byte) 0, -27273042329642L, -27273042329612L, 50000L, false
                                ),
                                new ShapeFormula(
                                        "ihd2", (byte) 0, -27273042329643L, -27273042329612L, 50000L, false
                                ),
                                new ShapeFormula(
                                        "sdx1", (byte) 7, -27273042329621L, 900000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sdx2", (byte) 7, -27273042329621L, 2700000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sdx3", (byte) 7, -27273042329621L, 4500000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sdy1", (byte) 13, -27273042329622L, 4500000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sdy2", (byte) 13, -27273042329622L, 2700000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sdy3", (byte) 13, -27273042329622L, 900000L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sx1", (byte) 1, -27273042329606L, 0L, -27273042329623L, false
                                ),
                                new ShapeFormula(
                                        "sx2", (byte) 1, -27273042329606L, 0L, -27273042329624L, false
                                ),
                                new ShapeFormula(
                                        "sx3", (byte) 1, -27273042329606L, 0L, -27273042329625L, false
                                ),
                                new ShapeFormula(
                                        "sx4", (byte) 1, -27273042329606L, -27273042329625L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sx5", (byte) 1, -27273042329606L, -27273042329624L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sx6", (byte) 1, -27273042329606L, -27273042329623L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sy1", (byte) 1, -27273042329607L, 0L, -27273042329626L, false
                                ),
                                new ShapeFormula(
                                        "sy2", (byte) 1, -27273042329607L, 0L, -27273042329627L, false
                                ),
                                new ShapeFormula(
                                        "sy3", (byte) 1, -27273042329607L, 0L, -27273042329628L, false
                                ),
                                new ShapeFormula(
                                        "sy4", (byte) 1, -27273042329607L, -27273042329628L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sy5", (byte) 1, -27273042329607L, -27273042329627L, 0L, false
                                ),
                                new ShapeFormula(
                                        "sy6", (byte) 1, -27273042329607L, -27273042329626L, 0L, false
                                ),
                                new ShapeFormula(
                                        "yAdj", (byte) 1, -27273042329607L, 0L, -27273042329622L, false
                                ),
                                new ShapeFormula(
                                        "wd2", (byte) 0, -27273042329602L, 1L, 2L, true
                                ),
                                new ShapeFormula(
                                        "hd2", (byte) 0, -27273042329603L, 1L, 2L, true
                                ),
                                new ShapeFormula(
                                        "hd4", (byte) 0, -27273042329603L, 1L, 4L, true
                                ),
                                new ShapeFormula(
                                        "cd4", (byte) 0, -27273042329601L, 1L, 4L, true
                                ),
                                new ShapeFormula(
                                        "wd4", (byte) 0, -27273042329602L, 1L, 4L, true
                                ),
                                new ShapeFormula(
                                        "cd2", (byte) 0, -27273042329601L, 1L, 2L, true
                                ),
                                new ShapeFormula(
                                        "3cd4", (byte) 0, -27273042329601L, 3L, 4L, true
                                )
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(
                                        -27273042329617L, -27273042329644L, 0L
                                ),
                                new GuideEntry(
                                        -27273042329610L, -27273042329607L, 0L
                                ),
                                new GuideEntry(
                                        -27273042329617L, -27273042329619L, 0L
                                ),
                                new GuideEntry(
                                        -27273042329616L, -27273042329620L, -27273042329645L
                                ),
                                new GuideEntry(
                                        -27273042329606L, -27273042329611L, -27273042329645L
                                ),
                                new GuideEntry(
                                        -27273042329646L, -27273042329620L, -27273042329645L
                                ),
                                new GuideEntry(
                                        -27273042329615L, -27273042329619L, -27273042329647L
                                ),
                                new GuideEntry(
                                        -27273042329608L, -27273042329607L, -27273042329647L
                                ),
                                new GuideEntry(
                                        -27273042329615L, -27273042329644L, -27273042329647L
                                ),
                                new GuideEntry(
                                        -27273042329646L, -27273042329618L, -27273042329648L
                                ),
                                new GuideEntry(
                                        -27273042329606L, -27273042329609L, -27273042329648L
                                ),
                                new GuideEntry(
                                        -27273042329616L, -27273042329618L, -27273042329648L
                                ),
                        },
                new ShapePath[]
                        {
                                new ShapePath(
                                        false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 50000L, -27273042329606L, -27273042329641L
                                ),
                        },
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                        new long[]{
                                                -27273042329608L, -27273042329607L,
                                                -27273042329629L, -27273042329637L,
                                                -27273042329615L, -27273042329644L,
                                                -27273042329630L, -27273042329636L,
                                                -27273042329646L, -27273042329618L,
                                                -27273042329631L, -27273042329635L,
                                                -27273042329606L, -27273042329609L,
                                                -27273042329632L, -27273042329635L,
                                                -27273042329616L, -27273042329618L,
                                                -27273042329633L, -27273042329636L,
                                                -27273042329617L, -27273042329644L,
                                                -27273042329634L, -27273042329637L,
                                                -27273042329610L, -27273042329607L,
                                                -27273042329634L, -27273042329638L,
                                                -27273042329617L, -27273042329619L,
                                                -27273042329633L, -27273042329639L,
                                                -27273042329616L, -27273042329620L,
                                                -27273042329632L, -27273042329640L,
                                                -27273042329606L, -27273042329611L,
                                                -27273042329631L, -27273042329640L,
                                                -27273042329646L, -27273042329620L,
                                                -27273042329630L, -27273042329639L,
                                                -27273042329615L, -27273042329619L,
                                                -27273042329629L, -27273042329638L
                                        },
                                        0L, 0L, (byte) 1, true, true
                                ),
                        },
                new Range(-27273042329630L, -27273042329636L),
                new Range(-27273042329633L, -27273042329639L)
        );
    }
}
