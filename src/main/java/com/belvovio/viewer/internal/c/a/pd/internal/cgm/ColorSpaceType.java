/*
 * Defines five int codes, 1 to 5, and registers each name with the same Integer value through
 * EnumBase, so the static block and the constants must list the same pairs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ColorSpaceType extends EnumBase
{
	private ColorSpaceType()
	{
	}

	static
	{
		EnumBase.register(new EnumBuilder(ColorSpaceType.class, Integer.class)
		{
			{
				addConstant("RGB", 1);
				addConstant("CIELAB", 2);
				addConstant("CIELUV", 3);
				addConstant("CMYK", 4);
				addConstant("RGB_RELATED", 5);
			}
		});
	}

	/**
	 * ImageParameters.getChannelCount turns RGB into 3 channels, CMYK into 4, and the other three
	 * codes into -1.
	 */
	public static final int RGB = 1;
	public static final int CIELAB = 2;
	public static final int CIELUV = 3;
	public static final int CMYK = 4;
	public static final int RGB_RELATED = 5;
}
