/*
 * Builds a new preset geometry from fixed tables on each call: no adjust values, seven named shape
 * formulas, six guide entries, a null fourth argument, one path and two ranges. The large negative
 * long constants pass unchanged into the geometry classes, and only those classes give them
 * meaning.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultPartTemplate {
    public static PresetGeometry2 createTemplate() {
        // The path's point array holds six values, two for each of its three nonzero command
        // bytes.
        return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[]{new ShapeFormula("it", (byte)0, -27273042329603L, 7L, 12L, false), new ShapeFormula("ir", (byte)0, -27273042329602L, 7L, 12L, false), new ShapeFormula("ib", (byte)0, -27273042329603L, 11L, 12L, false), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new ShapeFormula("wd12", (byte)0, -27273042329602L, 1L, 12L, true)}, new GuideEntry[]{new GuideEntry(-27273042329608L, -27273042329609L, -27273042329615L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329616L), new GuideEntry(-27273042329608L, -27273042329611L, -27273042329617L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329617L), new GuideEntry(-27273042329610L, -27273042329611L, -27273042329617L), new GuideEntry(-27273042329606L, -27273042329607L, 0L)}, null, new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 0}, new long[]{-27273042329608L, -27273042329611L, -27273042329608L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte)1, true, true)}, new Range(-27273042329618L, -27273042329612L), new Range(-27273042329613L, -27273042329614L));
    }
}
