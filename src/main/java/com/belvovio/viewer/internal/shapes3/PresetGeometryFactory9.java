/*
 * Builds a new PresetGeometry2 from fixed tables on each call, with no state. It passes an empty
 * adjust-value array and fourteen named function definitions, four of which carry a true final
 * flag. It also passes two guide entries, a null argument and one preset path. The path has a
 * four-byte command list, fourteen long operands and two true flags. Two Range values complete the
 * arguments. The long constants recur across definitions, guides and the path operands, so
 * changing one entry can affect entries that reuse the same value.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory9
{
	public static PresetGeometry2 createPresetGeometry()
	{
		return new PresetGeometry2(new AdjustValue2[] {}, new FunctionDefinition[] { new FunctionDefinition("dx1", (byte)0, -27273042329602L, 49, 48, false), new FunctionDefinition("dx2", (byte)0, -27273042329602L, 10, 48, false), new FunctionDefinition("x1", (byte)1, -27273042329606L, 0, -27273042329612L, false),
			new FunctionDefinition("x2", (byte)1, -27273042329606L, 0, -27273042329613L, false), new FunctionDefinition("x3", (byte)1, -27273042329606L, -27273042329613L, 0, false), new FunctionDefinition("x4", (byte)1, -27273042329606L, -27273042329612L, 0, false),
			new FunctionDefinition("y1", (byte)1, -27273042329609L, 0, -27273042329622L, false), new FunctionDefinition("il", (byte)0, -27273042329602L, 1, 6, false),
			new FunctionDefinition("ir", (byte)0, -27273042329602L, 5, 6, false), new FunctionDefinition("ib", (byte)0, -27273042329603L, 2, 3, false),
			new FunctionDefinition("hd3", (byte)0, -27273042329603L, 1, 3, true), new FunctionDefinition("hd4", (byte)0, -27273042329603L, 1, 4, true),
			new FunctionDefinition("3cd4", (byte)0, -27273042329601L, 3, 4, true),
			new FunctionDefinition("cd4", (byte)0, -27273042329601L, 1, 4, true) }, new GuideEntry[] { new GuideEntry(-27273042329606L, -27273042329623L, -27273042329624L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L) }, null, new PresetPath[] { new PresetPath(new byte[] { (byte)1, (byte)5, (byte)5, (byte)0 },
				new long[] { -27273042329606L, -27273042329623L, -27273042329616L, -27273042329618L, -27273042329617L, -27273042329623L, -27273042329606L, -27273042329611L, -27273042329614L, -27273042329623L, -27273042329615L, -27273042329618L, -27273042329606L, -27273042329623L }, 0L, 0L, (byte)1, true, true) }, new Range(-27273042329619L, -27273042329623L), new Range(-27273042329620L, -27273042329621L));
	}
}
