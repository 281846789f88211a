/*
 * Supplies one hard-coded preset shape geometry as a PresetGeometry2 built only from literal data,
 * with no input. It holds one adjust value named "adj" with default 16667, ten named formulas,
 * four guide entries, one shape path, one preset path and two ranges. The same large negative long
 * literals recur across the formulas, guides, paths and ranges, so every literal must stay exactly
 * as written for the parts to keep matching one another.
 */
package com.belvovio.viewer.internal.shapes3;

class AltProfileFactory {

    // Builds the fixed preset geometry: adjust values, formulas, handles, connection data, path and text ranges.
    public static PresetGeometry2 createProfile() {
        // Each call allocates new arrays and a new PresetGeometry2, so no two callers share an
        // instance through this method. The preset path pairs nine command bytes with twenty-four
        // long values. The last three formulas pass true as their final argument, where the first
        // seven pass false.
        return new PresetGeometry2(
                new AdjustValue2[]{new AdjustValue2("adj", 16667L)},
                new ShapeFormula[]{
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                        new ShapeFormula("il", (byte) 0, -27273042329613L, 29289L, 100000L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0L, -27273042329616L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329619L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329620L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329621L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                },
                new ShapePath[]{
                        new ShapePath(false,
                                27273042316901L, 0L, 50000L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329613L, -27273042329609L),
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{
                                        1, 3, 2, 3,
                                        2, 3, 2, 3,
                                        0},
                                new long[]{
                                        -27273042329608L, -27273042329613L,
                                        -27273042329613L, -27273042329613L,
                                        -27273042329620L, -27273042329621L,
                                        -27273042329614L, -27273042329609L,
                                        -27273042329613L, -27273042329613L,
                                        -27273042329619L, -27273042329621L,
                                        -27273042329610L, -27273042329615L,
                                        -27273042329613L, -27273042329613L,
                                        0L, -27273042329621L,
                                        -27273042329613L, -27273042329611L,
                                        -27273042329613L, -27273042329613L,
                                        -27273042329621L, -27273042329621L,
                                },
                                0L, 0L,
                                (byte) 1, true, true),
                },
                new Range(-27273042329616L, -27273042329616L),
                new Range(-27273042329617L, -27273042329618L)
        );
    }
}
