/*
 * Builds one fixed preset geometry in a single static call. It has one adjust value named adj with
 * default 16667, ten named formulas, four guide entries, one shape path, one preset path and two
 * ranges, all passed straight to the PresetGeometry2 constructor. Every call allocates new arrays
 * and objects, so results from separate calls share no instances.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its only member is the static factory below.
 */
class PresetGeometryPrimary {

    /**
     * Takes no input and returns a newly constructed PresetGeometry2; the large negative constants
     * throughout are passed unchanged to the component constructors.
     */
    public static PresetGeometry2 createPreset() {
        // Arguments go in the order adjust values, formulas, guide entries, shape paths, preset
        // paths, then two ranges. The formulas 3cd4, cd2 and cd4 come last and are the only ones
        // with the final flag true; their second and third operands are the pairs 3 and 4, 1 and
        // 2, and 1 and 4. The single preset path has nine command bytes ending in 0 and 24 long
        // values, followed by zeros, byte 1 and two true flags.
        return new PresetGeometry2(
            new AdjustValue2[]{new AdjustValue2("adj", 16667L)},
            new ShapeFormula[]{
                new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                new ShapeFormula("il", (byte) 0, -27273042329613L, 70711L, 100000L, false),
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
                new GuideEntry(-27273042329610L, -27273042329607L, 0L)
            },
            new ShapePath[]{
                new ShapePath(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)
            },
            new PresetPath[]{
                new PresetPath(
                    new byte[]{1, 3, 2, 3, 2, 3, 2, 3, 0},
                    new long[]{
                        -27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329621L, -5400000L,
                        -27273042329614L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329620L, -5400000L,
                        -27273042329610L, -27273042329615L, -27273042329613L, -27273042329613L, -27273042329619L, -5400000L,
                        -27273042329613L, -27273042329611L, -27273042329613L, -27273042329613L, 0L, -5400000L
                    },
                    0L, 0L, (byte) 1, true, true
                )
            },
            new Range(-27273042329616L, -27273042329616L),
            new Range(-27273042329617L, -27273042329618L)
        );
    }
}
