/*
 * Builds a fresh PresetGeometry2 from fixed tables: no adjust values, two formulas named cd4 and
 * 3cd4, two guide entries and one path, with the remaining arguments null.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultTemplateFactory2
{
	public static PresetGeometry2 createDefaultTemplate()
	{
		// Each call allocates new arrays and a new geometry, so callers never share an instance.
		return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[] {new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)}, new GuideEntry[] {new GuideEntry(-27273042329608L, -27273042329609L, -27273042329612L), new GuideEntry(-27273042329610L, -27273042329611L, -27273042329613L)}, null, new PresetPath[] {new PresetPath(new byte[] {1, 2}, new long[] {-27273042329608L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte)1, true, true)}, null, null);
	}
}
