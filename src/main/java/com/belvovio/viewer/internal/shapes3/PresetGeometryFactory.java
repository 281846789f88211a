/*
 * Provides three static factory methods, each returning a new PresetGeometry2 built entirely from
 * inline literal tables. All three pass the constructor arguments in the same order: adjust values
 * with their defaults, named ShapeFormula entries, four GuideEntry values, ShapePath entries,
 * PresetPath command-byte and argument arrays, and two Range values. No fields exist and nothing
 * is cached, so every call allocates fresh arrays and objects that callers can change without
 * affecting later calls. Many arguments are large negative long codes that refer to other entries.
 * Their values must be copied exactly when a table is edited.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only static factory methods; no instance state exists.
 */
class PresetGeometryFactory
{
	/**
	 * Builds a geometry with one adjust value, "adj", whose default is 25000. The formula "a"
	 * pairs the positive code 27273042316901L with the bounds 12500 and 46875. The single
	 * ShapePath repeats that code and those bounds in its second to fourth arguments, with its
	 * next three slots set to Long.MAX_VALUE. In this table only the last three formulas, "3cd4",
	 * "cd2" and "cd4", pass true as their final argument. Of the four GuideEntry values, only the
	 * fourth has 0L as its third argument.
	 */
	public static PresetGeometry2 createDefaultGeometry()
	{
		// The single PresetPath's command bytes are the group 1, 2, 2, 0 repeated eight times,
		// then 1, 3, 0, for thirty-five bytes in all. It is followed by 0L, 0L, the byte 1 and two
		// true flags. The two Range arguments close the constructor call.
		final PresetGeometry2 geometry = new PresetGeometry2(new AdjustValue2[]
		{
			new AdjustValue2("adj", 25000L)
		},
		new ShapeFormula[]
		{
			
			new ShapeFormula("a", (byte)11, 12500L, 27273042316901L, 46875L, false),
			new ShapeFormula("g0", (byte)1, 50000L, 0L, -27273042329612L, false),
			new ShapeFormula("g1", (byte)0, -27273042329613L, 30274L, 32768L, false),
			new ShapeFormula("g2", (byte)0, -27273042329613L, 12540L, 32768L, false),
			new ShapeFormula("g3", (byte)1, -27273042329614L, 50000L, 0L, false),
			new ShapeFormula("g4", (byte)1, -27273042329615L, 50000L, 0L, false),
			new ShapeFormula("g5", (byte)1, 50000L, 0L, -27273042329614L, false),
			new ShapeFormula("g6", (byte)1, 50000L, 0L, -27273042329615L, false),
			new ShapeFormula("g7", (byte)0, -27273042329613L, 23170L, 32768L, false),
			new ShapeFormula("g8", (byte)1, 50000L, -27273042329620L, 0L, false),
			new ShapeFormula("g9", (byte)1, 50000L, 0L, -27273042329620L, false),
			new ShapeFormula("g10", (byte)0, -27273042329618L, 3L, 4L, false),
			new ShapeFormula("g11", (byte)0, -27273042329619L, 3L, 4L, false),
			new ShapeFormula("g12", (byte)1, -27273042329623L, 3662L, 0L, false),
			new ShapeFormula("g13", (byte)1, -27273042329624L, 3662L, 0L, false),
			new ShapeFormula("g14", (byte)1, -27273042329624L, 12500L, 0L, false),
			new ShapeFormula("g15", (byte)1, 100000L, 0L, -27273042329623L, false),
			new ShapeFormula("g16", (byte)1, 100000L, 0L, -27273042329625L, false),
			new ShapeFormula("g17", (byte)1, 100000L, 0L, -27273042329626L, false),
			new ShapeFormula("g18", (byte)1, 100000L, 0L, -27273042329627L, false),
			new ShapeFormula("ox1", (byte)0, -27273042329602L, 18436L, 21600L, false),
			new ShapeFormula("oy1", (byte)0, -27273042329603L, 3163L, 21600L, false),
			new ShapeFormula("ox2", (byte)0, -27273042329602L, 3163L, 21600L, false),
			new ShapeFormula("oy2", (byte)0, -27273042329603L, 18436L, 21600L, false),
			new ShapeFormula("x8", (byte)0, -27273042329602L, -27273042329621L, 100000L, false),
			new ShapeFormula("x9", (byte)0, -27273042329602L, -27273042329622L, 100000L, false),
			new ShapeFormula("x10", (byte)0, -27273042329602L, -27273042329623L, 100000L, false),
			new ShapeFormula("x12", (byte)0, -27273042329602L, -27273042329625L, 100000L, false),
			new ShapeFormula("x13", (byte)0, -27273042329602L, -27273042329626L, 100000L, false),
			new ShapeFormula("x14", (byte)0, -27273042329602L, -27273042329627L, 100000L, false),
			new ShapeFormula("x15", (byte)0, -27273042329602L, -27273042329628L, 100000L, false),
			new ShapeFormula("x16", (byte)0, -27273042329602L, -27273042329629L, 100000L, false),
			new ShapeFormula("x17", (byte)0, -27273042329602L, -27273042329630L, 100000L, false),
			new ShapeFormula("x18", (byte)0, -27273042329602L, -27273042329631L, 100000L, false),
			new ShapeFormula("x19", (byte)0, -27273042329602L, -27273042329612L, 100000L, false),
			new ShapeFormula("wR", (byte)0, -27273042329602L, -27273042329613L, 100000L, false),
			new ShapeFormula("hR", (byte)0, -27273042329603L, -27273042329613L, 100000L, false),
			new ShapeFormula("y8", (byte)0, -27273042329603L, -27273042329621L, 100000L, false),
			new ShapeFormula("y9", (byte)0, -27273042329603L, -27273042329622L, 100000L, false),
			new ShapeFormula("y10", (byte)0, -27273042329603L, -27273042329623L, 100000L, false),
			new ShapeFormula("y12", (byte)0, -27273042329603L, -27273042329625L, 100000L, false),
			new ShapeFormula("y13", (byte)0, -27273042329603L, -27273042329626L, 100000L, false),
			new ShapeFormula("y14", (byte)0, -27273042329603L, -27273042329627L, 100000L, false),
			new ShapeFormula("y15", (byte)0, -27273042329603L, -27273042329628L, 100000L, false),
			new ShapeFormula("y16", (byte)0, -27273042329603L, -27273042329629L, 100000L, false),
			new ShapeFormula("y17", (byte)0, -27273042329603L, -27273042329630L, 100000L, false),
			new ShapeFormula("y18", (byte)0, -27273042329603L, -27273042329631L, 100000L, false),
			new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
			new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
			new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
		},
		new GuideEntry[]
		{
			
			new GuideEntry(-27273042329606L, -27273042329609L, -27273042329659L),
			new GuideEntry(-27273042329608L, -27273042329607L, -27273042329660L),
			new GuideEntry(-27273042329606L, -27273042329611L, -27273042329661L),
			new GuideEntry(-27273042329610L, -27273042329607L, 0L)
		},
		new ShapePath[]
		{
			
			new ShapePath(false, 27273042316901L, 12500L, 46875L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329646L, -27273042329607L)
		},
		new PresetPath[]
		{
			
			new PresetPath(new byte[] { 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 3, 0 }, new long[]
			{
				-27273042329610L,
				-27273042329607L,
				-27273042329642L,
				-27273042329658L,
				-27273042329642L,
				-27273042329654L,
				-27273042329632L,
				-27273042329633L,
				-27273042329643L,
				-27273042329653L,
				-27273042329644L,
				-27273042329652L,
				-27273042329606L,
				-27273042329609L,
				-27273042329645L,
				-27273042329651L,
				-27273042329641L,
				-27273042329651L,
				-27273042329634L,
				-27273042329633L,
				-27273042329640L,
				-27273042329652L,
				-27273042329639L,
				-27273042329653L,
				-27273042329608L,
				-27273042329607L,
				-27273042329638L,
				-27273042329654L,
				-27273042329638L,
				-27273042329658L,
				-27273042329634L,
				-27273042329635L,
				-27273042329639L,
				-27273042329657L,
				-27273042329640L,
				-27273042329656L,
				-27273042329606L,
				-27273042329611L,
				-27273042329641L,
				-27273042329655L,
				-27273042329645L,
				-27273042329655L,
				-27273042329632L,
				-27273042329635L,
				-27273042329644L,
				-27273042329656L,
				-27273042329643L,
				-27273042329657L,
				-27273042329646L,
				-27273042329607L,
				-27273042329647L,
				-27273042329648L,
				-27273042329660L,
				21600000L
			}, 0L, 0L, (byte)1, true, true)
		},
		new Range(-27273042329637L, -27273042329650L),
		new Range(-27273042329636L, -27273042329649L));
		// The local is returned unchanged; nothing else touches it between construction and
		// return.
		return geometry;
	}

