/*
 * Registers five line cap codes, 1 through 5, with EnumBase under PascalCase names. UNSPECIFIED is
 * 1, so 0 is not a registered cap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class LineCapStyle extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int UNSPECIFIED = 1;
	public static final int BUTT = 2;
	public static final int ROUND = 3;
	public static final int PROJECTING_SQUARE = 4;
	public static final int TRIANGLE = 5;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(LineCapStyle.class, java.lang.Integer.class)
		{
			{
				addConstant("Unspecified", UNSPECIFIED);
				addConstant("Butt", BUTT);
				addConstant("Round", ROUND);
				addConstant("ProjectingSquare", PROJECTING_SQUARE);
				addConstant("Triangle", TRIANGLE);
			}
		});
	}
	
	/**
	 * Private, so the class only holds constants.
	 */
	private LineCapStyle()
	{
	}
}
