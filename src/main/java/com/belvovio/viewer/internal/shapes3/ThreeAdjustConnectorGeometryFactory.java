/*
 * Builds a fixed preset connector geometry from constant tables, taking no input and returning a
 * new object on each call. The tables hold no adjust values, five named formulas, four guide
 * entries, a single path of four command bytes and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class ThreeAdjustConnectorGeometryFactory
{
	public static PresetGeometry2 buildGeometry()
	{
		return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[] { new ShapeFormula("x2", (byte)0, -27273042329602L, 3L, 4L, false), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeFormula("wd4", (byte)0, -27273042329602L, 1L, 4L, true), new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true) }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L), new GuideEntry(-27273042329614L, -27273042329607L, -27273042329615L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L), new GuideEntry(-27273042329612L, -27273042329607L, 0L) }, null, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 0 }, new long[] { 0L, 0L, 2L, 0L, 1L, 2L }, 2L, 2L, (byte)1, true, true) }, new Range(-27273042329614L, -27273042329609L), new Range(-27273042329612L, -27273042329607L));
	}
}
