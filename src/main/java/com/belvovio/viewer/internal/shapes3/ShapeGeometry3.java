/*
 * Builds one fixed preset geometry from constant tables; nothing is computed at run time, and each
 * call returns a new PresetGeometry2.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; the static factory is its only member.
 */
class ShapeGeometry3 {

    /**
     * Arguments go in this order: one adjust value named vf, eighteen named shape formulas, ten
     * guide entries, a null slot, a single path and two ranges for the rect.
     */
    public static PresetGeometry2 createGeometry() {
        // The same large negative longs recur across formulas, guide entries, path and rect. The
        // first two slots of each of the ten guide entries match one of the ten consecutive pairs
        // in the path's value list, and both rect ranges reuse pairs from that list. The path has
        // eleven command bytes (a leading 1, nine 2s, a closing 0) with twenty values for its ten
        // non-zero commands. dx2's constant is twice dx1's, and dy1 and dy2 use those two
        // constants in swapped order. Only the last five formulas carry true as their final flag,
        // with small integer pairs such as 1 and 2 or 3 and 4.
        return
                new PresetGeometry2(
                        // avLst
                        new AdjustValue2[]{new AdjustValue2("vf", 105146L)},
                        // gdLst
                        new ShapeFormula[]{
                                new ShapeFormula("shd2", (byte) 0, -27273042329625L, 27273042316901L, 100000L, false),
                                new ShapeFormula("dx1", (byte) 7, -27273042329626L, 2160000L, 0L, false),
                                new ShapeFormula("dx2", (byte) 7, -27273042329626L, 4320000L, 0L, false),
                                new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false),
                                new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                                new ShapeFormula("x3", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                                new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329613L, 0L, false),
                                new ShapeFormula("dy1", (byte) 13, -27273042329612L, 4320000L, 0L, false),
                                new ShapeFormula("dy2", (byte) 13, -27273042329612L, 2160000L, 0L, false),
                                new ShapeFormula("y1", (byte) 1, -27273042329607L, 0L, -27273042329619L, false),
                                new ShapeFormula("y2", (byte) 1, -27273042329607L, 0L, -27273042329620L, false),
                                new ShapeFormula("y3", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                                new ShapeFormula("y4", (byte) 1, -27273042329607L, -27273042329619L, 0L, false),
                                new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                                new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                        },
                        new GuideEntry[]{
                                new GuideEntry(-27273042329618L, -27273042329622L, 0L),
                                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                                new GuideEntry(-27273042329618L, -27273042329623L, 0L),
                                new GuideEntry(-27273042329617L, -27273042329624L, -27273042329627L),
                                new GuideEntry(-27273042329616L, -27273042329624L, -27273042329627L),
                                new GuideEntry(-27273042329615L, -27273042329623L, -27273042329628L),
                                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329628L),
                                new GuideEntry(-27273042329615L, -27273042329622L, -27273042329628L),
                                new GuideEntry(-27273042329616L, -27273042329621L, -27273042329629L),
                                new GuideEntry(-27273042329617L, -27273042329621L, -27273042329629L)
                        },
                        null,
                        // pathList
                        new PresetPath[]{
                                new PresetPath(
                                        new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                        new long[]{-27273042329608L, -27273042329607L, -27273042329615L, -27273042329622L, -27273042329616L, -27273042329621L, -27273042329617L, -27273042329621L, -27273042329618L, -27273042329622L, -27273042329610L, -27273042329607L, -27273042329618L, -27273042329623L, -27273042329617L, -27273042329624L, -27273042329616L, -27273042329624L, -27273042329615L, -27273042329623L},
                                        0L, 0L, (byte) 1, true, true
                                )
                        },
                        // rect
                        new Range(-27273042329615L, -27273042329622L),
                        new Range(-27273042329618L, -27273042329623L)
                );
    }
}
