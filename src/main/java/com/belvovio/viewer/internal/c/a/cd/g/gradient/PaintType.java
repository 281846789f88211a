/*
 * Registers three constants with EnumBase: Color as 0, Gradient as 1 and Pattern as 2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class PaintType extends EnumBase {
	/**
	 * The constructor is private, so no instances can be made.
	 */
	private PaintType() {
	}

	static {
		register(new SimpleEnumInfo(PaintType.class, Integer.class) {
			{
				addConstant("Color", 0L);
				addConstant("Gradient", 1L);
				addConstant("Pattern", 2L);
			}
		});
	}
}
