/*
 * Builds a new preset geometry from fixed tables on each call: no adjust values, four shape
 * formulas, four guide entries, a null fourth argument, one path and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class SecondaryPartTemplate {
    public static PresetGeometry2 createTemplate() {
        // Unlike the default template, the path uses small literal points: ten values, two for
        // each of its five nonzero command bytes.
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[]{new ShapeFormula("y1", (byte)0, -27273042329603L, 4L, 5L, false), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)}, new GuideEntry[]{new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L), new GuideEntry(-27273042329610L, -27273042329607L, 0L)}, null, new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 2, 0}, new long[]{0L, 0L, 10L, 0L, 10L, 8L, 5L, 10L, 0L, 8L}, 10L, 10L, (byte)1, true, true)}, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329612L));
    }
}
