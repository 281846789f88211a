/*
 * Builds a new PresetGeometry2 from fixed literal tables: two adjust values, sixteen named
 * formulas, four guide entries, two shape paths, one preset path and two ranges. Each call
 * allocates fresh arrays and a new geometry object, so separate calls return separate instances.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory7
{
	public static PresetGeometry2 createPresetGeometry()
	{
		AdjustValue2[] gdLst = new AdjustValue2[]
				{
						new AdjustValue2("adj1", 16667L),
						new AdjustValue2("adj2", 0L)
				};

		// a1 and a2 differ only in their third argument, and the two ShapePath entries below
		// repeat those same two values as their second argument. cd4, cd2 and 3cd4 share the same
		// base argument and the true flag, with argument pairs (1, 4), (1, 2) and (3, 4).
		ShapeFormula[] fmlaLst = new ShapeFormula[]
				{
						new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 50000L, false),
						new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
						new ShapeFormula("tx1", (byte) 0, -27273042329604L, -27273042329612L,
								100000L, false),
						new ShapeFormula("tx2", (byte) 1, -27273042329610L, 0L, -27273042329614L,
								false),
						new ShapeFormula("bx1", (byte) 0, -27273042329604L, -27273042329613L,
								100000L, false),
						new ShapeFormula("bx2", (byte) 1, -27273042329610L, 0L, -27273042329616L,
								false),
						new ShapeFormula("by1", (byte) 1, -27273042329611L, 0L, -27273042329616L,
								false),
						new ShapeFormula("d", (byte) 1, -27273042329614L, 0L, -27273042329616L,
								false),
						new ShapeFormula("dx", (byte) 3, -27273042329619L, -27273042329614L,
								-27273042329616L, false),
						new ShapeFormula("il", (byte) 0, -27273042329620L, 1L, 2L, false),
						new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329621L,
								false),
						new ShapeFormula("it", (byte) 0, -27273042329614L, 1L, 2L, false),
						new ShapeFormula("ib", (byte) 2, -27273042329618L, -27273042329611L, 2L, false),
						new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
				};

		GuideEntry[] gdRefLst = new GuideEntry[]
				{
						new GuideEntry(-27273042329610L, -27273042329607L, 0L),
						new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
						new GuideEntry(-27273042329608L, -27273042329607L, -27273042329626L),
						new GuideEntry(-27273042329606L, -27273042329609L, -27273042329627L)
				};

		ShapePath[] pathLst = new ShapePath[]
				{
						new ShapePath(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE
								, -27273042329615L, -27273042329609L),
						new ShapePath(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE
								, -27273042329616L, -27273042329611L)
				};

		// The command array has nine entries: a 1, seven 2s and a closing 0. The coordinate array
		// holds sixteen values, one pair for each of the eight non-zero commands.
		PresetPath[] presetPathLst = new PresetPath[]
				{
						new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 0}, new long[]{
								-27273042329614L, -27273042329609L,

								-27273042329615L, -27273042329609L,

								-27273042329610L, -27273042329614L,

								-27273042329610L, -27273042329618L,

								-27273042329617L, -27273042329611L,

								-27273042329616L, -27273042329611L,

								-27273042329608L, -27273042329618L,

								-27273042329608L, -27273042329614L
						}, 0L, 0L, (byte) 1, true, true)
				};

		Range rect = new Range(-27273042329621L, -27273042329623L);

		Range rect2 = new Range(-27273042329622L, -27273042329624L);

		// The arguments go in the order of the local names: adjust values, formulas, guide
		// entries, paths, preset paths, then the two ranges.
		return (new PresetGeometry2(gdLst, fmlaLst, gdRefLst, pathLst, presetPathLst, rect, rect2));
	}
}
