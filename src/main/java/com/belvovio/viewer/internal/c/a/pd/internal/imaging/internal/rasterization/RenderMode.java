/*
 * Declares two integer rendering modes, Basic (0) and Core (1), and registers their names and
 * values with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasterization;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Rendering mode
 */
@MarkerAttribute()
public final class RenderMode extends EnumBase {
	/**
	 * Basic rendering
	 */
	public static final int Basic = 0;
	/**
	 * Default core rendering
	 */
	public static final int Core = 1;

	/**
	 * The builder pairs each constant name with its long value. These pairs must match the int
	 * fields above, or name lookups through EnumBase will disagree with the constants.
	 */
	private static final class ModeRegistrar extends EnumBase.ConstantEnumBuilder {
		ModeRegistrar() {
			super(RenderMode.class, Integer.class);
			this.addConstant("Basic", 0L);
			this.addConstant("Core", 1L);
		}
	}

	static {
		register(new ModeRegistrar());
	}

	/**
	 * The private constructor means no instances exist; callers use the int constants directly.
	 */
	private RenderMode() {
	}
}
