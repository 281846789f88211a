/*
 * Defines three integer resolution unit codes, 1 to 3, and registers each with EnumBase under a
 * capitalized name when the class is initialized. Code 1 is the unitless case, so no unit has code
 * 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents image resolution units.
 */
public final class ResolutionUnit extends EnumBase {
	/**
	 * No resolution units.
	 */
	public static final int none = 0x1;
	/**
	 * Inches resolution units.
	 */
	public static final int inch = 0x2;
	/**
	 * Centimeters resolution units.
	 */
	public static final int cm = 0x3;

	static {
		// Registration happens in the static initializer, so the names exist as soon as the class
		// is initialized.
		register(new ConstantEnumBuilder(ResolutionUnit.class, Integer.class) {
			{
				addConstant("None", (long) none);
				addConstant("Inch", (long) inch);
				addConstant("Cm", (long) cm);
			}
		});
    }

    private ResolutionUnit() {
    }
}
