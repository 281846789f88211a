/*
 * Holds the twelve Panose weight codes, 0 to 11, as byte fields and registers a table of
 * PAN_-prefixed names with Byte values when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PanoseWeight extends EnumBase {

	public static final byte ANY = 0;
	public static final byte NO_FIT = 1;
	public static final byte WEIGHT_VERY_LIGHT = 2;
	public static final byte WEIGHT_LIGHT = 3;
	public static final byte WEIGHT_THIN = 4;
	public static final byte WEIGHT_BOOK = 5;
	public static final byte WEIGHT_MEDIUM = 6;
	public static final byte WEIGHT_DEMI = 7;
	public static final byte WEIGHT_BOLD = 8;
	public static final byte WEIGHT_HEAVY = 9;
	public static final byte WEIGHT_BLACK = 10;
	public static final byte WEIGHT_NORD = 11;

	private static final class PanoseWeightTable extends ConstantEnumBuilder {
		PanoseWeightTable() {
			// The long literals given to addConstant all lie within byte range, which matches
			// Byte.class as the value type.
			super(PanoseWeight.class, Byte.class);
			addConstant("PAN_ANY", 0L);
			addConstant("PAN_NO_FIT", 1L);
			addConstant("PAN_WEIGHT_VERY_LIGHT", 2L);
			addConstant("PAN_WEIGHT_LIGHT", 3L);
			addConstant("PAN_WEIGHT_THIN", 4L);
			addConstant("PAN_WEIGHT_BOOK", 5L);
			addConstant("PAN_WEIGHT_MEDIUM", 6L);
			addConstant("PAN_WEIGHT_DEMI", 7L);
			addConstant("PAN_WEIGHT_BOLD", 8L);
			addConstant("PAN_WEIGHT_HEAVY", 9L);
			addConstant("PAN_WEIGHT_BLACK", 10L);
			addConstant("PAN_WEIGHT_NORD", 11L);
		}
	}

	static {
		// This block runs once, when the class is initialized. Reading a field such as WEIGHT_BOLD
		// does not start it, because byte constants are copied in where they are used.
		register(new PanoseWeightTable());
	}

	private PanoseWeight() {

	}
}
