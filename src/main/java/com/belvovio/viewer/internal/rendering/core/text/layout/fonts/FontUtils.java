package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.rendering.core.text.layout.providers.FallbackProvider;

import java.awt.Font;

public class FontUtils {
	private static FallbackProvider fallbackProvider = null;

	public static FallbackProvider getFallbackProvider() {
		return fallbackProvider;
	}

	/**
	 * Ascent, descent, line height and leading are family metrics in design units. Each is scaled
	 * to the font's own size through getScaledOffset.
	 */
	public static float getAscent(StyledFont font, int style) {
		FontFamily2 pc = font.getFamily();
		return (getScaledOffset(pc, font, style, pc.getCellAscent(style)));
	}

	public static float getDescent(StyledFont font, int style) {
		FontFamily2 pc = font.getFamily();
		return (getScaledOffset(pc, font, style, pc.getCellDescent(style)));
	}

	public static float getLineHeight(StyledFont font, int style) {
		FontFamily2 pc = font.getFamily();
		return (getScaledOffset(pc, font, style, pc.getLineSpacing(style)));
	}

	public static float getLeading(StyledFont font, int style) {
		FontFamily2 pc = font.getFamily();
		// Leading is the line spacing left over after ascent and descent. It goes negative when a
		// family's line spacing is smaller than its cell height.
		return (getScaledOffset(pc, font, style, (pc.getLineSpacing(style) - pc.getCellAscent(style) - pc.getCellDescent(style))));
	}

	/**
	 * Scales a value given in font design units to the size of the given font.
	 */
	public static float getScaledOffset(FontFamily2 pc, StyledFont font, int style, int value) {
		return (scaleValue(font.getNativeFont().getSize2D(), pc.getEmHeight(style), value));
	}

	/**
	 * Example: size 12, emSize 2048 and value 1854 give 12 * 1854 / 2048 ≈ 10.86. This is float
	 * division, so an emSize of 0 yields Infinity or NaN rather than an exception.
	 */
	public static float scaleValue(float size, float emSize, int value) {
		return ((size * value) / emSize);
	}

	public static boolean isCjkOnly(FontFamily2 family) {
		return (family.isStyleAvailable(2) && !family.isStyleAvailable(0));
	}

	/**
	 * A null canvas is converted as if at 1 dpi.
	 */
	public static float toPixels(float value, int unit, Canvas2 gr) {
		return (float) GraphicsUtils2.convert(unit, (gr == null) ? 1 : gr.getDpi(), (double) value) / 1;
	}

	/*
	 * Replaces the ellipsis character with three dots when the font cannot
	 * display the ellipsis but can display the dots.
	 */
	public static String replaceEllipsis(StyledFont font, String s) {
		if (s.contains("\u2026")) {
			// canDisplayUpTo returns -1 only when the whole string can be shown. The dotted form
			// is kept only if it is fully displayable; otherwise the original string is returned.
			if (font.getNativeFont().canDisplayUpTo(s) != -1) {
				String ascii = s.replaceAll("\u2026", "...");
				if (font.getNativeFont().canDisplayUpTo(ascii) == -1)
					return (ascii);
			}
		}
		return (s);
	}

	/*
	 * Resolves the font to use to render a certain string. It may be the passed
	 * font or the best among the most generic fonts. If the substitution is
	 * successful, makes sure the new font is roughly the same size as the
	 * original one.
	 */
	public static StyledFont resolveFont(StyledFont font, String s) {
		return findFontForText(font, s, 0);
	}

