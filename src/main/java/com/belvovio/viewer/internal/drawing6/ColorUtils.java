/*
 * Converts between color strings, packed BGR integers and Color2 values. parseColor maps a fixed
 * set of lowercase system-color names to SystemColors values and hands any other text to
 * ColorConverter2. toColorString goes the other way: it gives names for empty, system and named
 * colors and a #RRGGBB string for everything else. Packed integers hold red in the low byte, green
 * in the next and blue in the third, and BGR input is snapped to the nearest ColorPalette2 entry
 * whenever the palette yields a non-empty one.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

public final class ColorUtils {

	private ColorUtils() {
	}

	/**
	 * parseColor's switch depends on each name's position here, so inserting or reordering entries
	 * changes which color a string maps to.
	 */
	private static final StringIndex systemColorNames = new StringIndex(
			"buttonface",
			"threedface",
			"buttonhighlight",
			"threedlightshadow",
			"buttonshadow",
			"captiontext",
			"threeddarkshadow",
			"threedhighlight",
			"background",
			"buttontext",
			"infobackground",
			"lightgrey");

	public static Color2 parseColor(String str) {
		if (str == null || str.length() == 0) {
			return Color2.EMPTY.normalize();
		}
		// Matching ignores case because the input is lowercased before the lookup, and paired
		// names such as buttonface and threedface share one result; text not in the table falls
		// past the switch to the converter.
		switch (systemColorNames.indexOf(StringHelper.toLowerInvariant(str))) {
			case 0:
			case 1:
				return SystemColors.buttonFace();
			case 2:
			case 3:
				return SystemColors.buttonHighlight();
			case 4:
				return SystemColors.buttonShadow();
			case 5:
				return SystemColors.captionText();
			case 6:
				return SystemColors.threeDDarkShadow();
			case 7:
				return SystemColors.threeDHighlight();
			case 8:
				return SystemColors.background();
			case 9:
				return SystemColors.buttonText();
			case 10:
				return SystemColors.infoBackground();
			case 11:
				return Color2.lightGrey();
		}
		ColorConverter2 converter = new ColorConverter2();
		// The converter runs in the current InvokeContext and its result is cast, so it must
		// produce a Color2.
		return (Color2) converter.convert(InvokeContext.current(), str);
	}

	static Color2 fromBgrOrNearest(int bgr) {
		// Alpha is forced to 255; for example 0x0080FF unpacks to red 255, green 128, blue 0.
		Color2 color = Color2.fromArgb(255, bgr & 255, (bgr >> 8) & 255, (bgr >> 16) & 255).normalize();
		Color2 nearest = ColorPalette2.nearest(color.normalize()).normalize();
		// Keep the exact color when the palette has no match
		if (nearest.isEmpty()) {
			return color;
		}
		return nearest;
	}

	public static Color2 fromBgr(int bgrValue) {
		return fromBgrOrNearest(bgrValue);
	}

	public static Color2 fromBgrValue(int bgrValue) {
		return fromBgrOrNearest(bgrValue);
	}

	public static String toColorString(Color2 color) {
		if (color.isEmpty()) {
			return "";
		} else if (color.isSystemColor()) {
			switch (color.getKnownColorIndex()) {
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
					// These indices take their text from ColorPalette2's name table, formatted for
					// the current context, while the cases below return fixed lowercase names.
					return StringHelper.formatName(ColorPalette2.nameOf(color.getKnownColorIndex()), InvokeContext.current());
				case 3:
					return "captiontext";
				case 5:
				case 8:
					return "buttonface";
				case 6:
					return "buttonshadow";
				case 7:
					return "threeddarkshadow";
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
					return "";
			}
		} else if (color.isNamedColor()) {
			if (Color2.sameColor(color, Color2.lightGrey())) {
				return "LightGrey";
			} else {
				return color.getName();
			}
		} else {
			int r = color.getR() & 255;
			int g = color.getG() & 255;
			int b = color.getB() & 255;
			return toHex(r, g, b);
		}
	}

	static char hexDigit(int x) {
		// Values 0 to 9 become '0' to '9' and 10 to 15 become 'A' to 'F' (0x37 + 10 is 0x41, 'A'),
		// so the output is uppercase.
		return (char) (x > 9 ? 0x37 + x : 0x30 + x);
	}

	/**
	 * Each channel is written as two hex digits, high nibble first; r=255, g=128, b=0 yields
	 * "#FF8000".
	 */
	static String toHex(int r, int g, int b) {
		char[] buffer = {'#', '0', '0', '0', '0', '0', '0'};
		buffer[1] = hexDigit((r >> 4) & 15);
		buffer[2] = hexDigit(r & 15);
		buffer[3] = hexDigit((g >> 4) & 15);
		buffer[4] = hexDigit(g & 15);
		buffer[5] = hexDigit((b >> 4) & 15);
		buffer[6] = hexDigit(b & 15);
		return new String(buffer);
	}

	public static int toBgr(Color2 color) {
		// Alpha is dropped; red 255, green 128, blue 0 packs to 0x0080FF.
		return (color.getB() & 255) << 16 | (color.getG() & 255) << 8 | color.getR() & 255;
	}

	public static int toBgrValue(Color2 color) {
		return (color.getB() & 255) << 16 | (color.getG() & 255) << 8 | color.getR() & 255;
	}
}