	/**
	 * Builds a geometry with two adjust values: adj1 with default 16667 and adj2 with default
	 * 50000. Formula "a1" pairs code 27273042316901L with the bounds 0 and 33333, and "a2" pairs
	 * code 27273042316902L with 25000 and 75000. The first ShapePath carries a1's code and bounds
	 * in its fifth to seventh arguments and fills the second to fourth with Long.MAX_VALUE. The
	 * second ShapePath carries a2's code and bounds in the second to fourth arguments and fills
	 * the next three with Long.MAX_VALUE. In this table only wd8, wd32, 3cd4, cd2 and cd4 pass
	 * true as their final formula argument.
	 */
	public static PresetGeometry2 create()
	{
		// Of the three PresetPath entries, the third repeats the first one's twenty-one command
		// bytes and fifty-two arguments exactly. It then appends eight command bytes (1, 2 four
		// times) and sixteen arguments. The trailing byte is 1 for the first path, 5 for the
		// second and 0 for the third. Only the third passes true for the first trailing flag, and
		// none passes true for the second. As in the other methods, the fourth GuideEntry is the
		// only one whose third argument is 0L.
		return new PresetGeometry2(
				new AdjustValue2[] { new AdjustValue2("adj1", 16667L), new AdjustValue2("adj2", 50000L) },
				new ShapeFormula[] {
						new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 33333L, false),
						new ShapeFormula("a2", (byte) 11, 25000L, 27273042316902L, 75000L, false),
						new ShapeFormula("x10", (byte) 1, -27273042329610L, 0L, -27273042329631L, false),
						new ShapeFormula("dx2", (byte) 0, -27273042329602L, -27273042329613L, 200000L, false),
						new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
						new ShapeFormula("x9", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
						new ShapeFormula("x3", (byte) 1, -27273042329616L, -27273042329632L, 0L, false),
						new ShapeFormula("x8", (byte) 1, -27273042329617L, 0L, -27273042329632L, false),
						new ShapeFormula("x5", (byte) 1, -27273042329616L, -27273042329631L, 0L, false),
						new ShapeFormula("x6", (byte) 1, -27273042329617L, 0L, -27273042329631L, false),
						new ShapeFormula("x4", (byte) 1, -27273042329620L, 0L, -27273042329632L, false),
						new ShapeFormula("x7", (byte) 1, -27273042329621L, -27273042329632L, 0L, false),
						new ShapeFormula("y1", (byte) 0, -27273042329603L, -27273042329612L, 200000L, false),
						new ShapeFormula("y2", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
						new ShapeFormula("y4", (byte) 1, -27273042329611L, 0L, -27273042329625L, false),
						new ShapeFormula("y3", (byte) 0, -27273042329626L, 1L, 2L, false),
						new ShapeFormula("hR", (byte) 0, -27273042329603L, -27273042329612L, 400000L, false),
						new ShapeFormula("y5", (byte) 1, -27273042329611L, 0L, -27273042329628L, false),
						new ShapeFormula("y6", (byte) 1, -27273042329625L, 0L, -27273042329628L, false),
						new ShapeFormula("wd8", (byte) 0, -27273042329602L, 1L, 8L, true),
						new ShapeFormula("wd32", (byte) 0, -27273042329602L, 1L, 32L, true),
						new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true) },
				new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329625L, -27273042329633L),
						new GuideEntry(-27273042329631L, -27273042329627L, -27273042329634L),
						new GuideEntry(-27273042329606L, -27273042329611L, -27273042329635L),
						new GuideEntry(-27273042329614L, -27273042329627L, 0L) },
				new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
						0L, 33333L, -27273042329606L, -27273042329625L),
						new ShapePath(false, 27273042316902L, 25000L, 75000L, Long.MAX_VALUE, Long.MAX_VALUE,
								Long.MAX_VALUE, -27273042329616L, -27273042329609L) },
				new PresetPath[] {
						new PresetPath(
								new byte[] { 1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 0 }, new long[] {
										-27273042329608L, -27273042329609L, -27273042329622L, -27273042329609L,
										-27273042329632L, -27273042329628L, -27273042329633L, -27273042329634L,
										-27273042329618L, -27273042329624L, -27273042329632L, -27273042329628L,
										-27273042329633L, -10800000L, -27273042329619L, -27273042329625L,
										-27273042329632L, -27273042329628L, -27273042329635L, -10800000L,
										-27273042329623L, -27273042329624L, -27273042329632L, -27273042329628L,
										-27273042329635L, -27273042329634L, -27273042329610L, -27273042329609L,
										-27273042329614L, -27273042329627L, -27273042329610L, -27273042329626L,
										-27273042329617L, -27273042329626L, -27273042329617L, -27273042329629L,
										-27273042329632L, -27273042329628L, 0L, -27273042329635L, -27273042329618L,
										-27273042329611L, -27273042329632L, -27273042329628L, -27273042329635L,
										-27273042329635L, -27273042329616L, -27273042329626L, -27273042329608L,
										-27273042329626L, -27273042329631L, -27273042329627L },
								0L, 0L, (byte) 1, false, false),
						new PresetPath(new byte[] { 1, 3, 2, 3, 2, 0, 1, 3, 2, 3, 2, 0 },
								new long[] { -27273042329620L, -27273042329628L, -27273042329632L, -27273042329628L, 0L,
										-27273042329635L, -27273042329618L, -27273042329624L, -27273042329632L,
										-27273042329628L, -27273042329633L, -10800000L, -27273042329620L,
										-27273042329625L, -27273042329621L, -27273042329628L, -27273042329632L,
										-27273042329628L, -27273042329634L, -5400000L, -27273042329619L,
										-27273042329624L, -27273042329632L, -27273042329628L, -27273042329633L,
										-27273042329634L, -27273042329621L, -27273042329625L },
								0L, 0L, (byte) 5, false, false),
						new PresetPath(new byte[] { 1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 0, 1,
								2, 1, 2, 1, 2, 1, 2 }, new long[] { -27273042329608L, -27273042329609L,
										-27273042329622L, -27273042329609L, -27273042329632L, -27273042329628L,
										-27273042329633L, -27273042329634L, -27273042329618L, -27273042329624L,
										-27273042329632L, -27273042329628L, -27273042329633L, -10800000L,
										-27273042329619L, -27273042329625L, -27273042329632L, -27273042329628L,
										-27273042329635L, -10800000L, -27273042329623L, -27273042329624L,
										-27273042329632L, -27273042329628L, -27273042329635L, -27273042329634L,
										-27273042329610L, -27273042329609L, -27273042329614L, -27273042329627L,
										-27273042329610L, -27273042329626L, -27273042329617L, -27273042329626L,
										-27273042329617L, -27273042329629L, -27273042329632L, -27273042329628L, 0L,
										-27273042329635L, -27273042329618L, -27273042329611L, -27273042329632L,
										-27273042329628L, -27273042329635L, -27273042329635L, -27273042329616L,
										-27273042329626L, -27273042329608L, -27273042329626L, -27273042329631L,
										-27273042329627L, -27273042329620L, -27273042329628L, -27273042329620L,
										-27273042329625L, -27273042329621L, -27273042329625L, -27273042329621L,
										-27273042329628L, -27273042329616L, -27273042329626L, -27273042329616L,
										-27273042329630L, -27273042329617L, -27273042329630L, -27273042329617L,
										-27273042329626L },
								0L, 0L, (byte) 0, true, false) },
				new Range(-27273042329616L, -27273042329625L), new Range(-27273042329617L, -27273042329611L));
	}

	/**
	 * Builds a geometry with adj1 and adj2 both defaulting to 50000. The list opens with formula
	 * "maxAdj2". Formula "a1" pairs code 27273042316901L with the bounds 0 and 100000. Formula
	 * "a2" pairs code 27273042316902L with the lower bound 0 and an upper bound given by another
	 * code, -27273042329612L, not a literal. The second ShapePath repeats that same code as its
	 * upper bound. In this table only hd2, 3cd4, cd2, cd4, ssd32, ssd16 and ssd8 pass true as
	 * their final formula argument.
	 */
	public static PresetGeometry2 createPresetGeometry()
	{
		// The single PresetPath has eighteen command bytes in three groups, each ending with 0: 1,
		// 2, 2, 2, 0 twice, then 1 followed by six 2s and 0. It has thirty arguments and passes
		// byte 1 and two true flags. The constructor argument order matches the other two methods,
		// written here on one line.
		return new PresetGeometry2(new AdjustValue2[] { new AdjustValue2("adj1", 50000L), new AdjustValue2("adj2", 50000L) }, new ShapeFormula[] { new ShapeFormula("maxAdj2", (byte)0, 84375L, -27273042329602L, -27273042329604L, false), new ShapeFormula("a1", (byte)11, 0L, 27273042316901L, 100000L, false), new ShapeFormula("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false), new ShapeFormula("x4", (byte)0, -27273042329604L, 5L, 32L, false), new ShapeFormula("dx5", (byte)0, -27273042329604L, -27273042329614L, 100000L, false), new ShapeFormula("x5", (byte)1, -27273042329610L, 0L, -27273042329616L, false), new ShapeFormula("dy1", (byte)0, -27273042329603L, -27273042329613L, 200000L, false), new ShapeFormula("y1", (byte)1, -27273042329607L, 0L, -27273042329618L, false), new ShapeFormula("y2", (byte)1, -27273042329607L, -27273042329618L, 0L, false), new ShapeFormula("dx6", (byte)0, -27273042329618L, -27273042329616L, -27273042329623L, false), new ShapeFormula("x6", (byte)1, -27273042329610L, 0L, -27273042329621L, false), new ShapeFormula("hd2", (byte)0, -27273042329603L, 1L, 2L, true), new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new ShapeFormula("ssd32", (byte)0, -27273042329604L, 1L, 32L, true), new ShapeFormula("ssd16", (byte)0, -27273042329604L, 1L, 16L, true), new ShapeFormula("ssd8", (byte)0, -27273042329604L, 1L, 8L, true) }, new GuideEntry[] { new GuideEntry(-27273042329617L, -27273042329609L, -27273042329624L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329625L), new GuideEntry(-27273042329617L, -27273042329611L, -27273042329626L), new GuideEntry(-27273042329610L, -27273042329607L, 0L) }, new ShapePath[] { new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329619L), new ShapePath(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329617L, -27273042329609L) }, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329619L, -27273042329627L, -27273042329619L, -27273042329627L, -27273042329620L, -27273042329608L, -27273042329620L, -27273042329628L, -27273042329619L, -27273042329629L, -27273042329619L, -27273042329629L, -27273042329620L, -27273042329628L, -27273042329620L, -27273042329615L, -27273042329619L, -27273042329617L, -27273042329619L, -27273042329617L, -27273042329609L, -27273042329610L, -27273042329607L, -27273042329617L, -27273042329611L, -27273042329617L, -27273042329620L, -27273042329615L, -27273042329620L }, 0L, 0L, (byte)1, true, true) }, new Range(-27273042329615L, -27273042329619L), new Range(-27273042329622L, -27273042329620L));
	}
}
