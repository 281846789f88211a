/*
 * Defines four int codes, 1 to 4, and registers each name with the same Integer value through
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LineJoin extends EnumBase
{
	private LineJoin()
	{

	}

	static
	{
		EnumBase.register(new EnumBuilder(LineJoin.class, Integer.class)
		{
			{
				addConstant("UNSPECIFIED", 1);
				addConstant("MITRE", 2);
				addConstant("ROUND", 3);
				addConstant("BEVEL", 4);
			}
		});
	}

	/**
	 * Starts at 1 with UNSPECIFIED, so 0 has no name.
	 */
	public static final int UNSPECIFIED = 1;
	public static final int MITRE = 2;
	public static final int ROUND = 3;
	public static final int BEVEL = 4;
}
