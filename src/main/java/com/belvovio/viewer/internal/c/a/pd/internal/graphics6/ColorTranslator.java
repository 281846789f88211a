/*
 * Maps color names, packed integers and Color2 values onto one another. fromName checks a fixed
 * table of lowercase names before handing other text to ColorConverter2, and fromArgb unpacks an
 * int with red in the low byte, preferring a known color of equal value. toColorString reverses
 * these mappings, and toBgr/toBgrInt pack a color with blue in the high byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class ColorTranslator {
	private ColorTranslator() {
	}

	/**
	 * Try to interpret the string as a known color name and if that fails try
	 * to convert using the standard color converter.
	 * 
	 * @param name known name or standard color string
	 * @return Color object, or an empty color if the string is null or empty
	 */
	public static Color2 fromName(String name) {
		if (name != null && name.length() != 0) {
			// The name is lowercased invariantly, so "ButtonFace" matches entry 0; pairs 0/1 and
			// 2/3 share a result, and any index outside 0 to 11 falls through to ColorConverter2
			// with the current culture.
			switch (systemColorNames.indexOf(StringHelper.toLowerInvariant(name))) {
			case 0:
			case 1:
				return PredefinedBrushes.getBrush5();
			case 2:
			case 3:
				return PredefinedBrushes.getBrush9();
			case 4:
				return PredefinedBrushes.getBrush6();
			case 5:
				return PredefinedBrushes.getBrush3();
			case 6:
				return PredefinedBrushes.getBrush7();
			case 7:
				return PredefinedBrushes.getBrush8();
			case 8:
				return PredefinedBrushes.getBrush11();
			case 9:
				return PredefinedBrushes.getBrush10();
			case 10:
				return PredefinedBrushes.getBrush19();
			case 11:
				return Color2.lightGray();
			default:
				return (Color2) new ColorConverter2().convertFrom(CultureInfo2.getCurrent(), name);
			}
		} else {
			return Color2.EMPTY.copy();
		}
	}

	/**
	 * Entry order fixes the indices used by the switch in fromName, so inserting or reordering
	 * names shifts which result each name gets.
	 */
	private static final NameIndex systemColorNames = new NameIndex("buttonface",
			"threedface", "buttonhighlight", "threedlightshadow", "buttonshadow",
			"captiontext", "threeddarkshadow", "threedhighlight", "background",
			"buttontext", "infobackground", "lightgrey");

	/* internal */static Color2 fromArgb(int argb) {
		// The low byte is red and the top byte is ignored: 0x00112233 gives R=0x33, G=0x22, B=0x11
		// with alpha forced to 255.
		Color2 col = Color2.fromArgb(255, argb & 0xff,
				(argb >> 8) & 0xff, (argb >> 16) & 0xff).copy();

		Color2 kc = KnownColorLookup.findKnownColor(col.copy()).copy();
		if (kc.isEmpty()) {
			// Color2 we don't know yet.
			return col;
		}

		return kc;
	}

	public static Color2 fromRgb(int argb) {
		return fromArgb(argb);
	}
	
	public static Color2 fromRgbInt(int argb) {
		return fromArgb(argb);
	}

	public static String toColorString(Color2 c) {
		String colorStr = "";
		if (c.isEmpty())
			return colorStr;
		if (c.isSystemColor()) {
			// Codes in the first group yield their lookup name lowercased with the current
			// culture, the others yield a fixed name, and unlisted codes give the empty string.
			int knownColor = c.toKnownColor();
			switch (knownColor) {
			case 1:
			case 2:
			case 4:
			case 12:
			case 13:
			case 14:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				return StringHelper.toLower(KnownColorLookup.getName(knownColor), CultureInfo2.getCurrent());
			case 3:
				return "captiontext";
			case 5:
				return "buttonface";
			case 6:
				return "buttonshadow";
			case 7:
				return "threeddarkshadow";
			case 8:
				return "buttonface";
			case 9:
				return "buttonhighlight";
			case 10:
				return "buttontext";
			case 11:
				return "background";
			case 15:
				return "highlight";
			case 19:
				return "infobackground";
			default:
				return colorStr;
			}
		} else if (c.isNamedColor()) {
			// Light gray is written "LightGrey", the spelling fromName matches in its table.
			if (Color2.areEqual(c, Color2.lightGray()))
				return "LightGrey";
			return c.getName();
		}
		// Colors neither system nor named fall back to #RRGGBB, dropping alpha.
		int r = c.getR() & 0xff, g = c.getG() & 0xff, b = c.getB() & 0xff;

		return toHexString(r, g, b);
	}

	static char toHexDigit(int val) {
		// Expects 0 to 15: 9 gives '9' and 12 gives 'C'.
		return (char) (val > 9 ? 'A' + val - 10 : '0' + val);
	}

	static String toHexString(int r, int g, int b) {
		// Each channel takes two uppercase digits, high nibble first: r=255, g=128, b=0 gives
		// "#FF8000".
		char[] c = new char[7];
		c[0] = '#';

		c[1] = toHexDigit((r >> 4) & 0xf);
		c[2] = toHexDigit(r & 0xf);
		c[3] = toHexDigit((g >> 4) & 0xf);
		c[4] = toHexDigit(g & 0xf);
		c[5] = toHexDigit((b >> 4) & 0xf);
		c[6] = toHexDigit(b & 0xf);

		return new String(c);
	}

	/**
	 * Converts a Color to an OLE color code.
	 * 
	 * @see #toBgrInt
	 */
	public static int toBgr(Color2 value) {
		// Red lands in the low byte: R=0x11, G=0x22, B=0x33 gives 0x332211.
		return ((value.getB() & 0xFF) << 16)
				| ((value.getG() & 0xFF) << 8) | (value.getR() & 0xFF);
	}

	/**
	 * Converts a Color to an OLE color code.
	 * 
	 * @see #toBgr
	 */
	public static int toBgrInt(Color2 value) {
		// Computes the same value as toBgr.
		return ((value.getB() & 0xFF) << 16)
				| ((value.getG() & 0xFF) << 8) | (value.getR() & 0xFF);
	}
}
