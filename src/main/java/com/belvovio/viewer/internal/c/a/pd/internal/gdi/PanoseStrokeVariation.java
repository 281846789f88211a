/*
 * Holds the nine Panose stroke variation codes, 0 to 8, as byte fields and registers a table of
 * PAN_-prefixed names with Byte values when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PanoseStrokeVariation extends EnumBase {

	public static final byte ANY = 0;
	public static final byte NO_FIT = 1;
	public static final byte STROKE_GRADUAL_DIAG = 2;
	public static final byte STROKE_GRADUAL_TRAN = 3;
	public static final byte STROKE_GRADUAL_VERT = 4;
	public static final byte STROKE_GRADUAL_HORZ = 5;
	public static final byte STROKE_RAPID_VERT = 6;
	public static final byte STROKE_RAPID_HORZ = 7;
	public static final byte STROKE_INSTANT_VERT = 8;

	private static final class PanoseStrokeVariationTable extends ConstantEnumBuilder {
		PanoseStrokeVariationTable() {
			super(PanoseStrokeVariation.class, Byte.class);
			// The table follows the field list one to one in order and value. When adding a code,
			// add both the field and its addConstant entry with the same number, as with
			// STROKE_INSTANT_VERT and PAN_STROKE_INSTANT_VERT at 8.
			addConstant("PAN_ANY", 0L);
			addConstant("PAN_NO_FIT", 1L);
			addConstant("PAN_STROKE_GRADUAL_DIAG", 2L);
			addConstant("PAN_STROKE_GRADUAL_TRAN", 3L);
			addConstant("PAN_STROKE_GRADUAL_VERT", 4L);
			addConstant("PAN_STROKE_GRADUAL_HORZ", 5L);
			addConstant("PAN_STROKE_RAPID_VERT", 6L);
			addConstant("PAN_STROKE_RAPID_HORZ", 7L);
			addConstant("PAN_STROKE_INSTANT_VERT", 8L);
		}
	}

	static {
		register(new PanoseStrokeVariationTable());
	}

	private PanoseStrokeVariation() {

	}
}
