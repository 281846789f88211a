/*
 * Defines five int codes, 1 to 5, and registers each name with the same Integer value through
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DashStyle extends EnumBase
{
	private DashStyle()
	{

	}

	static
	{
		EnumBase.register(new EnumBuilder(DashStyle.class, Integer.class)
		{
			{
				addConstant("SOLID", 1);
				addConstant("DASH", 2);
				addConstant("DOT", 3);
				addConstant("DASH_DOT", 4);
				addConstant("DASH_DOT_DOT", 5);
			}
		});
	}

	/**
	 * Codes run from 1 to 5, so 0 matches no registered name.
	 */
	public static final int SOLID = 1;
	public static final int DASH = 2;
	public static final int DOT = 3;
	public static final int DASH_DOT = 4;
	public static final int DASH_DOT_DOT = 5;
}
