/*
 * Converts the nine font-stretch keywords, from ultra-condensed through normal to ultra-expanded,
 * to and from PaddingMode values for the EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.PaddingMode;

class FontStretchConverter extends EnumConverter<PaddingMode> {
	/**
	 * Entry order matches formatValue's numbering: "normal" comes first, then the condensed
	 * widths, then the expanded ones. Each keyword's position therefore equals its getValue()
	 * number.
	 */
	private static final KeywordTable names = new KeywordTable("normal", "ultra-condensed", "extra-condensed",
			"condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

	@Override
	public String formatValue(PaddingMode value) {
		// For example, getValue() 4 returns "semi-condensed". Numbers outside 0 to 8 throw
		// ArgumentException.
		switch (value.getValue()) {
		case 0:
			return "normal";
		case 1:
			return "ultra-condensed";
		case 2:
			return "extra-condensed";
		case 3:
			return "condensed";
		case 4:
			return "semi-condensed";
		case 5:
			return "semi-expanded";
		case 6:
			return "expanded";
		case 7:
			return "extra-expanded";
		case 8:
			return "ultra-expanded";
		default:
			throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String text, PaddingMode[] result) {
		// Position 6, "expanded", sets PaddingMode.Expanded. Any miss falls through the empty
		// default and returns false without writing result[0].
		switch (names.lookup(StringUtils.normalize(text))) {
		case 0:
			result[0] = PaddingMode.Normal;
			return true;
		case 1:
			result[0] = PaddingMode.UltraCondensed;
			return true;
		case 2:
			result[0] = PaddingMode.ExtraCondensed;
			return true;
		case 3:
			result[0] = PaddingMode.Condensed;
			return true;
		case 4:
			result[0] = PaddingMode.SemiCondensed;
			return true;
		case 5:
			result[0] = PaddingMode.SemiExpanded;
			return true;
		case 6:
			result[0] = PaddingMode.Expanded;
			return true;
		case 7:
			result[0] = PaddingMode.ExtraExpanded;
			return true;
		case 8:
			result[0] = PaddingMode.UltraExpanded;
			return true;
		default:
		}
		return false;
	}
}
