/*
 * Holds the four stretch mode codes, 1 to 4, and registers a table of STRETCH_-prefixed names with
 * Integer values. The table entries repeat the field values one for one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StretchMode extends EnumBase {

	public static final int ANDSCANS = 1;
	public static final int ORSCANS = 2;
	public static final int DELETESCANS = 3;
	public static final int HALFTONE = 4;

	private static final class StretchModeTable extends ConstantEnumBuilder {
		StretchModeTable() {
			super(StretchMode.class, Integer.class);
			addConstant("STRETCH_ANDSCANS", 1L);
			addConstant("STRETCH_ORSCANS", 2L);
			addConstant("STRETCH_DELETESCANS", 3L);
			addConstant("STRETCH_HALFTONE", 4L);
		}
	}

	static {
		register(new StretchModeTable());
	}

	private StretchMode() {

	}
}
