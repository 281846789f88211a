/*
 * Builds one fixed preset geometry from literal data. The static factory fills a PresetGeometry2
 * with six adjust values, nine formulas, four guide entries, three shape paths, two preset paths
 * and two ranges. The long constants link these arrays by repetition; for example, the first range
 * reuses the first two longs of the first preset path. Because of this, changing a constant in one
 * array without matching its other occurrences alters the geometry.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * A stateless holder whose only member is the static create() factory.
 */
class PresetGeometryDataAlt {
    /**
     * Returns a new PresetGeometry2 built from newly allocated arrays on every call, so results
     * from separate calls do not share arrays.
     */
    public static PresetGeometry2 create() {
        // The data matches PresetGeometryData.create() in every array except one: here the first
        // preset path passes true as its first boolean, where that class passes false. The first
        // preset path uses the command bytes 1, 2, 2, 2, 0 with eight longs, and the second uses
        // 1, 2, 2 with six longs. Both preset paths end with the flag false. Each shape path
        // passes -2147483647 and 2147483647 as its third and fourth, and sixth and seventh,
        // arguments.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 18750),
                        new AdjustValue2("adj2", -8333),
                        new AdjustValue2("adj3", 18750),
                        new AdjustValue2("adj4", -16667),
                        new AdjustValue2("adj5", 112500),
                        new AdjustValue2("adj6", -46667),
                },

                new ShapeFormula[]{
                        new ShapeFormula("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000, false),
                        new ShapeFormula("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000, false),
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000, false),
                        new ShapeFormula("y3", (byte) 0, -27273042329603L, 27273042316905L, 100000, false),
                        new ShapeFormula("x3", (byte) 0, -27273042329602L, 27273042316906L, 100000, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, (long) 1, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, (long) 1, (long) 2, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, (long) 3, 4L, true),
                },

                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, (long) 0),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329618L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329619L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329620L),
                },

                new ShapePath[]{
                        new ShapePath(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L,
                                -27273042329613L, -27273042329612L),
                        new ShapePath(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L,
                                -27273042329615L, -27273042329614L),
                        new ShapePath(false, 27273042316906L, -2147483647L, 2147483647L, 27273042316905L, -2147483647L, 2147483647L,
                                -27273042329617L, -27273042329616L),
                },

                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
                                        -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L},
                                (long) 0, (long) 0, (byte) 1, true, false),

                        new PresetPath(
                                new byte[]{1, 2, 2},
                                new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L,
                                        -27273042329617L, -27273042329616L},
                                (long) 0, (long) 0, (byte) 0, true, false),
                },

                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
