/*
 * Defines six integer color-type constants, 0 through 5, and in a static initializer registers
 * each with EnumBase under a display name so the values can be handled as a named enumeration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ColorType extends EnumBase
{

	public static final int GRAYSCALE = 0;

	public static final int BGR = 0x1;

	public static final int RGB = 0x2;

	public static final int YCBCR = 0x3;

	public static final int CMYK = 0x4;

	public static final int YCCK = 0x5;
	static {
		EnumBase.register(new EnumBuilder(ColorType.class, Integer.class)
		{
			{
				addConstant("Grayscale", 0L);
				addConstant("BGR", 1L);
				addConstant("RGB", 2L);
				addConstant("YCbCr", 3L);
				addConstant("CMYK", 4L);
				addConstant("YCCK", 5L);
			}
		});
	}

	private ColorType(){}

}
