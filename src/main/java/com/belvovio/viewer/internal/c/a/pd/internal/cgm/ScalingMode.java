/*
 * Registers four scaling codes, 0 through 3, with EnumBase in the order absolute, scaled,
 * fractional, MM, under names spelled as the fields are.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class ScalingMode extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	public static final int ABSOLUTE = 0;
	public static final int SCALED = 1;
	public static final int FRACTIONAL = 2;
	public static final int MM = 3;
	
	static
	{
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(ScalingMode.class, java.lang.Integer.class)
		{
			{
				addConstant("ABSOLUTE", ABSOLUTE);
				addConstant("SCALED", SCALED);
				addConstant("FRACTIONAL", FRACTIONAL);
				addConstant("MM", MM);
			}
		});
	}
	
	private ScalingMode()
	{
	}
}
