/*
 * Builds a PresetGeometry2 from literal tables on every call. The tables are one adjust value
 * named "adj" defaulting to 12500, seven named formulas, eight guide entries, one shape path, six
 * preset paths and two Range values. No state is kept between calls, and each call constructs new
 * arrays and objects.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory
{
	/**
	 * The last three formulas share their first operand, take the operand pairs 1/4, 1/2 and 3/4,
	 * and are the only ones whose final flag is true.
	 */
	public static PresetGeometry2 create()
	{
		// In each preset path the coordinate array holds two longs per nonzero command byte. Four
		// such bytes pair with eight longs, and the sixth path's sixteen nonzero bytes pair with
		// thirty-two. The first five paths differ only in their points and their byte argument (1,
		// 3, 5, 2, 4). The sixth joins eighteen commands, passes byte 0 and sets its first flag to
		// true.
		PresetGeometry2 preset = new PresetGeometry2(
				new AdjustValue2[] { new AdjustValue2("adj", 12500L) },
				new ShapeFormula[] {
						new ShapeFormula("a", (byte)11, 0L, 27273042316901L, 50000L, false),
						new ShapeFormula("x1", (byte)0, -27273042329604L, -27273042329612L, 100000L, false),
						new ShapeFormula("x2", (byte)1, -27273042329610L, 0L, -27273042329613L, false),
						new ShapeFormula("y2", (byte)1, -27273042329611L, 0L, -27273042329613L, false),
						new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
						new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true) },
				new GuideEntry[] {
						new GuideEntry(-27273042329610L, -27273042329607L, 0L),
						new GuideEntry(-27273042329614L, -27273042329607L, 0L),
						new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L),
						new GuideEntry(-27273042329606L, -27273042329615L, -27273042329616L),
						new GuideEntry(-27273042329608L, -27273042329607L, -27273042329617L),
						new GuideEntry(-27273042329613L, -27273042329607L, -27273042329617L),
						new GuideEntry(-27273042329606L, -27273042329609L, -27273042329618L),
						new GuideEntry(-27273042329606L, -27273042329613L, -27273042329618L) },
				new ShapePath[] {
						new ShapePath(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE,
								Long.MAX_VALUE, -27273042329613L, -27273042329609L) },
				new PresetPath[] { new PresetPath(
						new byte[] { 1, 2, 2, 2, 0 },
						new long[] { -27273042329613L, -27273042329613L, -27273042329614L, -27273042329613L,
								-27273042329614L, -27273042329615L, -27273042329613L, -27273042329615L },
						0L, 0L, (byte)1, false, false),
						new PresetPath(
								new byte[] { 1, 2, 2, 2, 0 },
								new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
										-27273042329614L, -27273042329613L, -27273042329613L, -27273042329613L },
								0L, 0L, (byte)3, false, false),
						new PresetPath(
								new byte[] { 1, 2, 2, 2, 0 },
								new long[] { -27273042329608L, -27273042329611L, -27273042329613L, -27273042329615L,
										-27273042329614L, -27273042329615L, -27273042329610L, -27273042329611L },
								0L, 0L, (byte)5, false, false),
						new PresetPath(
								new byte[] { 1, 2, 2, 2, 0 },
								new long[] { -27273042329608L, -27273042329609L, -27273042329613L, -27273042329613L,
										-27273042329613L, -27273042329615L, -27273042329608L, -27273042329611L },
								0L, 0L, (byte)2, false, false),
						new PresetPath(
								new byte[] { 1, 2, 2, 2, 0 },
								new long[] { -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L,
										-27273042329614L, -27273042329615L, -27273042329614L, -27273042329613L },
								0L, 0L, (byte)4, false, false),
						new PresetPath(
								new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2, 1, 2 },
								new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L,
										-27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L,
										-27273042329613L, -27273042329613L, -27273042329614L, -27273042329613L,
										-27273042329614L, -27273042329615L, -27273042329613L, -27273042329615L,
										-27273042329608L, -27273042329609L, -27273042329613L, -27273042329613L,
										-27273042329608L, -27273042329611L, -27273042329613L, -27273042329615L,
										-27273042329610L, -27273042329609L, -27273042329614L, -27273042329613L,
										-27273042329610L, -27273042329611L, -27273042329614L, -27273042329615L },
								0L, 0L, (byte)0, true, false) },
				new Range(-27273042329613L, -27273042329613L),
				new Range(-27273042329614L, -27273042329615L));
		// The caller receives the newly built instance.
		return preset;
	}
}
