/*
 * Builds a fixed preset geometry with one adjust value, adj, defaulting to 8333. It is passed to
 * PresetGeometry2 with 12 named formulas, 3 guide entries, one shape path, two preset paths and
 * two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryAdjustDefinitions {
	/**
	 * A new PresetGeometry2 and new arrays are created on every call.
	 */
	public static PresetGeometry2 createGeometry() {
		// The two preset paths share the same 12 coordinate values and the command bytes 1, 3, 2,
		// 3. The first adds a trailing 0 byte and uses 1, false and false for its last settings,
		// while the second has no 0 byte and uses 0, true and true, so the same outline is
		// supplied twice with different settings. The last three formulas, cd4, cd2 and 3cd4, are
		// the only ones with the flag set.
		return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj", 8333L) },
				new ShapeFormula[] { new ShapeFormula("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
						new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
						new ShapeFormula("y1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
						new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
						new ShapeFormula("dx1", (byte) 7, -27273042329602L, 2700000L, 0L, false),
						new ShapeFormula("dy1", (byte) 13, -27273042329614L, 2700000L, 0L, false),
						new ShapeFormula("il", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
						new ShapeFormula("it", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
						new ShapeFormula("ib", (byte) 1, -27273042329611L, -27273042329617L, -27273042329614L, false),
						new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) },
				new GuideEntry[] { new GuideEntry(-27273042329610L, -27273042329609L, -27273042329621L),
						new GuideEntry(-27273042329608L, -27273042329607L, -27273042329622L), new GuideEntry(-27273042329610L, -27273042329611L, -27273042329623L) },
				new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329612L, -27273042329608L, -27273042329614L) },
				new PresetPath[] { new PresetPath(new byte[] { 1, 3, 2, 3, 0 },
						new long[] { -27273042329610L, -27273042329611L, -27273042329602L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329608L, -27273042329614L, -27273042329602L,
								-27273042329614L, -27273042329622L, -27273042329621L },
						0L, 0L, (byte) 1, false, false),
						new PresetPath(new byte[] { 1, 3, 2, 3 },
								new long[] { -27273042329610L, -27273042329611L, -27273042329602L, -27273042329614L, -27273042329621L, -27273042329621L, -27273042329608L, -27273042329614L, -27273042329602L,
										-27273042329614L, -27273042329622L, -27273042329621L },
								0L, 0L, (byte) 0, true, true) },
				new Range(-27273042329618L, -27273042329619L), new Range(-27273042329610L, -27273042329620L));
	}
}
