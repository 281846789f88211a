/*
 * Defines four integer subject distance range codes, 0 to 3, and registers each with EnumBase
 * under a capitalized name when the class is initialized. Code 0 is the unknown case, and the
 * other three run from nearest to farthest.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 Represents distance range to the subject.
 */
public final class SubjectDistanceRange extends EnumBase {
	/**
	 * Unknown distance.
	 */
	public static final int unknown = 0x0;
	/**
	 * Macro distance.
	 */
	public static final int macro = 0x1;
	/**
	 * Close view distance.
	 */
	public static final int closeView = 0x2;
	/**
	 * Distant view distance.
	 */
	public static final int distantView = 0x3;

	static {
		// The builder receives SubjectDistanceRange and Integer as its class and value types, and
		// its instance initializer adds all four constants before register gets it.
		register(new ConstantEnumBuilder(SubjectDistanceRange.class, Integer.class) {
			{
				addConstant("Unknown", (long) unknown);
				addConstant("Macro", (long) macro);
				addConstant("CloseView", (long) closeView);
				addConstant("DistantView", (long) distantView);
			}
		});
    }

    /**
     * The private constructor prevents instances.
     */
    private SubjectDistanceRange() {
    }
}
