/*
 * Registers the four number encodings with EnumBase: floating point at 0 and 1, fixed point at 2
 * and 3, each pair in 32 then 64 bit order. FloatAttribute compares the parameters' mode against
 * these values to choose its reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class NumberRepresentation extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int FLOATING_POINT_32BIT = 0;
	public static final int FLOATING_POINT_64BIT = 1;
	public static final int FIXED_POINT_32BIT = 2;
	public static final int FIXED_POINT_64BIT = 3;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(NumberRepresentation.class, java.lang.Integer.class)
		{
			{
				addConstant("FLOATING_POINT_32BIT", FLOATING_POINT_32BIT);
				addConstant("FLOATING_POINT_64BIT", FLOATING_POINT_64BIT);
				addConstant("FIXED_POINT_32BIT", FIXED_POINT_32BIT);
				addConstant("FIXED_POINT_64BIT", FIXED_POINT_64BIT);
			}
		});
	}
	
	private NumberRepresentation()
	{
	}
}
