/*
 * Builds a fixed preset geometry from three adjust values, adj1 to adj3, each defaulting to 50000.
 * It also uses six named formulas, three label entries, one path with six command codes and twelve
 * coordinate values, and two ranges.
 */
package com.belvovio.viewer.internal.shapes3;

class CustomShapePresetGeometry
{

	/**
	 * Constructs a new PresetGeometry2 on every call and keeps no state between calls.
	 */
	public static PresetGeometry2 createGeometry()
	{
		return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj1", 50000L), new AdjustValue2("adj2", 50000L), new AdjustValue2("adj3", 50000L) }, new ShapeFormula[] { new ShapeFormula("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false), new ShapeFormula("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false), new ShapeFormula("x2", (byte) 2, -27273042329612L, -27273042329613L, 2L, false), new ShapeFormula("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false), new ShapeFormula("y1", (byte) 2, -27273042329609L, -27273042329615L, 2L, false), new ShapeFormula("y3", (byte) 2, -27273042329611L, -27273042329615L, 2L, false) }, null, new LabelEntry[] { new LabelEntry(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329616L), new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329615L), new LabelEntry(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329617L) }, new PresetPath[] { new PresetPath(new byte[] { (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 2, (byte) 2 }, new long[] { -27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329613L, -27273042329611L, -27273042329610L, -27273042329611L }, 0L, 0L, (byte) 0, true, true) }, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
	}
}
