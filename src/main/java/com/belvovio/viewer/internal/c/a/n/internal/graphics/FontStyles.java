/*
 * Registers the font style names with EnumHelper as combinable Integer flags: Regular is 0, and
 * Bold, Italic, Underline and Strikeout are the single bits 1, 2, 4 and 8.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class FontStyles {

	static {
		EnumHelper.register ( new EnumHelper.FlagEnumInfo ( FontStyles.class, Integer.class ) { {
					addValue ( "Bold", 1L );
					addValue ( "Italic", 2L );
					addValue ( "Regular", 0L );
					addValue ( "Strikeout", 8L );
					addValue ( "Underline", 4L );
				} } );
	}
}
