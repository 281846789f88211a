/*
 * Holds the sixteen Panose serif style codes, 0 to 15, as byte fields and registers a matching
 * table of PAN_-prefixed names with Byte values when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * The class is never instantiated: the private constructor leaves the static fields and the
 * registration as its only use.
 */
public final class PanoseSerifStyle extends EnumBase {

	public static final byte ANY = 0;
	public static final byte NO_FIT = 1;
	public static final byte SERIF_COVE = 2;
	public static final byte SERIF_OBTUSE_COVE = 3;
	public static final byte SERIF_SQUARE_COVE = 4;
	public static final byte SERIF_OBTUSE_SQUARE_COVE = 5;
	public static final byte SERIF_SQUARE = 6;
	public static final byte SERIF_THIN = 7;
	public static final byte SERIF_BONE = 8;
	public static final byte SERIF_EXAGGERATED = 9;
	public static final byte SERIF_TRIANGLE = 10;
	public static final byte SERIF_NORMAL_SANS = 11;
	public static final byte SERIF_OBTUSE_SANS = 12;
	public static final byte SERIF_PERP_SANS = 13;
	public static final byte SERIF_FLARED = 14;
	public static final byte SERIF_ROUNDED = 15;

	private static final class PanoseSerifStyleTable extends ConstantEnumBuilder {
		PanoseSerifStyleTable() {
			// Byte.class makes the table's value type byte. Every value here, up to 15, fits in
			// byte range, and so do the long literals passed to addConstant.
			super(PanoseSerifStyle.class, Byte.class);
			// PAN_ANY = 0 and PAN_NO_FIT = 1 use the same names and values as in the proportion,
			// stroke and weight tables, so a name alone does not tell which table it came from.
			addConstant("PAN_ANY", 0L);
			addConstant("PAN_NO_FIT", 1L);
			addConstant("PAN_SERIF_COVE", 2L);
			addConstant("PAN_SERIF_OBTUSE_COVE", 3L);
			addConstant("PAN_SERIF_SQUARE_COVE", 4L);
			addConstant("PAN_SERIF_OBTUSE_SQUARE_COVE", 5L);
			addConstant("PAN_SERIF_SQUARE", 6L);
			addConstant("PAN_SERIF_THIN", 7L);
			addConstant("PAN_SERIF_BONE", 8L);
			addConstant("PAN_SERIF_EXAGGERATED", 9L);
			addConstant("PAN_SERIF_TRIANGLE", 10L);
			addConstant("PAN_SERIF_NORMAL_SANS", 11L);
			addConstant("PAN_SERIF_OBTUSE_SANS", 12L);
			addConstant("PAN_SERIF_PERP_SANS", 13L);
			addConstant("PAN_SERIF_FLARED", 14L);
			addConstant("PAN_SERIF_ROUNDED", 15L);
		}
	}

	static {
		register(new PanoseSerifStyleTable());
	}

	private PanoseSerifStyle() {

	}
}
