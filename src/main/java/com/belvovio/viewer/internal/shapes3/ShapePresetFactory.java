/*
 * Returns one fixed preset geometry, built entirely from literals, for a shape with three adjust
 * values. PresetGeometry2 receives, in order, the adjust defaults, the named formulas, five guide
 * entries, three ShapePath entries, three drawing paths and two Range values. Operands mix plain
 * numbers such as 2, 4 or 100000 with large long constants, and the same constants recur across
 * sections. Editing one value in isolation can therefore break the links between formulas, guides
 * and paths. Every call builds new arrays and objects, so a caller may modify the result without
 * affecting later calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Builds a preset shape geometry from its adjust values, formulas, guides,
 * paths and drawing commands.
 */
class ShapePresetFactory
{
    /**
     * The adjust defaults are 25000, 50000 and 25000 under the names adj1 to adj3. Each of the 45
     * ShapeFormula entries takes a name, an operation byte, three operands and a flag. Only the
     * last five (hd2, cd2, cd3, cd4, 3cd4) set the flag to true; all five use operation 0, with
     * literal second and third operands 1,2 / 1,2 / 1,3 / 1,4 / 3,4. Formulas a1, a2 and a3 use
     * operation 11 with a zero first operand and the same positive constants that reappear in the
     * first, second and third ShapePath entries.
     */
    public static PresetGeometry2 buildPresetDefinition()
    {
        // Each ShapePath fills one group of three fields and leaves the other three at
        // Long.MAX_VALUE: the first two entries set the second group, and the third sets the first
        // group. In each PresetPath the command bytes and the long array go together, as 7
        // commands with 16 values, 5 with 12, and 11 with 30. The third path's first four commands
        // and first 12 values repeat the second path's. Only the third path passes byte 0 and sets
        // its first boolean to true; the other two pass bytes 1 and 5 with both booleans false.
        return new PresetGeometry2(
            new AdjustValue2[] {
                new AdjustValue2("adj1", 25000L),
                new AdjustValue2("adj2", 50000L),
                new AdjustValue2("adj3", 25000L)
            },
            new ShapeFormula[] {
                new ShapeFormula("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                new ShapeFormula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                new ShapeFormula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                new ShapeFormula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
                new ShapeFormula("hR", (byte) 1, -27273042329652L, 0L, -27273042329617L, false),
                new ShapeFormula("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
                new ShapeFormula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
                new ShapeFormula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
                new ShapeFormula("q10", (byte) 1, -27273042329620L, 0L, -27273042329621L, false),
                new ShapeFormula("q11", (byte) 14, -27273042329622L, 0L, 0L, false),
                new ShapeFormula("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                new ShapeFormula("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
                new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
                new ShapeFormula("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000L, false),
                new ShapeFormula("y3", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
                new ShapeFormula("q2", (byte) 0, -27273042329602L, -27273042329602L, 1L, false),
                new ShapeFormula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
                new ShapeFormula("q4", (byte) 1, -27273042329629L, 0L, -27273042329630L, false),
                new ShapeFormula("q5", (byte) 14, -27273042329631L, 0L, 0L, false),
                new ShapeFormula("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                new ShapeFormula("y5", (byte) 1, -27273042329618L, -27273042329633L, 0L, false),
                new ShapeFormula("y7", (byte) 1, -27273042329628L, -27273042329633L, 0L, false),
                new ShapeFormula("q6", (byte) 1, -27273042329616L, 0L, -27273042329615L, false),
                new ShapeFormula("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
                new ShapeFormula("y4", (byte) 1, -27273042329634L, 0L, -27273042329637L, false),
                new ShapeFormula("y8", (byte) 1, -27273042329635L, -27273042329637L, 0L, false),
                new ShapeFormula("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
                new ShapeFormula("y6", (byte) 1, -27273042329611L, 0L, -27273042329640L, false),
                new ShapeFormula("x1", (byte) 1, -27273042329608L, -27273042329627L, 0L, false),
                new ShapeFormula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0L, false),
                new ShapeFormula("mswAng", (byte) 1, 0L, 0L, -27273042329643L, false),
                new ShapeFormula("ix", (byte) 1, -27273042329608L, -27273042329624L, 0L, false),
                new ShapeFormula("iy", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
                new ShapeFormula("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
                new ShapeFormula("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0L, false),
                new ShapeFormula("swAng2", (byte) 1, -27273042329648L, 0L, -27273042329643L, false),
                new ShapeFormula("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0L, false),
                new ShapeFormula("stAng3", (byte) 1, 0L, 0L, -27273042329648L, false),
                new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd3", (byte) 0, -27273042329601L, 1L, 3L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new GuideEntry[] {
                new GuideEntry(-27273042329608L, -27273042329647L, -27273042329653L),
                new GuideEntry(-27273042329642L, -27273042329638L, -27273042329653L),
                new GuideEntry(-27273042329608L, -27273042329641L, -27273042329654L),
                new GuideEntry(-27273042329642L, -27273042329639L, -27273042329655L),
                new GuideEntry(-27273042329610L, -27273042329646L, 0L)
            },
            new ShapePath[] {
                new ShapePath(
                    false,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    27273042316901L,
                    0L,
                    -27273042329613L,
                    -27273042329642L,
                    -27273042329634L),
                new ShapePath(
                    false,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    27273042316902L,
                    0L,
                    -27273042329612L,
                    -27273042329610L,
                    -27273042329638L),
                new ShapePath(
                    false,
                    27273042316903L,
                    0L,
                    -27273042329625L,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    -27273042329642L,
                    -27273042329611L)
            },
            new PresetPath[] {
                new PresetPath(
                    new byte[] { 1, 2, 2, 3, 3, 2, 0 },
                    new long[] {
                        -27273042329608L, -27273042329641L, -27273042329642L, -27273042329638L,
                        -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L,
                        -27273042329643L, -27273042329649L, -27273042329602L, -27273042329618L,
                        -27273042329651L, -27273042329650L, -27273042329642L, -27273042329639L
                    },
                    0L,
                    0L,
                    (byte) 1,
                    false,
                    false),
                new PresetPath(
                    new byte[] { 1, 3, 2, 3, 0 },
                    new long[] {
                        -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L,
                        0L, -5400000L,
                        -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L,
                        -27273042329656L, -27273042329655L
                    },
                    0L,
                    0L,
                    (byte) 5,
                    false,
                    false),
                new PresetPath(
                    new byte[] {
                        1, 3, 2, 3, 2,
                        3, 2, 2, 2, 2, 3
                    },
                    new long[] {
                        -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L,
                        0L, -5400000L,
                        -27273042329608L, -27273042329609L, -27273042329602L, -27273042329618L,
                        -27273042329656L, -27273042329655L,
                        -27273042329610L, -27273042329628L, -27273042329602L, -27273042329618L,
                        0L, -27273042329643L,
                        -27273042329642L, -27273042329639L, -27273042329608L, -27273042329641L,
                        -27273042329642L, -27273042329638L,
                        -27273042329642L, -27273042329634L, -27273042329602L, -27273042329618L,
                        -27273042329643L, -27273042329649L
                    },
                    0L,
                    0L,
                    (byte) 0,
                    true,
                    false)
            },
            new Range(-27273042329608L, -27273042329609L),
            new Range(-27273042329610L, -27273042329611L));
    }
}
