/*
 * Builds one fixed preset geometry from literal tables and returns a new PresetGeometry2, with new
 * arrays, on every call. The arguments are, in order: an empty adjust-value array, twelve named
 * formulas, four guide entries, null, a single path, and two ranges. The same long values recur
 * across the formulas, guides, path and ranges, so no entry stands alone and the tables have to be
 * changed together.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultShapeDefinitions {
  public static PresetGeometry2 createDefinitions() {
    // The formulas differ only in their literal arguments. The last five, wd2 through cd4, use
    // byte 0 with the number pairs 1/2, 3/4 or 1/4 and the flag true, while the first seven pass
    // false. The single path pairs an eight-entry byte array with twenty-two long values.
    return new PresetGeometry2(new AdjustValue2[] {
    }, new ShapeFormula[] {
        new ShapeFormula("idx", (byte) 7, -27273042329619L, 2700000L, 0, false),
        new ShapeFormula("idy", (byte) 13, -27273042329620L, 2700000L, 0, false),
        new ShapeFormula("il", (byte) 1, -27273042329606L, 0, -27273042329612L, false),
        new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329612L, 0, false),
        new ShapeFormula("it", (byte) 1, -27273042329607L, 0, -27273042329613L, false),
        new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329613L, 0, false),
        new ShapeFormula("ang1", (byte) 5, -27273042329602L, -27273042329603L, 0, false),
        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true),
        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
    }, new GuideEntry[] {
        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329621L),
        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329622L),
        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329623L),
        new GuideEntry(-27273042329610L, -27273042329607L, 0),
    }, null, new PresetPath[] {
        new PresetPath(
            new byte[] {1, 3, 3, 3, 3, 2, 2, 0}, new long[] {
            -27273042329606L,
            -27273042329611L,
            -27273042329619L,
            -27273042329620L,
            -27273042329623L,
            -27273042329623L,
            -27273042329619L,
            -27273042329620L,
            -27273042329622L,
            -27273042329623L,
            -27273042329619L,
            -27273042329620L,
            -27273042329621L,
            -27273042329623L,
            -27273042329619L,
            -27273042329620L,
            0,
            -27273042329618L,
            -27273042329610L,
            -27273042329617L,
            -27273042329610L,
            -27273042329611L
        }, 0, 0, (byte) 1, true, true
        ),
    }, new Range(-27273042329614L, -27273042329616L), new Range(-27273042329615L, -27273042329617L)
    );
  }
}
