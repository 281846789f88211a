/*
 * Integer constants for color types, Foreground 0, Background 1 and UserColor 2; the class has no
 * instances. When the class initializes, its static block registers these names and values with
 * EnumBase under the Integer type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.lang.EnumBase;

public final class ColorType extends EnumBase
{
	public static final int FOREGROUND = 0;
	public static final int BACKGROUND = 1;
	public static final int USER_COLOR = 2;

	static
	{
		EnumBase.register(new ColorTypeInfo());
	}

	private ColorType()
	{
	}

	private static final class ColorTypeInfo extends EnumBase.ConstantEntry
	{
		ColorTypeInfo()
		{
			super(ColorType.class, Integer.class);
			this.addConstant("Foreground", 0L);
			this.addConstant("Background", 1L);
			this.addConstant("UserColor", 2L);
		}

	}

}
