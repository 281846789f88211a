/*
 * Integer constants for three resize modes, registered with their display names when the class
 * loads so the enum base can map names to values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ResizeType extends EnumBase {
	public static final int ADAPTIVE = 0;
	public static final int LANCZOS3 = 1;
	public static final int WBRF = 2;

	private ResizeType() {
	}

	static {
		register(new ResizeTypeInfo());
	}

	private static final class ResizeTypeInfo extends PlainEnumInfo {
		ResizeTypeInfo() {
			super(ResizeType.class, Integer.class);
			addConstant("Adaptive", ADAPTIVE);
			addConstant("Lanczos3", LANCZOS3);
			addConstant("Wbrf", WBRF);
		}
	}
}
