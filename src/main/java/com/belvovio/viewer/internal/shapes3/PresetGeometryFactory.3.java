package com.belvovio.viewer.internal.shapes3;

/**
 * Builds the preset geometry from fixed tables of values.
 */
class PresetGeometryFactory
{
    /**
     * Each call creates new objects, so callers may change the result without affecting other
     * results. Arguments, in order: two adjust values, each with a default of 50000; eighteen
     * named formulas; four guide entries; two shape paths; one preset path whose eighteen command
     * bytes go with thirty coordinate values; and two ranges. Long.MAX_VALUE fills some shape path
     * slots.
     */
    public static PresetGeometry2 createPresetGeometry() {
        return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj1", 50000L), new AdjustValue2("adj2", 50000L) }, new ShapeFormula[] { new ShapeFormula("maxAdj2", (byte)0, 84375L, -27273042329602L, -27273042329604L, false), new ShapeFormula("a1", (byte)11, 0L, 27273042316901L, 100000L, false), new ShapeFormula("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false), new ShapeFormula("x4", (byte)0, -27273042329604L, 5L, 32L, false), new ShapeFormula("dx5", (byte)0, -27273042329604L, -27273042329614L, 100000L, false), new ShapeFormula("x5", (byte)1, -27273042329610L, 0L, -27273042329616L, false), new ShapeFormula("dy1", (byte)0, -27273042329603L, -27273042329613L, 200000L, false), new ShapeFormula("y1", (byte)1, -27273042329607L, 0L, -27273042329618L, false), new ShapeFormula("y2", (byte)1, -27273042329607L, -27273042329618L, 0L, false), new ShapeFormula("dx6", (byte)0, -27273042329618L, -27273042329616L, -27273042329623L, false), new ShapeFormula("x6", (byte)1, -27273042329610L, 0L, -27273042329621L, false), new ShapeFormula("hd2", (byte)0, -27273042329603L, 1L, 2L, true), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new ShapeFormula("ssd32", (byte)0, -27273042329604L, 1L, 32L, true), new ShapeFormula("ssd16", (byte)0, -27273042329604L, 1L, 16L, true), new ShapeFormula("ssd8", (byte)0, -27273042329604L, 1L, 8L, true) }, new GuideEntry[] { new GuideEntry(-27273042329617L, -27273042329609L, -27273042329624L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L), new GuideEntry(-27273042329617L, -27273042329611L, -27273042329626L), new GuideEntry(-27273042329610L, -27273042329607L, 0L) }, new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329619L), new ShapePath(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329617L, -27273042329609L) }, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329619L, -27273042329627L, -27273042329619L, -27273042329627L, -27273042329620L, -27273042329608L, -27273042329620L, -27273042329628L, -27273042329619L, -27273042329629L, -27273042329619L, -27273042329629L, -27273042329620L, -27273042329628L, -27273042329620L, -27273042329615L, -27273042329619L, -27273042329617L, -27273042329619L, -27273042329617L, -27273042329609L, -27273042329610L, -27273042329607L, -27273042329617L, -27273042329611L, -27273042329617L, -27273042329620L, -27273042329615L, -27273042329620L }, 0L, 0L, (byte)1, true, true) }, new Range(-27273042329615L, -27273042329619L), new Range(-27273042329622L, -27273042329620L));
    }
}
