/*
 * Builds a new DefaultTable from constant data. It passes no adjust values, four named
 * ShapeFormula entries, four GuideEntry rows, a null argument, one PresetPath and two Range
 * values.
 */
package com.belvovio.viewer.internal.shapes3;

class StyleDefaults {
	/**
	 * Every array is created inside the call, so two returned tables never share an array.
	 */
	public static DefaultTable createDefaults() {
		return new DefaultTable(new AdjustValue2[0], new ShapeFormula[] {
				new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
				new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
				new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
				new ShapeFormula("hd5", (byte) 0, -27273042329603L, 1L, 5L, true) }, new GuideEntry[] {
						new GuideEntry(-27273042329606L, -27273042329609L, -27273042329612L),
						new GuideEntry(-27273042329608L, -27273042329607L, -27273042329613L),
						new GuideEntry(-27273042329606L, -27273042329611L, -27273042329614L),
						new GuideEntry(-27273042329610L, -27273042329607L, 0L) }, null, new PresetPath[] {
								new PresetPath(new byte[] { 1, 2, 2, 2, 2, 0 },
										new long[] { 0L, 1L, 1L, 0L, 5L, 0L, 5L, 5L, 0L, 5L }, 5L, 5L, (byte) 1, true,
										true) },
				new Range(-27273042329608L, -27273042329615L), new Range(-27273042329610L, -27273042329611L));
	}

}
