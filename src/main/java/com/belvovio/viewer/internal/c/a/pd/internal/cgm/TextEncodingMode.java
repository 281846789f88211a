package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Values start at 0. The names registered with EnumBase must keep the same numbers as the int
 * constants below.
 */
public final class TextEncodingMode extends EnumBase
{
	private TextEncodingMode()
	{
	}

	static
	{
		EnumBase.register(new EnumBuilder(TextEncodingMode.class, Integer.class)
		{
			{
				addConstant("BASIC_7_BIT", 0);
				addConstant("BASIC_8_BIT", 1);
				addConstant("EXTENDED_7_BIT", 2);
				addConstant("EXTENDED_8_BIT", 3);
			}
		});
	}

	public static final int BASIC_7_BIT = 0;
	public static final int BASIC_8_BIT = 1;
	public static final int EXTENDED_7_BIT = 2;
	public static final int EXTENDED_8_BIT = 3;
}
