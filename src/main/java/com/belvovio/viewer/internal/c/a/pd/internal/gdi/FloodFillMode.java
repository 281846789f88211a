/*
 * Holds the two flood fill codes, 0 and 1, as int fields and registers a matching name table with
 * Integer values when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FloodFillMode extends EnumBase {

	public static final int BORDER = 0;
	public static final int SURFACE = 1;

	private static final class FloodFillModeTable extends ConstantEnumBuilder {
		FloodFillModeTable() {
			super(FloodFillMode.class, Integer.class);
			addConstant("FLOODFILLBORDER", 0L);
			addConstant("FLOODFILLSURFACE", 1L);
		}
	}

	static {
		register(new FloodFillModeTable());
	}

	private FloodFillMode() {

	}
}
