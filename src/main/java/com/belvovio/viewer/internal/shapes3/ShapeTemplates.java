/*
 * Builds a fixed preset-geometry description entirely from literal tables. These are one
 * adjustment value, an ordered list of named formulas, four guide entries, one path entry, one
 * preset path and two ranges, all handed positionally to the PresetGeometry2 constructor. Nothing
 * is computed at run time, so the geometry produced depends only on these tables and on how
 * PresetGeometry2 reads them.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static factory and has no fields, so separate calls share no state.
 */
class ShapeTemplates {

    /**
     * Each call returns a distinct PresetGeometry2 built from freshly allocated arrays and
     * objects; no instance is cached or reused between calls.
     */
    public static PresetGeometry2 createTemplate() {
        // The arguments are positional, so the order of the groups and of entries within each
        // array decides what the constructor receives in each slot. The single adjustment is
        // "adj1" with the value 23520, and the formula array has 34 named entries, of which only
        // the last three pass true as their final flag. The path entry passes Long.MAX_VALUE in
        // its second through fourth slots, and the preset path pairs a 13-byte command array,
        // which starts with 1 and ends with 0, with a 24-value long array. The same large negative
        // literals recur across formulas, guides, path and ranges, so changing one in isolation
        // alters how those tables line up.
        return new PresetGeometry2(

            /* Shape adjustments */
            new AdjustValue2[]{

                new AdjustValue2("adj1", 23520L)

            },

            /* Formula data */
            new ShapeFormula[]{

                new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 51965L, false),
                new ShapeFormula("th", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new ShapeFormula("a", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
                new ShapeFormula("sa", (byte) 13, 1L, -27273042329614L, 0L, false),
                new ShapeFormula("ca", (byte) 7, 1L, -27273042329614L, 0L, false),
                new ShapeFormula("ta", (byte) 15, 1L, -27273042329614L, 0L, false),
                new ShapeFormula("dl", (byte) 10, -27273042329602L, -27273042329603L, 0L, false),
                new ShapeFormula("rw", (byte) 0, -27273042329618L, 51965L, 100000L, false),
                new ShapeFormula("lM", (byte) 1, -27273042329618L, 0L, -27273042329619L, false),
                new ShapeFormula("xM", (byte) 0, -27273042329616L, -27273042329620L, 2L, false),
                new ShapeFormula("yM", (byte) 0, -27273042329615L, -27273042329620L, 2L, false),
                new ShapeFormula("dxAM", (byte) 0, -27273042329615L, -27273042329613L, 2L, false),
                new ShapeFormula("dyAM", (byte) 0, -27273042329616L, -27273042329613L, 2L, false),
                new ShapeFormula("xA", (byte) 1, -27273042329621L, 0L, -27273042329623L, false),
                new ShapeFormula("yA", (byte) 1, -27273042329622L, -27273042329624L, 0L, false),
                new ShapeFormula("xB", (byte) 1, -27273042329621L, -27273042329623L, 0L, false),
                new ShapeFormula("yB", (byte) 1, -27273042329622L, 0L, -27273042329624L, false),
                new ShapeFormula("xBC", (byte) 1, -27273042329606L, 0L, -27273042329627L, false),
                new ShapeFormula("yBC", (byte) 0, -27273042329629L, -27273042329617L, 1L, false),
                new ShapeFormula("yC", (byte) 1, -27273042329630L, -27273042329628L, 0L, false),
                new ShapeFormula("xD", (byte) 1, -27273042329610L, 0L, -27273042329627L, false),
                new ShapeFormula("xE", (byte) 1, -27273042329610L, 0L, -27273042329625L, false),
                new ShapeFormula("yFE", (byte) 1, -27273042329607L, 0L, -27273042329626L, false),
                new ShapeFormula("xFE", (byte) 0, -27273042329634L, 1L, -27273042329617L, false),
                new ShapeFormula("xF", (byte) 1, -27273042329633L, 0L, -27273042329635L, false),
                new ShapeFormula("xL", (byte) 1, -27273042329625L, -27273042329635L, 0L, false),
                new ShapeFormula("yG", (byte) 1, -27273042329611L, 0L, -27273042329626L, false),
                new ShapeFormula("yH", (byte) 1, -27273042329611L, 0L, -27273042329628L, false),
                new ShapeFormula("yI", (byte) 1, -27273042329611L, 0L, -27273042329631L, false),
                new ShapeFormula("xC2", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
                new ShapeFormula("yC3", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)

            },

            /* Guide data */
            new GuideEntry[]{
                new GuideEntry(-27273042329621L, -27273042329622L, -27273042329643L),
                new GuideEntry(-27273042329641L, -27273042329622L, -27273042329644L),
                new GuideEntry(-27273042329641L, -27273042329642L, 0L),
                new GuideEntry(-27273042329621L, -27273042329642L, -27273042329645L)
            },

            /* Path data */
            new ShapePath[]{
                new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 51965L, -27273042329608L, -27273042329613L)
            },

            /* Preset path data */
            new PresetPath[]{
                new PresetPath(
                        new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                        new long[]{-27273042329625L, -27273042329626L, -27273042329627L, -27273042329628L, -27273042329606L, -27273042329631L, -27273042329632L, -27273042329628L, -27273042329633L, -27273042329626L, -27273042329636L, -27273042329607L, -27273042329633L, -27273042329638L, -27273042329632L, -27273042329639L, -27273042329606L, -27273042329640L, -27273042329627L, -27273042329639L, -27273042329625L, -27273042329638L, -27273042329637L, -27273042329607L},
                        0L,
                        0L,
                        (byte) 1,
                        true,
                        true
                )
            },

            new Range(-27273042329625L, -27273042329628L),

            new Range(-27273042329633L, -27273042329639L)
        );
    }

}
