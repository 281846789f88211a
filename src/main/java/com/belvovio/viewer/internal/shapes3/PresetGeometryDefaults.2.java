package com.belvovio.viewer.internal.shapes3;

/**
 * Preset geometry definition.
 */
class PresetGeometryDefaults {
    /**
     * Builds a new geometry and new arrays on every call, so a caller may change the result
     * without affecting any other caller.
     */
    public static PresetGeometry2 create() {
        return new PresetGeometry2(
            new AdjustValue2[0],
            new ShapeFormula[]{
                new ShapeFormula("ir", (byte) 0, -27273042329602L, 3L, 4L, false),
                new ShapeFormula("ib", (byte) 0, -27273042329603L, 3L, 4L, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                new ShapeFormula("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
            },
            new GuideEntry[]{
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329615L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
            },
            null,
            new PresetPath[]{
                new PresetPath(
                    new byte[]{1, 2, 2, 2, 0},
                    new long[]{-27273042329608L, -27273042329607L,
                               -27273042329606L, -27273042329609L,
                               -27273042329610L, -27273042329607L,
                               -27273042329606L, -27273042329611L},
                    0L, 0L, (byte) 1, true, true
                )
            },
            new Range(-27273042329617L, -27273042329618L),
            new Range(-27273042329612L, -27273042329613L)
        );
    }
}
