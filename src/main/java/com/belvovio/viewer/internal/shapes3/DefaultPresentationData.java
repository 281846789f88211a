/*
 * Builds one fixed preset geometry from literals: no adjust values, five named formulas, four
 * guide entries, one path and two ranges. The numeric constants are passed through unchanged for
 * the geometry types to interpret.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultPresentationData {
    /**
     * Every call constructs new arrays and a new PresetGeometry2, so two calls never return the
     * same array objects.
     */
    public static PresetGeometry2 createDefaults() {
        // Positional arguments are the empty adjust array, five formulas, four guides, null for
        // the fourth slot, one path built from a six-entry byte array and a twelve-value long
        // array, then two ranges.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[]{
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, 5L, 6L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("wd6", (byte) 0, -27273042329602L, 1L, 6L, true),
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                },
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1, 2, 2, 3, 2, 0},
                                new long[]{
                                        0L, 3L, 1L, 0L,
                                        5L, 0L,
                                        1L, 3L, -27273042329613L, -27273042329614L,
                                        1L, 6L
                                },
                                6L,
                                6L,
                                (byte) 1,
                                true,
                                true
                        ),
                },
                new Range(-27273042329616L, -27273042329609L),
                new Range(-27273042329612L, -27273042329611L)
        );
    }
}
