/*
 * Builds a fixed preset shape description from constant tables, returning a new PresetGeometry2 on
 * each call. Unlike the other geometry factory it carries an adjust value and a shape path.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeDefinitionFactory {
    /**
     * The arguments are passed in the order the PresetGeometry2 constructor takes them: adjust
     * values, formulas, guide entries, shape paths, preset paths, then two ranges.
     */
    public static PresetGeometry2 createShapeDefinition() {
        // There is one adjust value, "adj", with default 12500. It is followed by fifteen named
        // formulas: the first ten have their last flag false and the last five true. Next come
        // four guide entries and one shape path. The single preset path has nine command bytes and
        // sixteen coordinate values, and two ranges close the list. The constants are passed as
        // they stand.
        return new PresetGeometry2(new AdjustValue2[]{ new AdjustValue2("adj", 12500L) },
                new ShapeFormula[] {
                        new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                        new ShapeFormula("iwd2", (byte) 0, -27273042329622L, -27273042329612L, 50000L, false),
                        new ShapeFormula("ihd2", (byte) 0, -27273042329623L, -27273042329612L, 50000L, false),
                        new ShapeFormula("sdx", (byte) 7, -27273042329613L, 2700000L, 0L, false),
                        new ShapeFormula("sdy", (byte) 13, -27273042329614L, 2700000L, 0L, false),
                        new ShapeFormula("sx1", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                        new ShapeFormula("sx2", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                        new ShapeFormula("sy1", (byte) 1, -27273042329607L, 0L, -27273042329616L, false),
                        new ShapeFormula("sy2", (byte) 1, -27273042329607L, -27273042329616L, 0L, false),
                        new ShapeFormula("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329614L, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) },
                new GuideEntry[] {
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329624L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329626L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0L)
                        },
                new ShapePath[]{ new ShapePath(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 50000L, -27273042329606L, -27273042329621L)
                },
                new PresetPath[]{ new PresetPath(new byte[]{ 1, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[]{ -27273042329608L, -27273042329607L, -27273042329617L, -27273042329619L, -27273042329606L, -27273042329609L, -27273042329618L, -27273042329619L, -27273042329610L, -27273042329607L, -27273042329618L, -27273042329620L, -27273042329606L, -27273042329611L, -27273042329617L, -27273042329620L }, 0L, 0L, (byte) 1, true, true) }, new Range(-27273042329617L, -27273042329619L), new Range(-27273042329618L, -27273042329620L));
    }
}
