/*
 * Holds the ten Panose proportion codes, 0 to 9, as byte fields and registers a table of
 * PAN_-prefixed names with Byte as the value type. Reading a field alone does not trigger the
 * registration, because the byte fields are compile-time constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PanoseProportion extends EnumBase {

	public static final byte ANY = 0;
	public static final byte NO_FIT = 1;
	public static final byte PROP_OLD_STYLE = 2;
	public static final byte PROP_MODERN = 3;
	public static final byte PROP_EVEN_WIDTH = 4;
	public static final byte PROP_EXPANDED = 5;
	public static final byte PROP_CONDENSED = 6;
	public static final byte PROP_VERY_EXPANDED = 7;
	public static final byte PROP_VERY_CONDENSED = 8;
	public static final byte PROP_MONOSPACED = 9;

	private static final class PanoseProportionTable extends ConstantEnumBuilder {
		PanoseProportionTable() {
			super(PanoseProportion.class, Byte.class);
			// PAN_ANY = 0 and PAN_NO_FIT = 1 reappear under the same names and values in the
			// serif, stroke and weight tables.
			addConstant("PAN_ANY", 0L);
			addConstant("PAN_NO_FIT", 1L);
			addConstant("PAN_PROP_OLD_STYLE", 2L);
			addConstant("PAN_PROP_MODERN", 3L);
			addConstant("PAN_PROP_EVEN_WIDTH", 4L);
			addConstant("PAN_PROP_EXPANDED", 5L);
			addConstant("PAN_PROP_CONDENSED", 6L);
			addConstant("PAN_PROP_VERY_EXPANDED", 7L);
			addConstant("PAN_PROP_VERY_CONDENSED", 8L);
			addConstant("PAN_PROP_MONOSPACED", 9L);
		}
	}

	static {
		register(new PanoseProportionTable());
	}

	private PanoseProportion() {

	}
}
