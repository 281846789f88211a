/*
 * Builds a preset geometry with no adjust values, five formulas, four guide entries, no shape
 * paths (null) and one drawing path, allocating everything anew on each call to create.
 */
package com.belvovio.viewer.internal.shapes3;

class LinePresetDefinitions {

	public static PresetGeometry2 create() {
		// The path has 5 command bytes and 12 long values and passes 21600 for both long arguments
		// after the arrays. The values 17322 and 20172 also appear as the numerators of the y1 and
		// y2 formulas over 21600.
		return new PresetGeometry2(
				new AdjustValue2[0],

				new ShapeFormula[] {
					new ShapeFormula("y1", (byte)0, -27273042329603L, 17322L, 21600L, false),
					new ShapeFormula("y2", (byte)0, -27273042329603L, 20172L, 21600L, false),
					new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
					new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
					new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
				},

				new GuideEntry[] {
					new GuideEntry(-27273042329606L, -27273042329609L, -27273042329614L),
					new GuideEntry(-27273042329608L, -27273042329607L, -27273042329615L),
					new GuideEntry(-27273042329606L, -27273042329613L, -27273042329616L),
					new GuideEntry(-27273042329610L, -27273042329607L, 0L)
				},
				null,

				new PresetPath[] {
					new PresetPath(
						new byte[] { 1, 2, 2, 5, 0 },
						new long[] { 0L, 0L, 21600L, 0L, 21600L, 17322L, 10800L, 17322L, 10800L, 23922L, 0L, 20172L },
						21600L, 21600L, (byte)1, true, true)
				},

				new Range(-27273042329608L, -27273042329609L),
				new Range(-27273042329610L, -27273042329612L));
	}
}
