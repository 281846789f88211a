/*
 * Registers six hatch style codes, 1 through 6, with EnumBase under upper snake case names.
 * Because values start at 1, 0 is not among them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class HatchStyle extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	/**
	 * Styles 1 to 4 are single line directions. Styles 5 and 6 are the two crosshatch combinations
	 * of those directions.
	 */
	public static final int HORIZONTAL_LINES = 1;
	public static final int VERTICAL_LINES = 2;
	public static final int POSITIVE_SLOPE_LINES = 3;
	public static final int NEGATIVE_SLOPE_LINES = 4;
	public static final int HORIZONTAL_VERTICAL_CROSSHATCH = 5;
	public static final int POSITIVE_NEGATIVE_CROSSHATCH = 6;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(HatchStyle.class, java.lang.Integer.class)
		{
			{
				addConstant("HORIZONTAL_LINES", HORIZONTAL_LINES);
				addConstant("VERTICAL_LINES", VERTICAL_LINES);
				addConstant("POSITIVE_SLOPE_LINES", POSITIVE_SLOPE_LINES);
				addConstant("NEGATIVE_SLOPE_LINES", NEGATIVE_SLOPE_LINES);
				addConstant("HORIZONTAL_VERTICAL_CROSSHATCH", HORIZONTAL_VERTICAL_CROSSHATCH);
				addConstant("POSITIVE_NEGATIVE_CROSSHATCH", POSITIVE_NEGATIVE_CROSSHATCH);
			}
		});
	}
	
	/**
	 * Private, so the class only holds constants.
	 */
	private HatchStyle()
	{
	}
}
