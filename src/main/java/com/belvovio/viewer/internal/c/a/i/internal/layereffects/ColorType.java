/*
 * Holds eight short color constants, from NO_COLOR 0 to GRAY 7. When the class loads, it registers
 * each one with its display name in EnumBase. The private constructor keeps instances from being
 * made.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorType extends EnumBase
{
	private static final class ColorTypeInfo extends EnumBase.PlainEnumInfo
	{
		ColorTypeInfo()
		{
			// Registers the constants as Short values, which matches the short fields they come
			// from.
			super(ColorType.class, Short.class);

			addConstant("NoColor", NO_COLOR);
			addConstant("Red", RED);
			addConstant("Orange", ORANGE);
			addConstant("Yellow", YELLOW);
			addConstant("Green", GREEN);
			addConstant("Blue", BLUE);
			addConstant("Violet", VIOLET);
			addConstant("Gray", GRAY);
		}
	}
	public static final short NO_COLOR = 0;
	public static final short RED = 1;
	public static final short ORANGE = 2;
	public static final short YELLOW = 3;
	public static final short GREEN = 4;
	public static final short BLUE = 5;
	public static final short VIOLET = 6;
	public static final short GRAY = 7;

	static
	{
		register(new ColorType.ColorTypeInfo());
	}

	private ColorType()
	{
	}
}