	public static StyledFont findFontForText(StyledFont font, String text, int lastIndex) {
		// Fonts in the unscripted list are used as they are.
		for (String name : FontFallback.unscriptedFontNames()) {
			if (name.equalsIgnoreCase(font.getName())) {
				return font;
			}
		}

		// The font is kept as is when it can show the whole text. The scan below starts at the
		// first character it cannot show.
		int indexOfErrorChar = StyledFont.toNativeFont(font).canDisplayUpTo(text);
		if (indexOfErrorChar == -1) {
			return font;
		}

		UnicodeScript[] allScripts = UnicodeScript.copyOfValues();
		boolean[] neededScripts = new boolean[allScripts.length];
		for (UnicodeScript UniScript : allScripts) {
			neededScripts[UniScript.ordinal()] = false;
		}

		int scriptCount = 0;
		char[] chars = text.toCharArray();
		// Only the first 100 characters are examined.
		int indexLimit = Math.min(chars.length, 100);

		// At most the first 100 chars are examined, and the scan stops early once every script is
		// marked. Example: for 250 chars with the first failure at 30, chars 30..99 are checked.
		// If the first failure is at 100 or later, no script is marked.
		for (int index = indexOfErrorChar; index < indexLimit && scriptCount < neededScripts.length; index++) {
			// Look through all allUnicodeRanges for a match for this character.
			for (UnicodeScript script : allScripts) {
				if (!neededScripts[script.ordinal()]) {
					int[][] ranges = FontFallback.getUnicodeRanges(script);
					if (ranges == null) {
						continue;
					}
					for (int i = 0; i < ranges.length; i++) {
						// && binds tighter than ||, so a space marks LATIN as needed whether or
						// not it lies in a Latin range.
						if (chars[index] >= ranges[i][0] && chars[index] <= ranges[i][1]
								|| (chars[index] == ' ' && script == UnicodeScript.LATIN)) {
							neededScripts[script.ordinal()] = true;
							++scriptCount;
							break; // from foreach range.
						}
					}
				}
			}
		}

		// The default family, used to skip candidates that resolve to it.
		StyledFont proxy = new StyledFont(FontFamily2.getDefaultFamily(), 10.0f);
		int skipped = 0;

		Font[][] fontList = FontFallback.getInstance().getFonts();
		String[][] fontNameList = FontFallback.getInstance().getFontNames();
		// Try to find a best match.
		for (int i = 0; i < allScripts.length; i++) {
			// i = index in allUnicodeScriptNames; this
			// defines the order
			for (int j = 0; j < fontList[i].length; j++) {
				// j = index of match
				Font f = fontList[i][j];
				String baseFamilyName;
				// When a row holds more fonts than names, the family name is taken from the Font
				// itself. Otherwise it comes from the parallel name entry.
				if (fontList[i].length > fontNameList[i].length) {
					baseFamilyName = f.getFamily();
				} else {
					baseFamilyName = fontNameList[i][j];
				}
				boolean checkPassed = true;

				if (i >= allScripts.length) {
					checkPassed = (scriptCount > 0);
				} else {
					checkPassed = neededScripts[i];
				}

				// Here are the conditions for choosing a font match:
				// 1) it's not the default font, unless its family name is the default one
				// 2) the new font has the right characters
				if ((!proxy.getName().equalsIgnoreCase(f.getName())
						|| proxy.getName().equalsIgnoreCase(baseFamilyName)) && f.canDisplayUpTo(text) == -1
						&& checkPassed) {

					// 3) enough earlier matches were skipped, or it's one of
					// the last names in the list.
					if (lastIndex <= skipped || j >= fontNameList[i].length - 1) {

						// With lastIndex 0, the first match is used. A larger lastIndex passes
						// over that many matches, counted in skipped. The last name in a row is
						// always accepted.
						float scaleValue = FontFallback.getInstance().getScale(allScripts[i]);

						StyledFont result = new StyledFont(baseFamilyName, font.getSize() * scaleValue,
								font.getStyleFlags(), font.getUnit(), font.getCharSet(), font.isGdiVertical());

						// Shortcut: if there is an explicit size conversion
						// rule, we trust it
						// and don't bother evaluate the resulting size.
						if (scaleValue != 1.0f) {
							return result;
						}

						// Without an explicit scale, ascent plus descent of the original and the
						// replacement are compared. A replacement at least as tall is used
						// unchanged.
						float baseFamilySize = getAscent(font, font.getStyleFlags())
								+ getDescent(font, font.getStyleFlags());

						float resultFamilySize = getAscent(result, result.getStyleFlags())
								+ getDescent(result, result.getStyleFlags());

						if (!(resultFamilySize < baseFamilySize)) {
							return result;
						}

						// The size is raised by at most 10%.
						float sizeError = baseFamilySize / resultFamilySize;
						// Example: base height 12 and result height 10 give a ratio of 1.2, capped
						// to 1.1, so a 10 pt replacement becomes 11 pt.
						if (sizeError > 1.1f) {
							sizeError = 1.1f;
						}

						result = new StyledFont(result.getFamily(), result.getSize() * sizeError, result.getStyleFlags(),
								result.getUnit(), result.getCharSet(), result.isGdiVertical());

						return result;
					}

					skipped++;
				}
			}
		}

		// When no candidate passes, the original font is returned even though it cannot show the
		// text.
		return font;
	}

	public static String toSymbolEncoding(String logicalName, String unicodeString) {
		for (String name : FontFallback.fallbackFontNames())
			if (name.equalsIgnoreCase(logicalName)) {
				char[] codePoints = unicodeString.toCharArray();
				for (int i = 0; i < codePoints.length; i++) {
					// OR only sets the top four bits. 'A' (0x41) becomes 0xF041, and chars already
					// at or above 0xF000 stay the same.
					codePoints[i] |= 0xF000;
				}
				return (new String(codePoints));
			}
		return (unicodeString);
	}

	public static boolean isSymbolFont(String logicalFont) {
		if (logicalFont != null) {
			for (String name : FontFallback.fallbackFontNames()) {
				if (name.equalsIgnoreCase(logicalFont))
					return (true);
			}
		}
		return (false);
	}

	public static FontFamily2 createFont(String logicalFontName) {
		FontFamily2 pc;
		try {
			// Any exception falls back to the default family instead of propagating to the caller.
			pc = new FontFamily2(logicalFontName, fallbackProvider);
		} catch (Exception ex) {
			pc = FontFamily2.getDefaultFamily();
		}
		return (pc);
	}

	public static FontFamily2 tryCreateFont(String logicalFontName) {
		try {
			// Returns null on failure, so callers can try candidate names in turn until one
			// succeeds.
			return (new FontFamily2(logicalFontName));
		} catch (Exception ex) {
			return (null);
		}
	}

	public static boolean isSimpleText(StyledFont font, String text) {
		for (int i = 0; i < text.length(); i++) {
			// Returns false at the first complex code point.
			if (com.belvovio.viewer.internal.rendering.core.text.layout.pathsnap.ScriptClassifier.isComplex(text.codePointAt(i)))
				return (false);
		}
		return (true);
	}
}
