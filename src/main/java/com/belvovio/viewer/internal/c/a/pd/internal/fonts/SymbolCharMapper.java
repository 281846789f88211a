package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

import java.util.ArrayList;

/**
 * Symbol character mapper for mapping symbol font characters to regular characters.
 */
public class SymbolCharMapper {
	/**
	 * Built lazily on the first call and then reused by every call.
	 */
	private static Dictionary<Character, Character> fallbackMap = null;

	/**
	 * Gets the fallback character mapping dictionary.
	 * Maps symbol font characters to their regular equivalents.
	 *
	 * @return The fallback map.
	 */
	private static Dictionary<Character, Character> getFallbackMap() {
		if (fallbackMap == null) {
			fallbackMap = new Dictionary<>();
			fallbackMap.addItem('\uF0A7', '.');
		}

		return fallbackMap;
	}

	/**
	 * Maps a symbol font character to a regular character.
	 * Takes the fallback mapping of the character (or a space) and returns it if the font has a glyph for it.
	 * Otherwise, searches the font's cmap subtable for the first code outside the private use areas
	 * that maps to a glyph, falling back to a space.
	 *
	 * @param ch The character to map.
	 * @param font The font to search for valid characters.
	 * @return The mapped character.
	 */
	public static char mapToFontChar(char ch, Font2 font) {
		char result = Character.MIN_VALUE;
		// Only U+F0A7 has a fallback ('.'); every other character first tries a space.
		char mappedChar = getFallbackMap().containsKey(ch) ? getFallbackMap().get_Item(ch) : ' ';
		Paint2 elem = null;

		// A lookup that throws is handled the same way as a missing glyph.
		try {
			elem = font.getCharMap().getGlyph(mappedChar);
		} catch (RuntimeException ex) {
		}

		if (FontHelper2.isEmptyOrSpecial(elem)) {
			if (TypeHelper.isInstance(font, TrueTypeFont.class)) {
				TrueTypeFont trueTypeFont = TypeHelper.cast(font, TrueTypeFont.class);
				if (trueTypeFont.getFontTables().getCmapTable() != null) {
					CmapSubtable subtable = trueTypeFont.getFontTables().getCmapTable().getCmapSubtable();

					if (subtable != null) {
						ArrayList list = subtable.getCodes();

						if (list.size() == 0) {
							result = ' ';
						} else {
							result = Character.MIN_VALUE;
							// The first non-private-use code, in the subtable's order, whose
							// encodeChar is non-zero wins.
							for (Object candidate : list) {
								Long candidateLong = TypeHelper.castTo(candidate, Long.class);

								if (!isPrivateUse(candidateLong)) {
									if (subtable.encodeChar((char) candidateLong.intValue()) != 0) {
										result = (char) candidateLong.intValue();
										break;
									}
								}
							}

							// No usable code was found, so a space is returned.
							if (result == Character.MIN_VALUE) {
								result = ' ';
							}
						}
					} else {
						result = ' ';
					}
				} else {
					result = ' ';
				}
			} else {
				result = ' ';
			}
		} else {
			result = mappedChar;
		}

		return result;
	}

	/**
	 * Checks if a code is in the private use area.
	 *
	 * @param value The code value to check.
	 * @return True if the code is in the private use area, false otherwise.
	 */
	public static boolean isPrivateUse(long value) {
		// Bounds are exclusive: 57344–63741, 983040–1048571 and 1048576–1114107. The value is
		// first masked to unsigned 32 bits.
		return ((value & 0xFFFFFFFFL) > 57343L && (value & 0xFFFFFFFFL) < 63742L) ||
				((value & 0xFFFFFFFFL) > 983039L && (value & 0xFFFFFFFFL) < 1048572L) ||
				((value & 0xFFFFFFFFL) > 1048575L && (value & 0xFFFFFFFFL) < 1114108L);
	}
}
