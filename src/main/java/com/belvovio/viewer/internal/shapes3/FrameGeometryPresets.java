/*
 * Builds one fixed preset geometry on demand from formulas, guide entries, one path and two
 * ranges, returning a new PresetGeometry2 on each call. No adjust values are passed, so the result
 * does not depend on caller input, and the class holds no state. The same large negative long
 * values recur across the formula operands, the guide entries, the path data and both ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Provides a preset geometry.
 */
class FrameGeometryPresets
{
    /**
     * Creates the preset geometry.
     *
     * @return the preset geometry.
     */
    public static PresetGeometry2 createPresetGeometry()
    {
        // Arguments in order: an empty adjust-value array, 11 formulas, eight guide entries, a
        // null slot, one path and two ranges. Each formula has a name, a byte operation code (7,
        // 13, 1 or 0 here), three long operands and a flag that is true only for the last five,
        // wd2 through cd4. Each guide entry takes three longs, and the seventh has 0L as its
        // third. The path pairs six command bytes with 18 longs, which contain 0L once.
        final PresetGeometry2 preset = new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[] {
                        new ShapeFormula("idx", (byte) 7, -27273042329618L, 2700000L, 0L, false),
                        new ShapeFormula("idy", (byte) 13, -27273042329619L, 2700000L, 0L, false),
                        new ShapeFormula("il", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                        new ShapeFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329613L, false),
                        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329620L),
                        new GuideEntry(-27273042329614L, -27273042329616L, -27273042329620L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329621L),
                        new GuideEntry(-27273042329614L, -27273042329617L, -27273042329622L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329622L),
                        new GuideEntry(-27273042329615L, -27273042329617L, -27273042329622L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                        new GuideEntry(-27273042329615L, -27273042329616L, -27273042329620L)
                },
                null,
                new PresetPath[] {
                        new PresetPath(
                                new byte[] { 1, 3, 3, 3, 3, 0 },
                                new long[] {
                                        -27273042329608L, -27273042329607L,
                                        -27273042329618L, -27273042329619L,
                                        -27273042329621L, -27273042329622L,
                                        -27273042329618L, -27273042329619L,
                                        -27273042329620L, -27273042329622L,
                                        -27273042329618L, -27273042329619L,
                                        0L, -27273042329622L,
                                        -27273042329618L, -27273042329619L,
                                        -27273042329622L, -27273042329622L
                                },
                                0L, 0L, (byte)1, true, true)
                },
                new Range(-27273042329614L, -27273042329616L),
                new Range(-27273042329615L, -27273042329617L)
        );

        // Nothing is cached; every call returns a freshly built object.
        return preset;
    }
}
