/*
 * Builds another preset geometry as plain data for the PresetGeometry2 constructor. It passes
 * three adjust values ("adj" 34601, "hf" 102572, "vf" 105210), forty-three named formulas, seven
 * guide entries, one ShapePath, one PresetPath and two Ranges, in the same argument order that
 * PresetShapeDefinitions4 uses. The long operands are passed through unchanged; their meaning lies
 * with PresetGeometry2 and ShapeFormula. Nothing is computed or cached here.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds a single static factory method and no state, so concurrent callers share nothing.
 */
class PresetShapeFactory5 {

	/**
	 * Returns a freshly allocated geometry on every call, so editing the adjust values of one
	 * result, for example through AdjustValue2.setValue, leaves geometries built by other calls
	 * untouched.
	 */
	public static PresetGeometry2 createPresetGeometry() {
		// The dx and sdx formulas use the same three literal factors over 100000 (97493, 78183,
		// 43388). The dy and sdy formulas also share three literals, but sdy lists them as 90097,
		// 22252, 62349, whereas dy lists them as 62349, 22252, 90097. The last five formulas are
		// the only ones whose final flag is true. The PresetPath pairs fifteen command bytes with
		// twenty-eight long values. The first two guide entries are the only ones with 0 as their
		// third operand. The ShapePath has Long.MAX_VALUE in its first group of three operands.
		return new PresetGeometry2(
			/* avLst */
			new AdjustValue2[] {
				new AdjustValue2("adj", 34601L),
				new AdjustValue2("hf", 102572L),
				new AdjustValue2("vf", 105210L)
			},
			/* gdLst */
			new ShapeFormula[] {
				new ShapeFormula("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
				new ShapeFormula("swd2", (byte) 0, -27273042329650L, 27273042316902L, 100000L, false),
				new ShapeFormula("shd2", (byte) 0, -27273042329651L, 27273042316903L, 100000L, false),
				new ShapeFormula("svc", (byte) 0, -27273042329607L, 27273042316903L, 100000L, false),
				new ShapeFormula("dx1", (byte) 0, -27273042329613L, 97493L, 100000L, false),
				new ShapeFormula("dx2", (byte) 0, -27273042329613L, 78183L, 100000L, false),
				new ShapeFormula("dx3", (byte) 0, -27273042329613L, 43388L, 100000L, false),
				new ShapeFormula("dy1", (byte) 0, -27273042329614L, 62349L, 100000L, false),
				new ShapeFormula("dy2", (byte) 0, -27273042329614L, 22252L, 100000L, false),
				new ShapeFormula("dy3", (byte) 0, -27273042329614L, 90097L, 100000L, false),
				new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
				new ShapeFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
				new ShapeFormula("x3", (byte) 1, -27273042329606L, 0L, -27273042329618L, false),
				new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329618L, 0L, false),
				new ShapeFormula("x5", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
				new ShapeFormula("x6", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
				new ShapeFormula("y1", (byte) 1, -27273042329615L, 0L, -27273042329619L, false),
				new ShapeFormula("y2", (byte) 1, -27273042329615L, -27273042329620L, 0L, false),
				new ShapeFormula("y3", (byte) 1, -27273042329615L, -27273042329621L, 0L, false),
				new ShapeFormula("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000L, false),
				new ShapeFormula("ihd2", (byte) 0, -27273042329614L, -27273042329612L, 50000L, false),
				new ShapeFormula("sdx1", (byte) 0, -27273042329631L, 97493L, 100000L, false),
				new ShapeFormula("sdx2", (byte) 0, -27273042329631L, 78183L, 100000L, false),
				new ShapeFormula("sdx3", (byte) 0, -27273042329631L, 43388L, 100000L, false),
				new ShapeFormula("sx1", (byte) 1, -27273042329606L, 0L, -27273042329633L, false),
				new ShapeFormula("sx2", (byte) 1, -27273042329606L, 0L, -27273042329634L, false),
				new ShapeFormula("sx3", (byte) 1, -27273042329606L, 0L, -27273042329635L, false),
				new ShapeFormula("sx4", (byte) 1, -27273042329606L, -27273042329635L, 0L, false),
				new ShapeFormula("sx5", (byte) 1, -27273042329606L, -27273042329634L, 0L, false),
				new ShapeFormula("sx6", (byte) 1, -27273042329606L, -27273042329633L, 0L, false),
				new ShapeFormula("sdy1", (byte) 0, -27273042329632L, 90097L, 100000L, false),
				new ShapeFormula("sdy2", (byte) 0, -27273042329632L, 22252L, 100000L, false),
				new ShapeFormula("sdy3", (byte) 0, -27273042329632L, 62349L, 100000L, false),
				new ShapeFormula("sy1", (byte) 1, -27273042329615L, 0L, -27273042329642L, false),
				new ShapeFormula("sy2", (byte) 1, -27273042329615L, 0L, -27273042329643L, false),
				new ShapeFormula("sy3", (byte) 1, -27273042329615L, -27273042329644L, 0L, false),
				new ShapeFormula("sy4", (byte) 1, -27273042329615L, -27273042329632L, 0L, false),
				new ShapeFormula("yAdj", (byte) 1, -27273042329615L, 0L, -27273042329632L, false),
				new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
				new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
				new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
				new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
				new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
			},
			new GuideEntry[] {
				new GuideEntry(-27273042329626L, -27273042329628L, 0L),
				new GuideEntry(-27273042329627L, -27273042329629L, 0L),
				new GuideEntry(-27273042329625L, -27273042329630L, -27273042329652L),
				new GuideEntry(-27273042329624L, -27273042329630L, -27273042329652L),
				new GuideEntry(-27273042329622L, -27273042329629L, -27273042329653L),
				new GuideEntry(-27273042329623L, -27273042329628L, -27273042329653L),
				new GuideEntry(-27273042329606L, -27273042329609L, -27273042329654L),
			},
			new ShapePath[] {
				new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
					27273042316901L, 0L, 50000L, -27273042329606L, -27273042329649L),
			},
			new PresetPath[] {
				new PresetPath(
					new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
					new long[] {
						-27273042329622L, -27273042329629L,
						-27273042329636L, -27273042329646L,
						-27273042329623L, -27273042329628L,
						-27273042329638L, -27273042329645L,
						-27273042329606L, -27273042329609L,
						-27273042329639L, -27273042329645L,
						-27273042329626L, -27273042329628L,
						-27273042329641L, -27273042329646L,
						-27273042329627L, -27273042329629L,
						-27273042329640L, -27273042329647L,
						-27273042329625L, -27273042329630L,
						-27273042329606L, -27273042329648L,
						-27273042329624L, -27273042329630L,
						-27273042329637L, -27273042329647L,
					},
					0L, 0L, (byte) 1, true, true
				),
			},
			new Range(-27273042329637L, -27273042329645L),
			new Range(-27273042329640L, -27273042329647L)
		);
	}
}
