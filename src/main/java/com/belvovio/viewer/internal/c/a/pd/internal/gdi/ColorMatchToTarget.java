/*
 * Pairs the codes 0 and 1 with the names COLORMATCHTOTARGET_NOTEMBEDDED and
 * COLORMATCHTOTARGET_EMBEDDED, and registers that table when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorMatchToTarget extends EnumBase {

	public static final int NOTEMBEDDED = 0;
	public static final int EMBEDDED = 1;

	private static final class ColorMatchToTargetTable extends ConstantEnumBuilder {
		ColorMatchToTargetTable() {
			super(ColorMatchToTarget.class, Integer.class);
			addConstant("COLORMATCHTOTARGET_NOTEMBEDDED", 0L);
			addConstant("COLORMATCHTOTARGET_EMBEDDED", 1L);
		}
	}

	static {
		// Reading NOTEMBEDDED or EMBEDDED does not run this block, because they are compile-time
		// constants that the compiler copies into the caller.
		register(new ColorMatchToTargetTable());
	}

	private ColorMatchToTarget() {

	}
}
