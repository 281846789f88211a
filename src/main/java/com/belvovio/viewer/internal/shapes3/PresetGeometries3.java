/*
 * Builds one preset geometry from constant tables: two adjust defaults, eighteen named
 * FunctionDefinition entries, six GuideEntry items, two LabelEntry items, one FunctionVariant and
 * two Range values, all passed straight to the PresetGeometry2 constructor. Each call creates new
 * arrays and a new geometry, so no instance is shared between callers.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometries3
{
	/**
	 * Takes no input and reads no state, so every call returns an equal but separate geometry.
	 */
	public static PresetGeometry2 createPresetGeometry()
	{
		// The adjust defaults are 23520 for adj1 and 11760 for adj2, so adj2 starts at exactly
		// half of adj1. Each FunctionDefinition gives a name, a byte selector and three long
		// operands; only the last three (cd4, cd2, 3cd4) pass true as the final flag. Each
		// LabelEntry fills its second to fourth arguments with (1L << 63) - 1, which equals
		// Long.MAX_VALUE.
		return new PresetGeometry2(new EmptyEntry[] {new EmptyEntry("adj1", 23520),
				new EmptyEntry("adj2", 11760)},
				new FunctionDefinition[]
				{
						new FunctionDefinition("a1", (byte) 11, 0, 27273042316901L, 36745, false),
						new FunctionDefinition("2a1", (byte) 0, -27273042329612L, 2, 1, false),
						new FunctionDefinition("mAdj2", (byte) 1, 100000, 0, -27273042329613L, false),
						new FunctionDefinition("a2", (byte) 11, 0, 27273042316902L, -27273042329614L, false),
						new FunctionDefinition("dy1", (byte) 0, -27273042329603L, -27273042329612L, 100000, false),
						new FunctionDefinition("dy2", (byte) 0, -27273042329603L, -27273042329615L, 200000, false),
						new FunctionDefinition("dx1", (byte) 0, -27273042329602L, 73490, 200000, false),
						new FunctionDefinition("y2", (byte) 1, -27273042329607L, 0, -27273042329617L, false),
						new FunctionDefinition("y3", (byte) 1, -27273042329607L, -27273042329617L, 0, false),
						new FunctionDefinition("y1", (byte) 1, -27273042329619L, 0, -27273042329616L, false),
						new FunctionDefinition("y4", (byte) 1, -27273042329620L, -27273042329616L, 0, false),
						new FunctionDefinition("x1", (byte) 1, -27273042329606L, 0, -27273042329618L, false),
						new FunctionDefinition("x2", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
						new FunctionDefinition("yC1", (byte) 2, -27273042329621L, -27273042329619L, 2, false),
						new FunctionDefinition("yC2", (byte) 2, -27273042329620L, -27273042329622L, 2, false),
						new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1, 4, true),
						new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1, 2, true),
						new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3, 4, true)},
				new GuideEntry[]
				{
						new GuideEntry(-27273042329624L, -27273042329625L, 0),
						new GuideEntry(-27273042329624L, -27273042329626L, 0),
						new GuideEntry(-27273042329606L, -27273042329622L, -27273042329627L),
						new GuideEntry(-27273042329623L, -27273042329625L, -27273042329628L),
						new GuideEntry(-27273042329623L, -27273042329626L, -27273042329628L),
						new GuideEntry(-27273042329606L, -27273042329621L, -27273042329629L)},
				new LabelEntry[]
				{
						new LabelEntry(false, (1L << 63) - 1, (1L << 63) - 1, (1L << 63) - 1,
								27273042316901L, 0, 36745,
								-27273042329608L, -27273042329621L),
						new LabelEntry(false, (1L << 63) - 1, (1L << 63) - 1, (1L << 63) - 1,
								27273042316902L, 0, -27273042329614L,
								-27273042329610L, -27273042329619L)},
				new FunctionVariant[]
				{
						new FunctionVariant(new byte[]
						{1, 2, 2, 2, 0, 1, 2, 2, 2, 0}, new long[]
						{-27273042329623L, -27273042329621L, -27273042329624L, -27273042329621L, -27273042329624L,
								-27273042329619L, -27273042329623L, -27273042329619L, -27273042329623L, -27273042329620L,
								-27273042329624L, -27273042329620L, -27273042329624L, -27273042329622L, -27273042329623L,
								-27273042329622L}, 0, 0, (byte) 1, true, true)
				}, new Range(-27273042329623L, -27273042329621L), new Range(-27273042329624L, -27273042329622L));
	}
}
