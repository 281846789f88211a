/*
 * Registers font style names as combinable bit flags with the enum base, with Regular as zero and
 * one distinct bit for each other style.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class FontStyle extends EnumBase {
	static {
		register(new FlagsEnumInfo(FontStyle.class, Integer.class) {
			{
				addValue("Bold", 1L);
				addValue("Italic", 2L);
				addValue("Regular", 0L);
				addValue("Strikeout", 8L);
				addValue("Underline", 4L);
			}
		});
	}
}
