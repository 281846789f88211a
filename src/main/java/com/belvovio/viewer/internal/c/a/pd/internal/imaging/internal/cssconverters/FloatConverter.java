/*
 * Converts the float keywords left, right and none to and from Precision2 values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Precision2;

class FloatConverter extends EnumConverter<Precision2> {
	/**
	 * The keywords are alphabetical, so "none" is position 1 here but getValue() 2 in formatValue.
	 * tryParse's cases follow this table, not the numbers.
	 */
	private static final KeywordTable names = new KeywordTable("left", "none", "right");

	@Override
	public String formatValue(Precision2 value) {
		switch (value.getValue()) {
		case 0:
			return "left";
		case 1:
			return "right";
		case 2:
			return "none";
		default:
			throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String text, Precision2[] result) {
		// An unmatched lookup drops through the empty default and returns false with result[0]
		// untouched.
		switch (names.lookup(StringUtils.normalize(text))) {
		case 0:
			result[0] = Precision2.Left;
			return true;
		case 1:
			result[0] = Precision2.None;
			return true;
		case 2:
			result[0] = Precision2.Right;
			return true;
		default:
		}
		return false;
	}
}
