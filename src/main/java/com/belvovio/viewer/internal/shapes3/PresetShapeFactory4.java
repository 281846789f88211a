/*
 * Builds one fixed preset shape geometry and returns it as a PresetGeometry2. The single static
 * method fills literal tables in a set sequence: three adjust values that all start at 25000,
 * named shape formulas, guide entries, three shape paths, one preset path given as a byte array
 * plus a long array, and two Range values for the connection-point limit and the text rectangle.
 * It then hands them all, in that same sequence, to the PresetGeometry2 constructor. Nothing is
 * read from outside and no state is kept between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields and no constructor of its own, and its package-private access limits callers to
 * the shapes3 package.
 */
class PresetShapeFactory4
{
	/**
	 * Every call allocates new arrays and objects, so geometries from separate calls share no
	 * array instance. Only the final three formulas set the last constructor flag to true. The
	 * three ShapePath entries each fill one group of three middle slots and put Long.MAX_VALUE in
	 * every slot of the other group. The single PresetPath ends its byte array with 0x00 and sets
	 * both of its trailing booleans to true.
	 */
	public static PresetGeometry2 createPresetGeometry()
	{
		// Define the adjust value list
		AdjustValue2[] adjustValueList = new AdjustValue2[] {
			new AdjustValue2("adj1", 25000L),
			new AdjustValue2("adj2", 25000L),
			new AdjustValue2("adj3", 25000L)
		};

		// Define the shape formula list
		ShapeFormula[] shapeFormulaList = new ShapeFormula[] {
			new ShapeFormula("a2", (byte) 11, 0, 27273042316902L, 50000L, false),
			new ShapeFormula("maxAdj1", (byte) (0), -27273042329612L, 2L, 1L, false),
			new ShapeFormula("a1", (byte) 11, 0, 27273042316901L, -27273042329613L, false),
			new ShapeFormula("maxAdj3", (byte) 1, 100000L, 0L, -27273042329613L, false),
			new ShapeFormula("a3", (byte) 11, 0, 27273042316903L, -27273042329615L, false),
			new ShapeFormula("x1", (byte) (0), -27273042329604L, -27273042329616L, 100000L, false),
			new ShapeFormula("dx2", (byte) 0, -27273042329604L, -27273042329612L, 50000L, false),
			new ShapeFormula("x2", (byte) 1, -27273042329610L, 0L, -27273042329618L, false),
			new ShapeFormula("y2", (byte) 1, -27273042329611L, 0L, -27273042329618L, false),
			new ShapeFormula("dx4", (byte) (0), -27273042329604L, -27273042329612L, 100000L, false),
			new ShapeFormula("x4", (byte) (1), -27273042329610L, 0L, -27273042329621L, false),
			new ShapeFormula("y4", (byte) (1), -27273042329611L, 0L, -27273042329621L, false),
			new ShapeFormula("dx3", (byte) 0, -27273042329604L, -27273042329614L, 200000L, false),
			new ShapeFormula("x3", (byte) (1), -27273042329622L, 0L, -27273042329624L, false),
			new ShapeFormula("x5", (byte) (1), -27273042329622L, -27273042329624L, 0L, false),
			new ShapeFormula("y3", (byte) 1, -27273042329623L, 0L, -27273042329624L, false),
			new ShapeFormula("y5", (byte) 1, -27273042329623L, -27273042329624L, 0L, false),
			new ShapeFormula("il", (byte) (0), -27273042329624L, -27273042329617L, -27273042329621L, false),
			new ShapeFormula("cx1", (byte) (2), -27273042329617L, -27273042329626L, 2L, false),
			new ShapeFormula("cy1", (byte) (2), -27273042329617L, -27273042329628L, 2L, false),
			new ShapeFormula("3cd4", (byte) (0), -27273042329601L, 3L, 4L, true),
			new ShapeFormula("cd2", (byte) (0), -27273042329601L, 1L, 2L, true),
			new ShapeFormula("cd4", (byte) (0), -27273042329601L, 1L, 4L, true)
		};

		// Define the guide list
		GuideEntry[] guideList = new GuideEntry[] {
			new GuideEntry(-27273042329622L, -27273042329609L, -27273042329632L),
			new GuideEntry(-27273042329619L, -27273042329617L, -27273042329633L),
			new GuideEntry(-27273042329617L, -27273042329620L, -27273042329632L),
			new GuideEntry(-27273042329608L, -27273042329623L, -27273042329633L),
			new GuideEntry(-27273042329617L, -27273042329611L, -27273042329634L),
			new GuideEntry(-27273042329630L, -27273042329628L, -27273042329634L),
			new GuideEntry(-27273042329626L, -27273042329631L, 0),
			new GuideEntry(-27273042329610L, -27273042329617L, 0)
		};

		// Define the shape path list
		ShapePath[] pathLst = new ShapePath[] {
			new ShapePath(
				false,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				27273042316901L,
				0L,
				-27273042329613L,
				-27273042329625L,
				-27273042329627L
				),
			new ShapePath(
				false,
				27273042316902L,
				0L,
				50000L,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				-27273042329619L,
				-27273042329609L
				),
			new ShapePath(
				false,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				Long.MAX_VALUE,
				27273042316903L,
				0L,
				-27273042329615L,
				-27273042329625L,
				-27273042329617L
				)
		};

		// Define the preset geometry path list
		PresetPath[] shapePathList = new PresetPath[] {
			new PresetPath(
				new byte[] {
					0x01,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x02,
					0x00},
				new long[] {
					-27273042329608L,
					-27273042329623L,
					-27273042329617L,
					-27273042329620L,
					-27273042329617L,
					-27273042329627L,
					-27273042329625L,
					-27273042329627L,
					-27273042329625L,
					-27273042329617L,
					-27273042329619L,
					-27273042329617L,
					-27273042329622L,
					-27273042329609L,
					-27273042329610L,
					-27273042329617L,
					-27273042329626L,
					-27273042329617L,
					-27273042329626L,
					-27273042329628L,
					-27273042329617L,
					-27273042329628L,
					-27273042329617L,
					-27273042329611L},
				0,
				0,
				(byte) 1,
				true,
				true
				)
		};

		// Define the connection point range limit list
		Range connPtRangeLimitLst = new Range(-27273042329629L, -27273042329627L);
		// The text rectangle is passed as a Range of two values, the same type used for the
		// connection-point limit, and the two go last to the constructor.
		Range textRect = new Range(-27273042329622L, -27273042329628L);

		// Define the preset geometry
		return new PresetGeometry2(
			adjustValueList,
			shapeFormulaList,
			guideList,
			pathLst,
			shapePathList,
			connPtRangeLimitLst,
			textRect);
	}
}
