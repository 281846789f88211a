/*
 * Builds a preset geometry from literal tables: one adjust value adj1, fifteen named shape
 * formulas from a1 to 3cd4, four guide entries, one shape path, one preset path and two ranges.
 * Every number is a literal passed straight to a constructor, so a change to a formula or
 * coordinate is made in these literals.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometry3
{
    public static PresetGeometry2 createGeometry()
    {
        // Each call allocates a new PresetGeometry2 with new arrays, so no two calls share a
        // result. Only the last three formulas, cd4, cd2 and 3cd4, pass true as their final flag.
        // The preset path has thirteen command bytes and twenty-four coordinate values.
        return new PresetGeometry2( new AdjustValue2[] { new AdjustValue2( "adj1", 23520L ) }, new ShapeFormula[] { new ShapeFormula( "a1", (byte) 11, 0L, 27273042316901L, 73490L, false ), new ShapeFormula( "dx1", (byte) 0, -27273042329602L, 73490L, 200000L, false ), new ShapeFormula( "dy1", (byte) 0, -27273042329603L, 73490L, 200000L, false ), new ShapeFormula( "dx2", (byte) 0, -27273042329604L, -27273042329612L, 200000L, false ), new ShapeFormula( "x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false ), new ShapeFormula( "x2", (byte) 1, -27273042329606L, 0L, -27273042329615L, false ), new ShapeFormula( "x3", (byte) 1, -27273042329606L, -27273042329615L, 0L, false ), new ShapeFormula( "x4", (byte) 1, -27273042329606L, -27273042329613L, 0L, false ), new ShapeFormula( "y1", (byte) 1, -27273042329607L, 0L, -27273042329614L, false ), new ShapeFormula( "y2", (byte) 1, -27273042329607L, 0L, -27273042329615L, false ), new ShapeFormula( "y3", (byte) 1, -27273042329607L, -27273042329615L, 0L, false ), new ShapeFormula( "y4", (byte) 1, -27273042329607L, -27273042329614L, 0L, false ), new ShapeFormula( "cd4", (byte) 0, -27273042329601L, 1L, 4L, true ), new ShapeFormula( "cd2", (byte) 0, -27273042329601L, 1L, 2L, true ), new ShapeFormula( "3cd4", (byte) 0, -27273042329601L, 3L, 4L, true ) }, new GuideEntry[] { new GuideEntry( -27273042329619L, -27273042329607L, 0L ), new GuideEntry( -27273042329606L, -27273042329623L, -27273042329624L ), new GuideEntry( -27273042329616L, -27273042329607L, -27273042329625L ), new GuideEntry( -27273042329606L, -27273042329620L, -27273042329626L ) }, new ShapePath[] { new ShapePath( false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 73490L, -27273042329608L, -27273042329621L ) }, new PresetPath[] { new PresetPath( new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329616L, -27273042329621L, -27273042329617L, -27273042329621L, -27273042329617L, -27273042329620L, -27273042329618L, -27273042329620L, -27273042329618L, -27273042329621L, -27273042329619L, -27273042329621L, -27273042329619L, -27273042329622L, -27273042329618L, -27273042329622L, -27273042329618L, -27273042329623L, -27273042329617L, -27273042329623L, -27273042329617L, -27273042329622L, -27273042329616L, -27273042329622L }, 0L, 0L, (byte) 1, true, true ) }, new Range( -27273042329616L, -27273042329621L ), new Range( -27273042329619L, -27273042329622L ) );
    }
}
