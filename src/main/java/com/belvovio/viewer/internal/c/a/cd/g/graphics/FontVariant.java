/*
 * Registers font variant constants Normal = 1 and SmallCaps = 2 with EnumBase when the class
 * loads; it has no instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FontVariant extends EnumBase {

	private FontVariant() {
	}

	static {
		register(new SimpleEnumInfo(FontVariant.class, Integer.class) {
			{
				addConstant("Normal", 1L);
				addConstant("SmallCaps", 2L);
			}
		});
	}
}
