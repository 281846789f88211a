/*
 * Builds another preset geometry as a new PresetGeometry2 on each call, from literal tables in the
 * same argument order: adjust values, formulas, guide entries, shape paths, drawing paths and two
 * ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static factory below and no state.
 */
class PresetGeometry8Adj {
    /**
     * The eight adjust values default, in order, to 18750, -8333, 18750, -16667, 100000, -16667,
     * 112963 and -8333, so half are negative and one exceeds 100000. The first eight formulas, y1
     * to x4, alternate y and x names, all use byte code 0 with 100000 as third operand, and each
     * takes a different large positive literal as second operand. The closing cd4, cd2 and 3cd4
     * entries are the only ones with the flag set, listed in the reverse of their order in the
     * three-adjust geometry.
     */
    public static PresetGeometry2 create() {
        // Each of the four shape paths carries -2147483647 and 2147483647, that is minus and plus
        // Integer.MAX_VALUE, as long literals in two places. Of the two drawing paths, each with
        // eight long values, the first has a command array ending in 0, a byte of 1 and both flags
        // false; the second has no trailing 0, a byte of 0 and its first flag true.
        return new PresetGeometry2(
            new AdjustValue2[]
                {
                    new AdjustValue2("adj1", 18750L),
                    new AdjustValue2("adj2", -8333L),
                    new AdjustValue2("adj3", 18750L),
                    new AdjustValue2("adj4", -16667L),
                    new AdjustValue2("adj5", 100000L),
                    new AdjustValue2("adj6", -16667L),
                    new AdjustValue2("adj7", 112963L),
                    new AdjustValue2("adj8", -8333L), },
            new ShapeFormula[]
                {
                    new ShapeFormula("y1", (byte) 0, -27273042329603L, 27273042316901L,
                        100000L, false),
                    new ShapeFormula("x1", (byte) 0, -27273042329602L, 27273042316902L,
                        100000L, false),
                    new ShapeFormula("y2", (byte) 0, -27273042329603L, 27273042316903L,
                        100000L, false),
                    new ShapeFormula("x2", (byte) 0, -27273042329602L, 27273042316904L,
                        100000L, false),
                    new ShapeFormula("y3", (byte) 0, -27273042329603L, 27273042316905L,
                        100000L, false),
                    new ShapeFormula("x3", (byte) 0, -27273042329602L, 27273042316906L,
                        100000L, false),
                    new ShapeFormula("y4", (byte) 0, -27273042329603L, 27273042316907L,
                        100000L, false),
                    new ShapeFormula("x4", (byte) 0, -27273042329602L, 27273042316908L,
                        100000L, false),
                    new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                    new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                    new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), },
            new GuideEntry[]
                {
                    new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                    new GuideEntry(-27273042329606L, -27273042329611L, -27273042329620L),
                    new GuideEntry(-27273042329608L, -27273042329607L, -27273042329621L),
                    new GuideEntry(-27273042329606L, -27273042329609L, -27273042329622L), },
            new ShapePath[]
                {
                    new ShapePath(false, 27273042316902L, -2147483647L, 2147483647L,
                        27273042316901L, -2147483647L, 2147483647L, -27273042329613L,
                        -27273042329612L),
                    new ShapePath(false, 27273042316904L, -2147483647L, 2147483647L,
                        27273042316903L, -2147483647L, 2147483647L, -27273042329615L,
                        -27273042329614L),
                    new ShapePath(false, 27273042316906L, -2147483647L, 2147483647L,
                        27273042316905L, -2147483647L, 2147483647L, -27273042329617L,
                        -27273042329616L),
                    new ShapePath(false, 27273042316908L, -2147483647L, 2147483647L,
                        27273042316907L, -2147483647L, 2147483647L, -27273042329619L,
                        -27273042329618L), },
            new PresetPath[]
                {
                    new PresetPath(new byte[]{1, 2, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329609L, -27273042329610L,
                            -27273042329609L, -27273042329610L, -27273042329611L,
                            -27273042329608L, -27273042329611L},
                        0L, 0L, (byte) 1, false, false),
                    new PresetPath(new byte[]{1, 2, 2, 2},
                        new long[]{-27273042329613L, -27273042329612L, -27273042329615L,
                            -27273042329614L, -27273042329617L, -27273042329616L,
                            -27273042329619L, -27273042329618L},
                        0L, 0L, (byte) 0, true, false), },
            new Range(-27273042329608L, -27273042329609L),
            new Range(-27273042329610L, -27273042329611L));
    }
}
