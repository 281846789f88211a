/*
 * Registers five horizontal text alignment codes, 0 through 4, with EnumBase under PascalCase
 * names. 0 is the normal setting and 4 the continuous one, with left, centre and right in between.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class HorizontalTextAlignment extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int NORMAL_HORIZONTAL = 0;
	public static final int LEFT = 1;
	public static final int CENTRE = 2;
	public static final int RIGHT = 3;
	public static final int CONTINUOUS_HORIZONTAL = 4;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(HorizontalTextAlignment.class, java.lang.Integer.class)
		{
			{
				addConstant("NormalHorizontal", NORMAL_HORIZONTAL);
				addConstant("Left", LEFT);
				addConstant("Centre", CENTRE);
				addConstant("Right", RIGHT);
				addConstant("ContinuousHorizontal", CONTINUOUS_HORIZONTAL);
			}
		});
	}
	
	/**
	 * Private, so the class only holds constants.
	 */
	private HorizontalTextAlignment()
	{
	}
}
