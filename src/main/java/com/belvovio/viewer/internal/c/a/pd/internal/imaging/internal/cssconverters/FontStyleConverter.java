/*
 * Converts the font-style keywords normal, italic and oblique to and from Smoothing values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Smoothing;

class FontStyleConverter extends EnumConverter<Smoothing> {
	/**
	 * The keywords are alphabetical, so "italic" is position 0 here, while formatValue numbers it
	 * 1 and "normal" 0.
	 */
	private static final KeywordTable names = new KeywordTable("italic", "normal", "oblique");

	@Override
	public String formatValue(Smoothing value) {
		switch (value.getValue()) {
		case 0:
			return "normal";
		case 1:
			return "italic";
		case 2:
			return "oblique";
		default:
			throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String text, Smoothing[] result) {
		// Cases follow table positions: position 1 is "normal" and gives Smoothing.Normal. A miss
		// returns false.
		switch (names.lookup(StringUtils.normalize(text))) {
		case 0:
			result[0] = Smoothing.Italic;
			return true;
		case 1:
			result[0] = Smoothing.Normal;
			return true;
		case 2:
			result[0] = Smoothing.Oblique;
			return true;
		default:
		}
		return false;
	}
}
