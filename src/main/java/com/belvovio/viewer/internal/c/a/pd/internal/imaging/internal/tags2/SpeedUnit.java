/*
 * Defines three integer speed unit codes and registers each with EnumBase under a capitalized name
 * when the class is initialized. The codes are 0x4b, 0x4d and 0x4e, which are not consecutive.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents speed measurement units.
 */
public final class SpeedUnit extends EnumBase {
	/**
	 * Kilometers per hour.
	 */
	public static final int kmh = 0x4b;
	/**
	 * Miles per hour.
	 */
	public static final int mph = 0x4d;
	/**
	 * Knots.
	 */
	public static final int knots = 0x4e;

	static {
		// Each hexadecimal code is widened to long unchanged. For example, 0x4b is registered as
		// 75.
		register(new ConstantEnumBuilder(SpeedUnit.class, Integer.class) {
			{
				addConstant("Kmh", (long) kmh);
				addConstant("Mph", (long) mph);
				addConstant("Knots", (long) knots);
			}
		});
    }

    private SpeedUnit() {
    }
}
