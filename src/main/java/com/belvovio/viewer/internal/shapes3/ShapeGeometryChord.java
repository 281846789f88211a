/*
 * Builds the chord preset geometry as a new PresetGeometry2 from literal tables. These are adj1
 * defaulting to 0 and adj2 to 16667, sixteen ShapeFormula entries from a1 to 3cd4, four GuideEntry
 * entries, two ShapePath entries, one PresetPath and two Range values. Only cd4, cd2 and 3cd4 pass
 * true as their last argument, matching the same three entries in the arc and frame tables.
 * 27273042316901L appears in the a1 formula and in the first ShapePath, and 27273042316902L
 * appears in a2 and in the second, so those uses change together or not at all. The PresetPath
 * pairs a nine-byte array with sixteen long values. The first Range repeats one constant for both
 * of its arguments.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryChord {
    /**
     * No inputs and no shared state: each call allocates every array again, so returned instances
     * never share these arrays.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        // Arguments keep the constructor's fixed order of adjust values, formulas, guides, shape
        // paths, preset paths and the two ranges. Here both ShapePath entries pass false and place
        // Long.MAX_VALUE after the 0..50000 bounds rather than before them.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 0L),
                        new AdjustValue2("adj2", 16667L)
                },
                new ShapeFormula[]{
                        new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                        new ShapeFormula("lx1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeFormula("lx2", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                        new ShapeFormula("ly1", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                        new ShapeFormula("rx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeFormula("rx2", (byte) 1, -27273042329610L, 0L, -27273042329617L, false),
                        new ShapeFormula("ry1", (byte) 1, -27273042329611L, 0L, -27273042329617L, false),
                        new ShapeFormula("d", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
                        new ShapeFormula("dx", (byte) 3, -27273042329620L, -27273042329614L, -27273042329617L, false),
                        new ShapeFormula("il", (byte) 0, -27273042329621L, 1L, 2L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329622L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329626L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329627L)
                },
                new ShapePath[]{
                        new ShapePath(
                                false,
                                27273042316901L,
                                0L, 50000L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329614L, -27273042329609L
                        ),
                        new ShapePath(
                                false,
                                27273042316902L,
                                0L, 50000L,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329618L, -27273042329609L
                        )
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329614L, -27273042329609L,
                                        -27273042329618L, -27273042329609L,
                                        -27273042329610L, -27273042329617L,
                                        -27273042329610L, -27273042329616L,
                                        -27273042329615L, -27273042329611L,
                                        -27273042329617L, -27273042329611L,
                                        -27273042329608L, -27273042329619L,
                                        -27273042329608L, -27273042329614L
                                },
                                0L, 0L, (byte) 1, true, true
                        )
                },
                new Range(-27273042329622L, -27273042329622L),
                new Range(-27273042329623L, -27273042329624L)
        );
    }
}
