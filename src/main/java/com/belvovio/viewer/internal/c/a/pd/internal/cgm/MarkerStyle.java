/*
 * Defines five int codes, 1 to 5, and registers each name with the same Integer value through
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class MarkerStyle extends EnumBase
{
	private MarkerStyle()
	{

	}

	static
	{
		EnumBase.register(new EnumBuilder(MarkerStyle.class, Integer.class)
		{
			{
				addConstant("DOT", 1);
				addConstant("PLUS", 2);
				addConstant("ASTERISK", 3);
				addConstant("CIRCLE", 4);
				addConstant("CROSS", 5);
			}
		});
	}

	/**
	 * Constants are scoped by class: MarkerStyle.DOT is 1 while DashStyle.DOT is 3, so always
	 * qualify the name.
	 */
	public static final int DOT = 1;
	public static final int PLUS = 2;
	public static final int ASTERISK = 3;
	public static final int CIRCLE = 4;
	public static final int CROSS = 5;
}
