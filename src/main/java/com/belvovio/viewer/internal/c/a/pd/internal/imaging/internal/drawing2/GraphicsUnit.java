/*
 * Integer codes for graphics measurement units, each registered with EnumBase under its name when
 * the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GraphicsUnit extends EnumBase {
	static
	{
		// The fields are compile-time constants, so reading one from another class inlines the
		// value and does not by itself run this registration.
		EnumBase.register(new ConstantEnumBuilder(GraphicsUnit.class, Integer.class)
		{
			{
				addConstant("Display", Display);
				addConstant("Document", Document);
				addConstant("Em", Em);
				addConstant("Inch", Inch);
				addConstant("Millimeter", Millimeter);
				addConstant("Pixel", Pixel);
				addConstant("Point", Point);
				addConstant("World", World);
			}
		});
	}

	public static final int Display = 1;

	public static final int Document = 5;

	public static final int Em = 32;

	public static final int Inch = 4;

	public static final int Millimeter = 6;

	public static final int Pixel = 2;

	public static final int Point = 3;

	public static final int World = 0;
}
