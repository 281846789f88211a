package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents the degree of image contrast.
 */
public final class Contrast extends EnumBase {
	/**
	 * Normal image contrast.
	 */
	public static final int normal = 0x0;
	/**
	 * Low image contrast.
	 */
	public static final int low = 0x1;
	/**
	 * High image contrast.
	 */
	public static final int high = 0x2;

	static {
		// Codes are not ordered by degree: normal is 0, below low (1) and high (2). Do not compare
		// them numerically.
		register(new ConstantEnumBuilder(Contrast.class, Integer.class) {
			{
				addConstant("Normal", (long) normal);
				addConstant("Low", (long) low);
				addConstant("High", (long) high);
			}
		});
    }

    private Contrast() {
    }
}
