/*
 * Defines one fixed preset shape geometry as literal tables passed to the PresetGeometry2
 * constructor. The tables are one adjust value named adj with default 8333, fifteen named
 * formulas, four guide entries, one ShapePath, two PresetPath drawing lists and two Range values.
 * The same long constants recur across formulas, guides, paths and ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Stateless; its one static factory is the only member.
 */
class GeometryPresets {
    /**
     * Builds every array inline, so each call returns a new PresetGeometry2 whose tables were
     * created for that call alone.
     */
    public static PresetGeometry2 createPresetGeometry() {
        // Only the last three formulas, 3cd4, cd2 and cd4, pass true as their final argument; the
        // other twelve pass false. The two PresetPath entries carry identical 44-entry coordinate
        // lists and differ only in their command bytes and trailing arguments. Position 7 holds 2
        // in the first and 1 in the second, and the first ends with an extra 0 command. The
        // trailing arguments are (0, 0, 1, false, false) against (0, 0, 0, true, true).
        PresetGeometry2 preset = new PresetGeometry2(new AdjustValue2[] {
                new AdjustValue2("adj", 8333)
        }, new ShapeFormula[] {
                new ShapeFormula("a", (byte) 11, 0, 27273042316901L, 25000, false),
                new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                new ShapeFormula("x2", (byte) 0, -27273042329604L, -27273042329612L, 50000, false),
                new ShapeFormula("x3", (byte) 1, -27273042329610L, 0, -27273042329614L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329610L, 0, -27273042329613L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329607L, 0, -27273042329613L, false),
                new ShapeFormula("y3", (byte) 1, -27273042329607L, -27273042329613L, 0, false),
                new ShapeFormula("y4", (byte) 1, -27273042329611L, 0, -27273042329613L, false),
                new ShapeFormula("it", (byte) 0, -27273042329613L, 29289, 100000, false),
                new ShapeFormula("il", (byte) 1, -27273042329613L, -27273042329620L, 0, false),
                new ShapeFormula("ir", (byte) 1, -27273042329610L, 0, -27273042329621L, false),
                new ShapeFormula("ib", (byte) 1, -27273042329611L, 0, -27273042329620L, false),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true)
        }, new GuideEntry[] {
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329624L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329626L),
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
        }, new ShapePath[] {
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 25000, -27273042329608L, -27273042329613L)
        }, new PresetPath[] {
                new PresetPath(new byte[] {
                        1, 3, 2, 3, 3, 2, 3, 2, 3, 2, 3, 3, 2, 3, 0
                }, new long[] {
                        -27273042329614L, -27273042329611L, -27273042329613L, -27273042329613L,
                        -27273042329626L, -27273042329626L, -27273042329613L, -27273042329618L,
                        -27273042329613L, -27273042329613L, 0, -5400000,
                        -27273042329613L, -27273042329613L, -27273042329626L, -5400000,
                        -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L,
                        -27273042329625L, -27273042329626L, -27273042329615L, -27273042329609L,
                        -27273042329613L, -27273042329613L, -27273042329624L, -27273042329626L,
                        -27273042329616L, -27273042329617L, -27273042329613L, -27273042329613L,
                        -27273042329625L, -5400000, -27273042329613L, -27273042329613L,
                        -27273042329624L, -5400000, -27273042329616L, -27273042329619L,
                        -27273042329613L, -27273042329613L, 0, -27273042329626L
                }, 0, 0, (byte) 1, false, false),

                new PresetPath(new byte[] {
                        1, 3, 2, 3, 3, 2, 3, 1, 3, 2, 3, 3, 2, 3
                }, new long[] {
                        -27273042329614L, -27273042329611L, -27273042329613L, -27273042329613L,
                        -27273042329626L, -27273042329626L, -27273042329613L, -27273042329618L,
                        -27273042329613L, -27273042329613L, 0, -5400000,
                        -27273042329613L, -27273042329613L, -27273042329626L, -5400000,
                        -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L,
                        -27273042329625L, -27273042329626L, -27273042329615L, -27273042329609L,
                        -27273042329613L, -27273042329613L, -27273042329624L, -27273042329626L,
                        -27273042329616L, -27273042329617L, -27273042329613L, -27273042329613L,
                        -27273042329625L, -5400000, -27273042329613L, -27273042329613L,
                        -27273042329624L, -5400000, -27273042329616L, -27273042329619L,
                        -27273042329613L, -27273042329613L, 0, -27273042329626L
                }, 0, 0, (byte) 0, true, true)
        }, new Range(-27273042329621L, -27273042329621L), new Range(-27273042329622L, -27273042329623L));

        // Returned without being cached; a later call builds another instance.
        return preset;
    }
}
