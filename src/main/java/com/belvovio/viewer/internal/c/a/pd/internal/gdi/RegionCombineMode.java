/*
 * Holds the five region combine codes, 1 to 5, as int fields and registers a table that maps the
 * RGN_-prefixed names to the same values when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RegionCombineMode extends EnumBase {

	public static final int AND = 1;
	public static final int OR = 2;
	public static final int XOR = 3;
	public static final int DIFF = 4;
	public static final int COPY = 5;

	private static final class RegionCombineModeTable extends ConstantEnumBuilder {
		RegionCombineModeTable() {
			super(RegionCombineMode.class, Integer.class);
			// Each entry must keep the value of its field, for example RGN_DIFF at 4 like DIFF,
			// and nothing here checks that.
			addConstant("RGN_AND", 1L);
			addConstant("RGN_OR", 2L);
			addConstant("RGN_XOR", 3L);
			addConstant("RGN_DIFF", 4L);
			addConstant("RGN_COPY", 5L);
		}
	}

	static {
		register(new RegionCombineModeTable());
	}

	private RegionCombineMode() {

	}
}
