/*
 * Builds one preset shape definition and returns it as a new PresetGeometry2 on every call, so no
 * arrays or objects are shared between the instances it hands out. The definition is assembled in
 * a single constructor call from seven parts: adjust values with defaults, named formulas, guide
 * entries, shape paths, one preset path, and two ranges. Its constants are passed through exactly
 * as written.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Creates presetGeometry instance.
 */
class PresetGeometryFactory13
{
	/**
	 * Creates the preset geometry.
	 *
	 * @return preset geometry
	 */
	public static PresetGeometry2 createPresetGeometry()
	{
		// The arguments run in this order: four adjust values (adj1 to adj3 default to 25000 and
		// adj4 to 43750), 26 named formulas, four guide entries, four shape paths, and one preset
		// path with a 12-entry byte array and a 26-value long array, followed by two Range bounds.
		// Only the last three formulas (3cd4, cd4, cd2) pass true as their final flag. In the
		// shape paths, Long.MAX_VALUE fills either the first or the second group of three slots.
		// Reordering entries in any array changes the resulting geometry.
		return new PresetGeometry2(
		new AdjustValue2[]
		{
			new AdjustValue2("adj1", 25000L),
			new AdjustValue2("adj2", 25000L),
			new AdjustValue2("adj3", 25000L),
			new AdjustValue2("adj4", 43750L),
		},
		new ShapeFormula[] {
		   new ShapeFormula("a2", (byte) 11, 0, 27273042316902L, 50000, false),
		   new ShapeFormula( "maxAdj1", (byte) 0, (-27273042329612L), 2, 1, false),
		   new ShapeFormula( "a1", (byte) 11 , 0, 27273042316901L, (-27273042329613L), false),
		   new ShapeFormula( "a3", (byte) 11, 0, 27273042316903L, 50000, false),
		   new ShapeFormula( "th", (byte) 0, (-27273042329604L), (-27273042329614L), 100000, false),
		   new ShapeFormula( "aw2", (byte) 0, (-27273042329604L), (-27273042329612L), 100000, false),
		   new ShapeFormula( "th2", (byte) 0, (-27273042329616L), 1, 2, false),
		   new ShapeFormula( "dh2", (byte) 1, (-27273042329617L), 0, (-27273042329618L), false),
		   new ShapeFormula( "ah", (byte) 0, (-27273042329604L), (-27273042329615L), 100000, false),
		   new ShapeFormula( "bw", (byte) 1, (-27273042329610L), 0, (-27273042329620L), false),
		   new ShapeFormula( "bh", (byte) 1 , (-27273042329611L), 0, (-27273042329619L), false),
		   new ShapeFormula( "bs", (byte) 9, (-27273042329621L), (-27273042329622L), 0, false),
		   new ShapeFormula( "maxAdj4", (byte) 0, 100000, (-27273042329623L), (-27273042329604L), false),
		   new ShapeFormula( "a4", (byte) 11, 0, 27273042316904L, (-27273042329624L), false),
		   new ShapeFormula( "bd", (byte) 0, (-27273042329604L), (-27273042329625L), 100000, false),
		   new ShapeFormula( "bd3", (byte) 1, (-27273042329626L), 0 , (-27273042329616L), false),
		   new ShapeFormula( "bd2", (byte) 8, (-27273042329627L), 0, 0, false),
		   new ShapeFormula( "x3", (byte) 1, (-27273042329616L), (-27273042329628L), 0, false),
		   new ShapeFormula( "x4", (byte) 1, (-27273042329610L), 0 , (-27273042329620L), false),
		   new ShapeFormula( "y3", (byte) 1, (-27273042329619L), (-27273042329616L), 0, false),
		   new ShapeFormula( "y4", (byte) 1, (-27273042329631L), (-27273042329619L), 0, false),
		   new ShapeFormula( "y5", (byte) 1, (-27273042329619L), (-27273042329626L), 0, false),
		   new ShapeFormula( "y6", (byte) 1, (-27273042329631L), (-27273042329628L), 0, false),
		   new ShapeFormula( "3cd4", (byte) 0, (-27273042329601L), 3, 4, true),
		   new ShapeFormula( "cd4", (byte) 0, (-27273042329601L), 1, 4, true),
		   new ShapeFormula( "cd2", (byte) 0, (-27273042329601L), 1 , 2, true),
		},
		new GuideEntry[] {
		   new GuideEntry(  (-27273042329630L), (-27273042329609L), (-27273042329635L)),
		   new GuideEntry((-27273042329630L), (-27273042329632L), (-27273042329636L)),
		   new GuideEntry( (-27273042329618L), (-27273042329611L), (-27273042329636L)),
		   new GuideEntry( (-27273042329610L), (-27273042329617L), 0),
		},
		new ShapePath[] {
		   new ShapePath(false, 27273042316901L, 0, (-27273042329613L), Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, (-27273042329616L), (-27273042329611L)),
		   new ShapePath(  false, Long.MAX_VALUE, Long.MAX_VALUE , Long.MAX_VALUE , 27273042316902L, 0, 50000 , (-27273042329610L), (-27273042329632L)),
		   new ShapePath( false, 27273042316903L, 0 , 50000 , Long.MAX_VALUE , Long.MAX_VALUE , Long.MAX_VALUE , (-27273042329630L), (-27273042329609L)),
		   new ShapePath( false, 27273042316904L, 0 , (-27273042329624L), Long.MAX_VALUE , Long.MAX_VALUE, Long.MAX_VALUE , (-27273042329626L), (-27273042329609L)),
		},
		new PresetPath[] {
		   new PresetPath (new byte[] { 1 , 2 , 3 , 2 , 2 , 2 , 2 , 2 , 2 , 3 , 2, 0},
				new long[] { (-27273042329608L) , (-27273042329611L), (-27273042329608L) , (-27273042329633L), (-27273042329626L) , (-27273042329626L) , (-27273042329637L), (-27273042329636L), (-27273042329630L) , (-27273042329619L), (-27273042329630L) , (-27273042329609L), (-27273042329610L) , (-27273042329617L), (-27273042329630L) , (-27273042329632L), (-27273042329630L) , (-27273042329631L), (-27273042329629L) , (-27273042329631L), (-27273042329628L), (-27273042329628L), (-27273042329635L) , (-5400000L), (-27273042329616L) , (-27273042329611L)}, 0, 0, (byte)1, true, true),
		},
		new Range((-27273042329608L) , (-27273042329609L)), new Range((-27273042329610L) , (-27273042329611L))
			);
	}
}
