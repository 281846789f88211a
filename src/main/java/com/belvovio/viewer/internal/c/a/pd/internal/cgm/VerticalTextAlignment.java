/*
 * Registers seven vertical text alignment codes, 0 through 6, with EnumBase under PascalCase
 * names. 0 is the normal setting and 6 the continuous one, with top, cap, half, base and bottom
 * taking 1 to 5 in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class VerticalTextAlignment extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int NORMAL_VERTICAL = 0;
	public static final int TOP = 1;
	public static final int CAP = 2;
	public static final int HALF = 3;
	public static final int BASE = 4;
	public static final int BOTTOM = 5;
	public static final int CONTINUOUS_VERTICAL = 6;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(VerticalTextAlignment.class, java.lang.Integer.class)
		{
			{
				addConstant("NormalVertical", NORMAL_VERTICAL);
				addConstant("Top", TOP);
				addConstant("Cap", CAP);
				addConstant("Half", HALF);
				addConstant("Base", BASE);
				addConstant("Bottom", BOTTOM);
				addConstant("ContinuousVertical", CONTINUOUS_VERTICAL);
			}
		});
	}
	
	/**
	 * Private, so the class only holds constants.
	 */
	private VerticalTextAlignment()
	{
	}
}
