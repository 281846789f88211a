/*
 * Builds one fixed preset geometry as a literal: a new PresetGeometry2 made of three adjust
 * values, 45 named shape formulas, five guide entries, three shape paths, three drawing paths and
 * two ranges. Nothing is computed here; every encoded long operand is handed unchanged to
 * PresetGeometry2 and its parts. The whole description sits in a single static method, so each
 * call allocates a fresh instance with its own arrays and entries.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Carries no state, only the static factory, so callers need no instance.
 */
class PresetGeometryFactory16
{
    /**
     * Each call returns new objects, so a caller can alter the result without touching the next
     * call's. The adjust values are named adj1, adj2 and adj3 with defaults 25000, 50000 and
     * 25000. Each ShapePath fills one triple of its first six operands with Long.MAX_VALUE: the
     * first and second paths the first three, the third path the last three.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        // Arguments are positional: adjust values, formulas, guide entries, shape paths, drawing
        // paths, then two ranges. Formulas sit in a fixed array order, so inserting or removing
        // one shifts the index of every later entry; only the last four, hd2, cd2, cd4 and 3cd4,
        // pass true as their final flag. The large positive operands given to a1, a2 and a3
        // reappear in the three ShapePath entries. The drawing paths carry 8, 4 and 11 command
        // bytes with 18, 10 and 30 coordinates, and only the third passes true for its first flag.
        return new PresetGeometry2(
                new AdjustValue2[]{
                    new AdjustValue2("adj1", 25000L),
                    new AdjustValue2("adj2", 50000L),
                    new AdjustValue2("adj3", 25000L)
                },

                new ShapeFormula[]{
                    new ShapeFormula("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                    new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                    new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                    new ShapeFormula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                    new ShapeFormula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                    new ShapeFormula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4L, false),
                    new ShapeFormula("hR", (byte) 1, -27273042329653L, 0, -27273042329617L, false),
                    new ShapeFormula("q7", (byte) 0, -27273042329618L, 2L, 1L, false),
                    new ShapeFormula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1L, false),
                    new ShapeFormula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1L, false),
                    new ShapeFormula("q10", (byte) 1, -27273042329620L, 0, -27273042329621L, false),
                    new ShapeFormula("q11", (byte) 14, -27273042329622L, 0, 0, false),
                    new ShapeFormula("idx", (byte) 0, -27273042329623L, -27273042329602L, -27273042329619L, false),
                    new ShapeFormula("maxAdj3", (byte) 0, 100000L, -27273042329624L, -27273042329604L, false),
                    new ShapeFormula("a3", (byte) 11, 0L, 27273042316903L, -27273042329625L, false),
                    new ShapeFormula("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000L, false),
                    new ShapeFormula("y3", (byte) 1, -27273042329618L, -27273042329615L, 0, false),
                    new ShapeFormula("q2", (byte) 0, -27273042329602L, -27273042329602L, 1L, false),
                    new ShapeFormula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1L, false),
                    new ShapeFormula("q4", (byte) 1, -27273042329629L, 0, -27273042329630L, false),
                    new ShapeFormula("q5", (byte) 14, -27273042329631L, 0, 0, false),
                    new ShapeFormula("dy", (byte) 0, -27273042329632L, -27273042329618L, -27273042329602L, false),
                    new ShapeFormula("y5", (byte) 1, -27273042329618L, -27273042329633L, 0, false),
                    new ShapeFormula("y7", (byte) 1, -27273042329628L, -27273042329633L, 0, false),
                    new ShapeFormula("q6", (byte) 1, -27273042329616L, 0, -27273042329615L, false),
                    new ShapeFormula("dh", (byte) 0, -27273042329636L, 1L, 2L, false),
                    new ShapeFormula("y4", (byte) 1, -27273042329634L, 0, -27273042329637L, false),
                    new ShapeFormula("y8", (byte) 1, -27273042329635L, -27273042329637L, 0, false),
                    new ShapeFormula("aw2", (byte) 0, -27273042329616L, 1L, 2L, false),
                    new ShapeFormula("y6", (byte) 1, -27273042329611L, 0, -27273042329640L, false),
                    new ShapeFormula("x1", (byte) 1, -27273042329610L, 0, -27273042329627L, false),
                    new ShapeFormula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0, false),
                    new ShapeFormula("stAng", (byte) 1, -27273042329654L, 0, -27273042329643L, false),
                    new ShapeFormula("mswAng", (byte) 1, 0, 0, -27273042329643L, false),
                    new ShapeFormula("ix", (byte) 1, -27273042329610L, 0, -27273042329624L, false),
                    new ShapeFormula("iy", (byte) 2, -27273042329618L, -27273042329628L, 2L, false),
                    new ShapeFormula("q12", (byte) 0, -27273042329615L, 1L, 2L, false),
                    new ShapeFormula("dang2", (byte) 5, -27273042329624L, -27273042329648L, 0, false),
                    new ShapeFormula("swAng2", (byte) 1, -27273042329649L, 0, -27273042329655L, false),
                    new ShapeFormula("swAng3", (byte) 1, -27273042329655L, -27273042329649L, 0, false),
                    new ShapeFormula("stAng3", (byte) 1, -27273042329654L, 0, -27273042329649L, false),
                    new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                    new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                    new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },

                new GuideEntry[]{
                    new GuideEntry(-27273042329608L, -27273042329647L, -27273042329654L),
                    new GuideEntry(-27273042329642L, -27273042329639L, -27273042329655L),
                    new GuideEntry(-27273042329610L, -27273042329641L, 0),
                    new GuideEntry(-27273042329642L, -27273042329638L, 0),
                    new GuideEntry(-27273042329610L, -27273042329648L, 0)
                },

                new ShapePath[]{
                    new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, -27273042329613L, -27273042329642L, -27273042329634L),
                    new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0, -27273042329612L, -27273042329610L, -27273042329638L),
                    new ShapePath(false, 27273042316903L, 0, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)
                },

                new PresetPath[]{
                    new PresetPath(new byte[]{1, 3, 2, 2, 2, 2, 3, 0}, new long[]{-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329645L, -27273042329642L, -27273042329638L, -27273042329610L, -27273042329641L, -27273042329642L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L}, 0, 0, (byte) 1, false, false),
                    new PresetPath(new byte[]{1, 3, 3, 0}, new long[]{-27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329650L, -27273042329602L, -27273042329618L, -27273042329652L, -27273042329651L}, 0, 0, (byte) 5, false, false),
                    new PresetPath(new byte[]{1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3}, new long[]{-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329645L, -27273042329642L, -27273042329638L, -27273042329610L, -27273042329641L, -27273042329642L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L, -27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329655L, -27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L, -27273042329656L, -27273042329650L}, 0, 0, (byte) 0, true, false)
                },

                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
