/*
 * Builds a fixed PresetGeometry2 with no adjust values, three formulas named 3cd4, cd2 and cd4,
 * four guide entries, no shape paths, one preset path and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class AlternateTableDefaults
{
	public static PresetGeometry2 createDefaults()
	{
		// Each call allocates new arrays and objects. The single preset path pairs the byte codes
		// 1, 2, 2, 2, 0 with eight literal coordinates of 0 and 1.
		return new PresetGeometry2(new AdjustValue2[] { }, new ShapeFormula[] { new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329612L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329613L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329614L), new GuideEntry(-27273042329610L, -27273042329607L, 0L) }, null, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L }, 1L, 1L, (byte) 1, true, true) }, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
	}
}
