/*
 * Holds the fill mode codes ALTERNATE = 1 and WINDING = 2. Unlike the other tables here, the
 * registered names carry no prefix and match the field names exactly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PolyFillMode extends EnumBase {

	public static final int ALTERNATE = 1;
	public static final int WINDING = 2;

	private static final class PolyFillModeTable extends ConstantEnumBuilder {
		PolyFillModeTable() {
			super(PolyFillMode.class, Integer.class);
			addConstant("ALTERNATE", 1L);
			addConstant("WINDING", 2L);
		}
	}

	static {
		register(new PolyFillModeTable());
	}

	private PolyFillMode() {

	}
}
