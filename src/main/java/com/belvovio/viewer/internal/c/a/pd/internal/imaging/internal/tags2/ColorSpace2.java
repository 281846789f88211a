/*
 * Defines three integer color space codes and, during class initialization, registers each with
 * EnumBase under a display name. The builder is given ColorSpace2 and Integer as its class and
 * value types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents image colorspace specification.
 */
public final class ColorSpace2 extends EnumBase {
	/**
	 * Standard RGB.
	 */
	public static final int sRgb = 1;
	/**
	 * Adobe RGB.
	 */
	public static final int adobeRgb = 2;
	/**
	 * The uncalibrated
	 */
	public static final int uncalibrated = 65535;

	static {
		register(new ConstantEnumBuilder(ColorSpace2.class, Integer.class) {
			{
				addConstant("sRGB", (long) sRgb);
				addConstant("AdobeRGB", (long) adobeRgb);
				// The last code is 65535, far from 1 and 2, so registered codes need not be
				// contiguous.
				addConstant("Uncalibrated", (long) uncalibrated);
			}
		});
    }

    private ColorSpace2() {
    }
}
