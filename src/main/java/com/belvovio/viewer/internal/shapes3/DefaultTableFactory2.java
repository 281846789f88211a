/*
 * Supplies one preset geometry built entirely from constant data: a single adjust value, eight
 * shape formulas, six guide entries, one shape path, no preset paths and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Builds a fixed preset geometry definition.
/// </summary>
class DefaultTableFactory2 {
	/**
	 * Each call allocates fresh arrays and a fresh PresetGeometry2, so no instance is shared
	 * between calls.
	 */
	public static PresetGeometry2 createDefaultTable() {
		// The values are kept exactly as listed. The first four formulas pass false as their last
		// argument and the other four pass true. The single path passes Long.MAX_VALUE in three
		// consecutive slots.
		PresetGeometry2 geometry = new PresetGeometry2(
				new AdjustValue2[] { new AdjustValue2("", 50000L) },
				new ShapeFormula[] {
						new ShapeFormula("", (byte) 11, 0L, 27273042316901L, 100000L, false),
						new ShapeFormula("", (byte) 0, -27273042329602L, -27273042329612L, 200000L, false),
						new ShapeFormula("", (byte) 0, -27273042329602L, -27273042329612L, 100000L, false),
						new ShapeFormula("", (byte) 1, -27273042329613L, -27273042329616L, 0L, false),
						new ShapeFormula("", (byte) 0, -27273042329602L, 1L, 2L, true),
						new ShapeFormula("", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeFormula("", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("", (byte) 0, -27273042329601L, 1L, 4L, true) },
				new GuideEntry[] { new GuideEntry(-27273042329614L, -27273042329609L, -27273042329617L),
						new GuideEntry(-27273042329613L, -27273042329607L, -27273042329618L),
						new GuideEntry(-27273042329608L, -27273042329611L, -27273042329619L),
						new GuideEntry(-27273042329614L, -27273042329611L, -27273042329619L),
						new GuideEntry(-27273042329610L, -27273042329611L, -27273042329619L),
						new GuideEntry(-27273042329615L, -27273042329607L, 0L) },
				new ShapePath[] { new ShapePath(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE,
						Long.MAX_VALUE, -27273042329614L, -27273042329609L) },
				new PresetPath[] {}, new Range(-27273042329613L, -27273042329607L),
				new Range(-27273042329615L, -27273042329611L));

		 return geometry;
	}
}
