/*
 * Defines three integer category codes, 1 to 3, and registers each with EnumBase under a
 * one-letter name when the class is initialized. The private constructor leaves the constants as
 * the only use of the class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Category extends EnumBase {
	/**
	 * Category A.
	 */
	public static final int categoryA = 0x01;
	/**
	 * Category B.
	 */
	public static final int categoryB = 0x02;
	/**
	 * Category C.
	 */
	public static final int categoryC = 0x03;

	static {
		// Runs once, during class initialization, before any registered name can be looked up.
		register(new EnumBase.ConstantEnumBuilder(Category.class, Integer.class) {
			{
				addConstant("A", (long) categoryA);
				addConstant("B", (long) categoryB);
				addConstant("C", (long) categoryC);
			}
		});
	}

	private Category() {
	}
}
