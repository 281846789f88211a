/*
 * Defines the registered font-type enumeration, numbered 0 (UNKNOWN) through 8, covering bitmap,
 * compressed bitmap, contour and TrueType classes, backed by Integer.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FontType extends EnumBase {
	private static final class Info extends SimpleEnumInfo {
		Info() {
			super(FontType.class, Integer.class);
			addConstant("UNKNOWN", 0L);
			addConstant("BITMAP", 1L);
			// BitmapGlyphParser.parseBody compares a glyph's format against value 2 to choose
			// run-length decoding.
			addConstant("BITMAP_COMPRESSED", 2L);
			addConstant("CONTOUR", 3L);
			addConstant("CONTOUR_COMPOUND", 4L);
			addConstant("TRUE_TYPE", 5L);
			addConstant("TRUE_TYPE_CLASS0", 6L);
			addConstant("TRUE_TYPE_CLASS1", 7L);
			addConstant("TRUE_TYPE_CLASS2", 8L);
		}
	}

	static {
		// register is inherited from EnumBase and runs once, when the class is initialized.
		register(new Info());
	}

	private FontType() {
	}
}
