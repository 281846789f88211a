/*
 * Builds a fixed PresetGeometry2 entirely from literal tables: no adjust values, three named
 * formulas, four guide entries, a null argument, one path, and two ranges. Every array and object
 * is created inline, so each call returns a new geometry and nothing is shared between calls. The
 * long constants are passed through as they stand.
 */
package com.belvovio.viewer.internal.shapes3;

class ExpressionFixtures {
    public static PresetGeometry2 createSampleFont() {
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[]{
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        }, new GuideEntry[]{
                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329612L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329613L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L)
        }, null, new PresetPath[]{
                new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)
        }, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
    }
}
