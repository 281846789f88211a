/*
 * Defines seven int codes and registers each name with the same Integer value through EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FillStyle extends EnumBase
{
	private FillStyle()
	{

	}

	static
	{
		EnumBase.register(new EnumBuilder(FillStyle.class, Integer.class)
		{
			{
				addConstant("HOLLOW", 0);
				addConstant("SOLID", 1);
				addConstant("PATTERN", 2);
				addConstant("HATCH", 3);
				addConstant("EMPTY", 4);
				addConstant("GEOMETRIC_PATTERN", 5);
				addConstant("INTERPOLATED", 6);
			}
		});
	}

	/**
	 * Codes start at 0 with HOLLOW and run to 6, and each must equal the value registered for its
	 * name above.
	 */
	public static final int HOLLOW = 0;
	public static final int SOLID = 1;
	public static final int PATTERN = 2;
	public static final int HATCH = 3;
	public static final int EMPTY = 4;
	public static final int GEOMETRIC_PATTERN = 5;
	public static final int INTERPOLATED = 6;
}
