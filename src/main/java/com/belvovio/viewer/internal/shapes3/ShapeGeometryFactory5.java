/*
 * Builds one preset shape geometry from fixed tables: eight named formulas, four guide entries,
 * three vector paths, and a horizontal and a vertical range, with no adjust values and null as the
 * fourth constructor argument. Each call creates new arrays and a new PresetGeometry2, so results
 * share no state.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryFactory5
{
	public static PresetGeometry2 createShapeGeometry()
	{
		AdjustValue2[] avLst = new AdjustValue2[0];
		// The first five formulas pair a constant with a value out of 21600, the same extent every
		// path uses, and 3675, 9298, 18595 and 20782 also appear among the path coordinates. The
		// last three use the fractions 3/4, 1/2 and 1/4 with the final flag set to true.
		ShapeFormula[] gdLst = new ShapeFormula[]{
			new ShapeFormula("y2", (byte) 0, -27273042329603L, 3675, 21600, false),
			new ShapeFormula("y8", (byte) 0, -27273042329603L, 20782, 21600, false),
			new ShapeFormula("x3", (byte) 0, -27273042329602L, 9298, 21600, false),
			new ShapeFormula("x4", (byte) 0, -27273042329602L, 12286, 21600, false),
			new ShapeFormula("x5", (byte) 0, -27273042329602L, 18595, 21600, false),
			new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
			new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
			new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true)
		};
		// The guide entries draw on the same family of long constants as the formulas and ranges;
		// the last entry has 0 as its third value.
		GuideEntry[] guideList = new GuideEntry[]{
			new GuideEntry(-27273042329615L, -27273042329609L, -27273042329617L),
			new GuideEntry(-27273042329608L, -27273042329607L, -27273042329618L),
			new GuideEntry(-27273042329614L, -27273042329613L, -27273042329619L),
			new GuideEntry(-27273042329610L, -27273042329607L, 0L)
		};
		// Each path pairs a command byte array with a flat list of coordinates in a 21600 by 21600
		// space; the three paths differ in their final byte and two boolean flags.
		VectorPath[] pathList = new VectorPath[]{
			new VectorPath(new byte[]{1, 5, 2, 2, 0, 1, 2, 2, 2, 5, 2, 0, 1, 2, 2, 2, 5, 2, 0}, new long[]{0, 20782, 9298, 23542, 9298, 18022, 18595, 18022, 18595, 3675, 0, 3675, 1532, 3675, 1532, 1815, 20000, 1815, 20000, 16252, 19298, 16252, 18595, 16352, 18595, 16352, 18595, 3675, 2972, 1815, 2972, 0, 21600, 0, 21600, 14392, 20800, 14392, 20000, 14467, 20000, 14467, 20000, 1815}, 21600, 21600, (byte) 1, false, false),
			new VectorPath(new byte[]{1, 2, 2, 5, 0, 1, 2, 2, 2, 5, 1, 2, 2, 2, 5}, new long[]{0, 3675, 18595, 3675, 18595, 18022, 9298, 18022, 9298, 23542, 0, 20782, 1532, 3675, 1532, 1815, 20000, 1815, 20000, 16252, 19298, 16252, 18595, 16352, 18595, 16352, 2972, 1815, 2972, 0, 21600, 0, 21600, 14392, 20800, 14392, 20000, 14467, 20000, 14467}, 21600, 21600, (byte) 0, true, false),
			new VectorPath(new byte[]{1, 5, 2, 5, 2, 5, 2, 2, 2, 2, 2, 2, 0}, new long[]{0, 20782, 9298, 23542, 9298, 18022, 18595, 18022, 18595, 16352, 18595, 16352, 19298, 16252, 20000, 16252, 20000, 14467, 20000, 14467, 20800, 14392, 21600, 14392, 21600, 0, 2972, 0, 2972, 1815, 1532, 1815, 1532, 3675, 0, 3675}, 21600, 21600, (byte) 0, false, true)
		};
		// The horizontal range reuses the constant ending in 608 from the second guide entry, and
		// the vertical range reuses the one ending in 613 from the third.
		Range hRangeList = new Range(-27273042329608L, -27273042329612L);
		Range vRangeList = new Range(-27273042329616L, -27273042329613L);
		return new PresetGeometry2(avLst, gdLst, guideList, null, pathList, hRangeList, vRangeList);
	}
}
