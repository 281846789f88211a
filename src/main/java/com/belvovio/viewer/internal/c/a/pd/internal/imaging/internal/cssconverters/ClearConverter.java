/*
 * Converts the clear keywords left, right, both and none to and from Justification values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Justification;

class ClearConverter extends EnumConverter<Justification> {
    /**
     * The keywords are in alphabetical order, which differs from formatValue's numbering. "both"
     * is position 0 here but getValue() 2 when formatted.
     */
    private static final KeywordTable names = new KeywordTable("both", "left", "none", "right");

	@Override
	public String formatValue(Justification value) {
		switch (value.getValue()) {
		case 0:
			return "left";
		case 1:
			return "right";
		case 2:
			return "both";
		case 3:
			return "none";
		default:
			throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String text, Justification[] result) {
		// Position 2, "none", maps to Justification.None. An unmatched lookup falls through the
		// empty default, so the method returns false with result[0] unchanged.
		switch (names.lookup(StringUtils.normalize(text))) {
		case 0:
			result[0] = Justification.Both;
			return true;
		case 1:
			result[0] = Justification.Left;
			return true;
		case 2:
			result[0] = Justification.None;
			return true;
		case 3:
			result[0] = Justification.Right;
			return true;
		default:
		}
		return false;
	}
}
