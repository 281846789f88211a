/*
 * Names the two arc direction codes, 1 and 2, both as int fields and as a name-to-value table that
 * is registered once when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ArcDirection extends EnumBase {

	public static final int COUNTERCLOCKWISE = 1;
	public static final int CLOCKWISE = 2;

	private static final class ArcDirectionTable extends ConstantEnumBuilder {
		ArcDirectionTable() {
			super(ArcDirection.class, Integer.class);
			addConstant("AD_COUNTERCLOCKWISE", 1L);
			addConstant("AD_CLOCKWISE", 2L);
		}
	}

	static {
		register(new ArcDirectionTable());
	}

	private ArcDirection() {

	}
}
