/*
 * Builds one fixed PresetGeometry2 from literal tables: nine named ShapeFormula entries, four
 * GuideEntry triples, a single PresetPath and two Range values. It also passes an empty
 * adjust-value array and null as the fourth constructor argument. Each call creates new arrays and
 * a new geometry object.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutDataFactory {
    public static PresetGeometry2 createSampleLayout() {
        // The first five formulas pass false as the last flag and the last four pass true. The
        // same large negative long constants recur throughout the formulas, guides, path and
        // ranges.
        final ShapeFormula[] shapeFormulas = new ShapeFormula[] {
            new ShapeFormula("x2", (byte)1, -27273042329610L, 0L, -27273042329617L, false),
            new ShapeFormula("y2", (byte)1, -27273042329611L, 0L, -27273042329617L, false),
            new ShapeFormula("il", (byte)0, -27273042329617L, 29289L, 100000L, false),
            new ShapeFormula("ir", (byte)1, -27273042329610L, 0L, -27273042329614L, false),
            new ShapeFormula("ib", (byte)1, -27273042329611L, 0L, -27273042329614L, false),
            new ShapeFormula("ssd6", (byte)0, -27273042329604L, 1L, 6L, true),
            new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
            new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
            new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
        };
        // Three triples end in a large negative constant and one ends in 0L.
        final GuideEntry[] defaultGuides = new GuideEntry[] {
            new GuideEntry(-27273042329606L, -27273042329609L, -27273042329618L),
            new GuideEntry(-27273042329608L, -27273042329607L, -27273042329619L),
            new GuideEntry(-27273042329606L, -27273042329611L, -27273042329620L),
            new GuideEntry(-27273042329610L, -27273042329607L, 0L)
        };
        // The path has nine command bytes and twenty-four long operands; how many operands each
        // command takes is decided by PresetPath, not here.
        final PresetPath[] paths = new PresetPath[] {
            new PresetPath(new byte[] { 1, 3, 2, 3, 2, 3, 2, 3, 0 }, new long[] { -27273042329608L, -27273042329617L, -27273042329617L, -27273042329617L, -27273042329619L, -27273042329620L, -27273042329612L, -27273042329609L, -27273042329617L, -27273042329617L, -27273042329618L, -27273042329620L, -27273042329610L, -27273042329613L, -27273042329617L, -27273042329617L, 0L, -27273042329620L, -27273042329617L, -27273042329611L, -27273042329617L, -27273042329617L, -27273042329620L, -27273042329620L}, 0L, 0L, (byte)1, true, true)
        };
        // The first Range repeats one constant for both ends, while the second uses two different
        // constants.
        final PresetGeometry2 layoutData = new PresetGeometry2(new AdjustValue2[0], shapeFormulas, defaultGuides, null, paths, new Range(-27273042329614L, -27273042329614L), new Range(-27273042329615L, -27273042329616L));

        return layoutData;
    }

}
