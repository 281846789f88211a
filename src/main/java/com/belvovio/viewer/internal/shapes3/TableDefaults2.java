/*
 * Builds a PresetGeometry2 with one adjust value named adj, defaulting to 50000, nine named
 * formulas, four guide entries, one shape path, one preset path and two ranges; each call returns
 * new objects.
 */
package com.belvovio.viewer.internal.shapes3;

class TableDefaults2
{
	public static PresetGeometry2 createDefaults()
	{
		// The formulas use the byte codes 0, 2 and 11, and the last flag is true only for cd2 and
		// 3cd4. The preset path uses the same command bytes 1, 2, 2, 2, 0 as the alternate table
		// defaults, but its eight coordinates are encoded values rather than literal 0 and 1, and
		// its two trailing extent arguments are 0.
		return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj", 50000L) }, new ShapeFormula[] { new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 100000L, false), new ShapeFormula("x2", (byte) 0, -27273042329602L, -27273042329612L, 100000L, false), new ShapeFormula("x1", (byte) 0, -27273042329613L, 1L, 2L, false), new ShapeFormula("x3", (byte) 2, -27273042329613L, -27273042329610L, 2L, false), new ShapeFormula("y2", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false), new ShapeFormula("y1", (byte) 0, -27273042329616L, 1L, 2L, false), new ShapeFormula("y3", (byte) 2, -27273042329616L, -27273042329611L, 2L, false), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329607L, 0L), new GuideEntry(-27273042329608L, -27273042329618L, -27273042329619L), new GuideEntry(-27273042329614L, -27273042329617L, -27273042329619L), new GuideEntry(-27273042329615L, -27273042329609L, -27273042329620L) }, new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329616L) }, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329616L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte) 1, true, true) }, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329615L, -27273042329618L));
	}
}
