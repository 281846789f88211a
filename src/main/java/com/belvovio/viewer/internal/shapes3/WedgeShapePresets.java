/*
 * Builds a preset geometry with no adjust values, seven named formulas, four guide entries, no
 * ShapePath array and a single outline path, passed to PresetGeometry2 together with two Range
 * values.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a preset shape geometry definition.
 */
class WedgeShapePresets
{
    public static PresetGeometry2 buildDefinition()
    {
        // The path's coordinates are plain literals from 0 to 5 rather than the large negative
        // constants used elsewhere, and both values after the array are 5; its four non-zero
        // command bytes match its eight coordinate values. The fourth argument is null where
        // CurvedShapePresets passes a ShapePath array.
        return new PresetGeometry2(new AdjustValue2[] {}, new ShapeFormula[] { new ShapeFormula("x3", (byte) 0, -27273042329602L, 4L, 5L, false), new ShapeFormula("x4", (byte) 0, -27273042329602L, 9L, 10L, false), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("wd10", (byte) 0, -27273042329602L, 1L, 10L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeFormula("wd5", (byte) 0, -27273042329602L, 1L, 5L, true) }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L), new GuideEntry(-27273042329615L, -27273042329607L, -27273042329616L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329617L), new GuideEntry(-27273042329613L, -27273042329607L, 0L) }, null, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 0L, 5L, 0L, 4L, 5L, 1L, 5L }, 5L, 5L, (byte) 1, true, true) }, new Range(-27273042329618L, -27273042329609L), new Range(-27273042329612L, -27273042329611L));
    }
}
