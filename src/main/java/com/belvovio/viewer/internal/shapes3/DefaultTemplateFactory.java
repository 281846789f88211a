/*
 * Builds one fixed preset shape geometry entirely from literal data. It has an empty adjust-value
 * array, ten named formulas, four guide entries, a null fourth argument, a single path and two
 * ranges. Several of the same large negative constants recur across the formula, guide, path and
 * range arrays, so keep every occurrence consistent when editing any one of them.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultTemplateFactory {
    /**
     * Each call allocates new arrays and returns a new PresetGeometry2 instance.
     */
    public static PresetGeometry2 createDefaultTemplate() {
        // The first five formulas pass false as the last flag and the last five pass true; those
        // last five take the small integer pairs (1,2), (3,4) or (1,4) as their fourth and fifth
        // arguments.
        return new PresetGeometry2(new AdjustValue[0], new ShapeFormula[]{new ShapeFormula("idx", (byte) 7, -27273042329617L, 2700000L, 0L, false),
                new ShapeFormula("idy", (byte) 13, -27273042329618L, 2700000L, 0L, false),
                new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                new ShapeFormula("it", (byte) 1, -27273042329607L, 0L, -27273042329613L, false),
                new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
                new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true), new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new GuideEntry[]{new GuideEntry(-27273042329606L, -27273042329609L, -27273042329619L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329620L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329621L), new GuideEntry(-27273042329610L, -27273042329607L, 0L)}, null,
                new PresetPath[]{new PresetPath(new byte[]{1, 2, 3, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329606L, -27273042329609L, -27273042329617L, -27273042329618L, -27273042329619L, -27273042329620L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)}, new com.belvovio.viewer.internal.shapes3.Range(-27273042329608L, -27273042329615L), new com.belvovio.viewer.internal.shapes3.Range(-27273042329614L, -27273042329616L));
    }
}
