/*
 * Builds a fixed preset geometry description from constant tables, with a new instance on each
 * call.
 */
package com.belvovio.viewer.internal.shapes3;

class GeometryDefinitionFactory {
    /**
     * Passes no adjust values, five named formulas, four guide entries, no shape paths (null), a
     * single path with four command bytes and six coordinate values, and two ranges. The constants
     * are passed as they stand.
     */
    public static PresetGeometry2 createGeometryDefinition() {
        return new PresetGeometry2(new AdjustValue2[0],
                new ShapeFormula[] {
                        new ShapeFormula("x2", (byte) 0, -27273042329602L, 3L, 4L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        },
                new GuideEntry[] {
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
                        new GuideEntry(-27273042329614L, -27273042329607L, -27273042329615L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
                        new GuideEntry(-27273042329612L, -27273042329607L, 0L)
                        },
                null, new PresetPath[]{ new PresetPath(new byte[]{ 1, 2, 2, 0 }, new long[] {0L, 2L, 1L, 0L, 2L, 2L}, 2L, 2L, (byte) 1, true, true) }, new Range(-27273042329614L, -27273042329607L), new Range(-27273042329612L, -27273042329611L));
    }
}
