/*
 * Builds a fixed preset geometry from literal data: no adjust values, five named formulas, four
 * guide entries, a null argument, one path with a command byte list and coordinate values, and two
 * ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class TestDataFactory {
    /**
     * Each call constructs new arrays and a new PresetGeometry2, so no instance is shared between
     * callers.
     */
    public static PresetGeometry2 create() {
        return new PresetGeometry2(new AdjustValue2[] {},
                new ShapeFormula[] { new ShapeFormula("x2", (byte) 0, -27273042329602L, 5L, 6L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("wd6", (byte) 0, -27273042329602L, 1L, 6L, true) },
                new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L), new GuideEntry(-27273042329612L, -27273042329607L, 0L) },
                null, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 3, 2, 3, 0 },
                new long[] { 1L, 0L, 6L, 0L, 1L, 3L, -27273042329613L, -10800000L, 1L, 6L, 1L, 3L, -27273042329615L,
                        -27273042329614L },
                6L, 6L, (byte) 1, true, true) }, new Range(-27273042329616L, -27273042329609L),
                new Range(-27273042329612L, -27273042329611L));
    }
}
