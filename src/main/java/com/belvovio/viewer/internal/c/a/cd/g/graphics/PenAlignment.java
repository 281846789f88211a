/*
 * Registers pen alignment constants with EnumBase when the class loads: Center 0, Inset 1, Outset
 * 2, Left 3, Right 4; it has no instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class PenAlignment extends EnumBase {

	private PenAlignment() {
	}

	static {
		register(new SimpleEnumInfo(PenAlignment.class, Integer.class) {
			{
				addConstant("Center", 0L);
				addConstant("Inset", 1L);
				addConstant("Outset", 2L);
				addConstant("Left", 3L);
				addConstant("Right", 4L);
			}
		});
	}
}
