/*
 * Builds the fixed geometry description of the arc preset shape as one PresetGeometry2 assembled
 * entirely from literal tables: a single adjust value, a list of named guide formulas, four
 * ColorDefault entries, one ShapePath, one FunctionVariant and two Range values. Nothing is
 * computed here. Each call to create constructs new arrays and a new PresetGeometry2 with the same
 * contents, so the objects in one result are not shared with the result of another call.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Defines the Arc preset shape geometry.
 * 
 * @see PresetGeometry2
 */
class PresetArcDefinition {

	/**
	 * Creates a new Arc preset geometry definition.
	 * 
	 * @return the preset geometry for an arc shape
	 */
	public static PresetGeometry2 create() {
		// The constructor arguments come in a fixed order: adjust values, guide formulas, color
		// defaults, paths, function variants, then two ranges. The ellipse and rounded rectangle
		// definitions pass their arguments in the same order. The only adjust value is named adj,
		// with default 50000. Each ShapeFormula takes a name, a byte code, three long operands and
		// a boolean. Here only hd2, 3cd4, cd2 and cd4, placed last, pass true. Formula a and the
		// single ShapePath both carry 0 and 87500 next to the same large positive constant. The
		// FunctionVariant pairs four command bytes with ten long operands.
		return new PresetGeometry2(
				// Adjust values
				new AdjustValue2[] { new AdjustValue2("adj", 50000L) },

				// Guide formulas
				new ShapeFormula[] { new ShapeFormula("a", (byte) 11, 0L,
						27273042316901L, 87500L, false),
						new ShapeFormula("g0", (byte) 0, -27273042329604L,
								-27273042329612L, 100000L, false),
						new ShapeFormula("g0w", (byte) 0,
								-27273042329613L,
								-27273042329602L,
								-27273042329604L, false),
						new ShapeFormula("g1", (byte) 1, -27273042329604L,
								0L, -27273042329613L, false),
						new ShapeFormula("g2", (byte) 0, -27273042329613L,
								-27273042329613L,
								-27273042329615L, false),
						new ShapeFormula("g3", (byte) 0, -27273042329604L,
								-27273042329604L,
								-27273042329615L, false),
						new ShapeFormula("g4", (byte) 0, -27273042329617L,
								2L, 1L, false),
						new ShapeFormula("g5", (byte) 1, -27273042329618L,
								0L, -27273042329616L, false),
						new ShapeFormula("g6", (byte) 1, -27273042329619L,
								0L, -27273042329613L, false),
						new ShapeFormula("g6w", (byte) 0,
								-27273042329620L,
								-27273042329602L,
								-27273042329604L, false),
						new ShapeFormula("g7", (byte) 0, -27273042329619L,
								1L, 2L, false),
						new ShapeFormula("g8", (byte) 1, -27273042329622L,
								0L, -27273042329613L, false),
						new ShapeFormula("dy1", (byte) 0,
								-27273042329623L,
								-27273042329646L,
								-27273042329604L, false),
						new ShapeFormula("g10h", (byte) 1,
								-27273042329607L,
								0L,
								-27273042329624L, false),
						new ShapeFormula("g11h", (byte) 1,
								-27273042329607L,
								-27273042329624L,
								0L, false),
						new ShapeFormula("g12", (byte) 0, -27273042329613L,
								9598L, 32768L, false),
						new ShapeFormula("g12w", (byte) 0,
								-27273042329627L,
								-27273042329602L,
								-27273042329604L, false),
						new ShapeFormula("g13", (byte) 1,
								-27273042329604L,
								0L,
								-27273042329627L, false),
						new ShapeFormula("q1", (byte) 0, -27273042329604L,
								-27273042329604L, 1L, false),
						new ShapeFormula("q2", (byte) 0, -27273042329629L,
								-27273042329629L, 1L, false),
						new ShapeFormula("q3", (byte) 1, -27273042329630L,
								0L, -27273042329631L, false),
						new ShapeFormula("q4", (byte) 14,
								-27273042329632L,
								0L, 0L, false),
						new ShapeFormula("dy4", (byte) 0,
								-27273042329633L,
								-27273042329646L,
								-27273042329604L, false),
						new ShapeFormula("g15h", (byte) 1,
								-27273042329607L,
								0L,
								-27273042329634L, false),
						new ShapeFormula("g16h", (byte) 1,
								-27273042329607L,
								-27273042329634L,
								0L, false),
						new ShapeFormula("g17w", (byte) 1,
								-27273042329621L,
								0L,
								-27273042329614L, false),
						new ShapeFormula("g18w", (byte) 0,
								-27273042329637L,
								1L,
								2L, false),
						new ShapeFormula("dx2p", (byte) 1,
								-27273042329614L,
								-27273042329638L,
								-27273042329602L, false),
						new ShapeFormula("dx2", (byte) 0,
								-27273042329639L,
								-1L, 1L, false),
						new ShapeFormula("dy2", (byte) 0,
								-27273042329646L,
								-1L, 1L, false),
						new ShapeFormula("stAng1", (byte) 5,
								-27273042329640L,
								-27273042329641L,
								0L, false),
						new ShapeFormula("enAngp1", (byte) 5,
								-27273042329640L,
								-27273042329646L,
								0L, false),
						new ShapeFormula("enAng1", (byte) 1, -27273042329643L,
								0L, 21600000L, false),
						new ShapeFormula("swAng1", (byte) 1,
								-27273042329644L,
								0L,
								-27273042329642L, false),
						new ShapeFormula("hd2", (byte) 0, -27273042329603L,
								1L, 2L, true),
						new ShapeFormula("3cd4", (byte) 0, -27273042329601L,
								3L, 4L, true),
						new ShapeFormula("cd2", (byte) 0, -27273042329601L,
								1L, 2L, true),
						new ShapeFormula("cd4", (byte) 0, -27273042329601L,
								1L, 4L, true) },

				new ColorDefault[] {
						new ColorDefault(
								-27273042329610L,
								-27273042329609L,
								-27273042329647L),
						new ColorDefault(-27273042329608L, -27273042329607L,
								-27273042329648L),
						new ColorDefault(
								-27273042329610L,
								-27273042329611L,
								-27273042329649L),
						new ColorDefault(-27273042329614L, -27273042329607L,
								0L) },

				new ShapePath[] { new ShapePath(false, 27273042316901L, 0L,
						87500L, Long.MAX_VALUE,
						Long.MAX_VALUE, Long.MAX_VALUE,
						-27273042329614L, -27273042329607L) },

				new FunctionVariant[] {
						new FunctionVariant(
								new byte[] { 1, 3, 3, 0 },
								new long[] { -27273042329610L, -27273042329611L,
										-27273042329602L, -27273042329646L,
										-27273042329649L,
										-27273042329648L, -27273042329638L,
										-27273042329624L,
										-27273042329642L,
										-27273042329645L },
								0L, 0L, (byte) 1, true, true) },

				new Range(-27273042329628L, -27273042329635L),
				new Range(-27273042329614L, -27273042329636L));
	}
}
