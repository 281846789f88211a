/*
 * Builds a fixed preset geometry with two adjust values, adj1 and adj2, each defaulting to 50000.
 * The data is passed to PresetGeometry2 in separate pieces: 15 named formulas, 8 guide entries, 2
 * shape paths, one preset path and two ranges, all given as literal operands.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryAdjust2Definitions {
	/**
	 * Each call allocates a new PresetGeometry2 with new arrays, so callers do not share the
	 * instances this method creates.
	 */
	public static PresetGeometry2 createGeometry() {
		// Every formula takes a name, a byte code, three long operands and a flag; only the last
		// four, wd2, 3cd4, cd2 and cd4, set the flag, and their last two operands are small
		// literals such as 1 and 2 or 3 and 4. The preset path pairs 11 command bytes, starting
		// with 1 and ending with 0, with 20 long values, and its remaining settings are 0, 0, 1,
		// true and true.
		return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj1", 50000L), new AdjustValue2("adj2", 50000L) },
				new ShapeFormula[] { new ShapeFormula("maxAdj2", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
						new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
						new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
						new ShapeFormula("y2", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
						new ShapeFormula("y3", (byte) 1, -27273042329611L, 0L, -27273042329615L, false),
						new ShapeFormula("dx1", (byte) 0, -27273042329602L, -27273042329613L, 200000L, false),
						new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
						new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
						new ShapeFormula("dy1", (byte) 0, -27273042329618L, -27273042329615L, -27273042329623L, false),
						new ShapeFormula("y1", (byte) 1, -27273042329615L, 0L, -27273042329620L, false),
						new ShapeFormula("y4", (byte) 1, -27273042329616L, -27273042329620L, 0L, false),
						new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
						new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) },
				new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329609L, -27273042329624L), new GuideEntry(-27273042329608L, -27273042329615L, -27273042329625L),
						new GuideEntry(-27273042329618L, -27273042329607L, -27273042329625L), new GuideEntry(-27273042329608L, -27273042329616L, -27273042329625L),
						new GuideEntry(-27273042329606L, -27273042329611L, -27273042329626L), new GuideEntry(-27273042329610L, -27273042329616L, 0L),
						new GuideEntry(-27273042329619L, -27273042329607L, 0L), new GuideEntry(-27273042329610L, -27273042329615L, 0L) },
				new ShapePath[] {
						new ShapePath(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329616L),
						new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329608L, -27273042329615L) },
				new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
						new long[] { -27273042329608L, -27273042329615L, -27273042329606L, -27273042329609L, -27273042329610L, -27273042329615L, -27273042329619L, -27273042329615L, -27273042329619L,
								-27273042329616L, -27273042329610L, -27273042329616L, -27273042329606L, -27273042329611L, -27273042329608L, -27273042329616L, -27273042329618L, -27273042329616L,
								-27273042329618L, -27273042329615L },
						0L, 0L, (byte) 1, true, true) },
				new Range(-27273042329618L, -27273042329621L), new Range(-27273042329619L, -27273042329622L));
	}
}
