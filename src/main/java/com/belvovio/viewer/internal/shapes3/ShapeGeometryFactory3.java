/*
 * Assembles one preset shape geometry from fixed tables: three adjustment values, fourteen guide
 * formulas, three path descriptors and one primitive path, plus two coordinate ranges. Nothing is
 * computed here. Each table is a literal passed straight into the PresetGeometry2 constructor,
 * with null in its third slot, so changing the geometry means editing these literals.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryFactory3
{
	/**
	 * Creates new arrays and a new PresetGeometry2 on each call, so results from separate calls
	 * share no objects built here. All three adjustment values start at 50000. Guides are listed
	 * in array order rather than name order, with x3, x6 and y4 first. PresetGeometry2 receives
	 * that array as is, so reordering entries changes what it sees. Each guide takes a name, a
	 * byte code, two long operands, a third numeric argument and false. The three guides with code
	 * 0 take 100000 as that argument and the others take 2. The primitive path pairs five command
	 * bytes with twenty-six long values and sets both trailing flags to true.
	 */
	public static PresetGeometry2 buildGeometry()
	{
		//--- adjustment values
		AdjustValue2 toothTrimRatio[] = new AdjustValue2[]
            {
                new AdjustValue2("adj1", 50000),
                new AdjustValue2("adj2", 50000),
                new AdjustValue2("adj3", 50000)
            };

		//--- geometry guides
		ShapeFormula toothAngleLimit[] = new ShapeFormula[]
            {
                new ShapeFormula("x3", (byte)0, -+27273042329602L, +27273042316901L, 100000, false),
                new ShapeFormula("x6", (byte)0, -+27273042329602L, +27273042316903L, 100000, false),
                new ShapeFormula("x1", (byte)2, -+27273042329612L, -+27273042329613L, 2, false),
                new ShapeFormula("x2", (byte)2, -+27273042329608L, -+27273042329612L, 2, false),
                new ShapeFormula("x4", (byte)2, -+27273042329612L, -+27273042329614L, 2, false),
                new ShapeFormula("x5", (byte)2, -+27273042329613L, -+27273042329614L, 2, false),
                new ShapeFormula("x7", (byte)2, -+27273042329613L, -+27273042329610L, 2, false),
                new ShapeFormula("y4", (byte)0, -+27273042329603L, +27273042316902L, 100000, false),
                new ShapeFormula("y1", (byte)2, -+27273042329609L, -+27273042329619L, 2, false),
                new ShapeFormula("y2", (byte)2, -+27273042329609L, -+27273042329620L, 2, false),
                new ShapeFormula("y3", (byte)2, -+27273042329620L, -+27273042329619L, 2, false),
                new ShapeFormula("y5", (byte)2, -+27273042329611L, -+27273042329619L, 2, false),
                new ShapeFormula("y6", (byte)2, -+27273042329623L, -+27273042329619L, 2, false),
                new ShapeFormula("y7", (byte)2, -+27273042329623L, -+27273042329611L, 2, false)
            };

		//--- shape paths descriptors
		ShapePath[] toothPeaks = new ShapePath[]
            {
                new ShapePath(false,
                    +27273042316901L, -2147483647, 2147483647, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -+27273042329612L, -+27273042329620L),

                new ShapePath(false,
                    Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, +27273042316902L, -2147483647, 2147483647,
                    -+27273042329614L, -+27273042329619L),

                new ShapePath(false,
                    +27273042316903L, -2147483647, 2147483647, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -+27273042329613L, -+27273042329623L)
            };

		//--- primitive path descriptors
		PresetPath[] cogPath = new PresetPath[]
            {
                new PresetPath(
                    (new byte[]{1, 5, 5, 5, 5}),
                    (new long[]{-+27273042329608L, -+27273042329609L, -+27273042329615L, -+27273042329609L, -+27273042329612L, -+27273042329621L, -+27273042329612L, -+27273042329620L, -+27273042329612L, -+27273042329622L, -+27273042329616L, -+27273042329619L,
                                -+27273042329614L, -+27273042329619L, -+27273042329617L, -+27273042329619L, -+27273042329613L, -+27273042329624L, -+27273042329613L, -+27273042329623L, -+27273042329613L, -+27273042329625L, -+27273042329618L, -+27273042329611L,
                                -+27273042329610L, -+27273042329611L}),
                    0, 0, (byte)0, true, true
                )
            };

		//--- coordinate boundaries
		return new PresetGeometry2(toothTrimRatio, toothAngleLimit, null, toothPeaks, cogPath,
            new Range(-+27273042329608L, -+27273042329609L), new Range(-+27273042329610L, -+27273042329611L));
	}
}
