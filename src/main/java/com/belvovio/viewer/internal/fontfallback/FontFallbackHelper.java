package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.common.base.engine.drawing.chars.SpecialCharChecker;
import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.NativeObjectBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.common.base.engine.drawing.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.common.base.engine.drawing.util.UnitConverter;

import java.awt.Font;

/**
 * Provides helper methods for resolving font fallbacks.
 */
public class FontFallbackHelper {
    /**
     * Nothing in this class assigns the resolver, so getFontOrDefault passes whatever the field
     * holds.
     */
    private static NativeObjectBase resolver = null;

    /**
     * Gets the resolver used when creating font families by name.
     */
    public static NativeObjectBase getResolver() {
        return resolver;
    }

    /**
     * Gets the ascent for the font in logical units. The ascent is the maximum
     * distance that characters in the font extend above the baseline.
     */
    public static float getAscent(StyledFont font, int style) {
        FontFamily2 family = font.getFamily();
        return scaleMetric(family, font, style, family.getAscent6(style));
    }

    /**
     * Gets the descent for the font in logical units.
     */
    public static float getDescent(StyledFont font, int style) {
        FontFamily2 family = font.getFamily();
        return scaleMetric(family, font, style, family.getDescent5(style));
    }

    /**
     * Gets the line spacing for the font in logical units.
     */
    public static float getLineSpacing(StyledFont font, int style) {
        FontFamily2 family = font.getFamily();
        return scaleMetric(family, font, style, family.getLineSpacing(style));
    }

    /**
     * Gets the leading of the font in logical units, that is the line spacing
     * without ascent and descent.
     */
    public static float getLineHeight(StyledFont font, int style) {
        FontFamily2 family = font.getFamily();
        // The leading is computed in design units before scaling. For example, spacing 2355,
        // ascent 1854 and descent 434 give 67 units.
        return scaleMetric(family, font, style,
                family.getLineSpacing(style) - family.getAscent6(style) - family.getDescent5(style));
    }

    /**
     * Scales a font metric.
     */
    public static float scaleMetric(FontFamily2 family, StyledFont font, int style, int value) {
        return scale(font.getFont().getSize2D(), family.getUnitsPerEm(style), value);
    }

    /**
     * Scales a font metric.
     */
    public static float scale(float emSize, float unitsPerEm, int value) {
        // Converts design units to the em size. For example, 1854 * 12 / 2048 gives about 10.86. A
        // unitsPerEm of 0 yields infinity or NaN rather than an exception.
        return value * emSize / unitsPerEm;
    }

    /**
     * Converts a font size for the given canvas.
     */
    public static float scaleFont(float size, int resolution, Canvas2 canvas) {
        // A null canvas is treated as 1 dpi. Dividing by 1.0F leaves the value unchanged.
        return (float) UnitConverter.convert(resolution, canvas == null ? 1 : canvas.getDpi(), (double) size) / 1.0F;
    }

    /**
     * Replaces horizontal ellipsis sign with three fallback dots if the sign
     * character is not available.
     */
    public static String replaceEllipsis(StyledFont font, String text) {
        // The dots are tried only when the font cannot display the whole text. They are kept only
        // if the dotted text then displays fully, so a miss caused by other characters leaves the
        // text as given.
        if (text.contains("…") && font.getFont().canDisplayUpTo(text) != -1) {
            String newText = text.replaceAll("…", "...");
            if (font.getFont().canDisplayUpTo(newText) == -1) {
                text = newText;
            }
        }

        return text;
    }

    /**
     * Inspects a block of text and substitutes fallback fonts for characters
     * that are not compatible with a font.
     *
     * @param text Text to be checked for incompatible characters.
     *
     * @return A fallback font if one can render the text, otherwise the given font.
     */
    public static StyledFont findFallback(StyledFont font, String text) {
        return findFallbackFrom(font, text, 0);
    }

    /**
     * The order argument skips up to that many acceptable candidates. The last name of a script
     * row is never skipped, so with order 1 a sole candidate that is last in its row is still
     * returned.
     */
    public static StyledFont findFallbackFrom(StyledFont baseFont, String text, int order) {
        // Fallback fonts are returned as they are
        String[] fallbackFontNames = FallbackFonts.getFallbackFontNames();
        ScriptRange[] allRanges = ScriptRange.copyValues();

        for (String fallbackName : fallbackFontNames) {
            if (fallbackName.equalsIgnoreCase(baseFont.getFontName())) {
                return baseFont;
            }
        }

        // Find first character that could not be displayed with font
        int firstMiss = StyledFont.getFontOrNull(baseFont).canDisplayUpTo(text);
        // A result of -1 means every char of the text can be displayed.
        if (firstMiss == -1) {
            return baseFont;
        }

        // Get scripts used in following text
        boolean[] usedScripts = new boolean[allRanges.length];
        for (ScriptRange range : allRanges) {
            usedScripts[range.ordinal()] = false;
        }

        int usedNum = 0;
        char[] charArray = text.toCharArray();
        // Only chars from the first miss up to index 99 are classified. If the first miss is at
        // 100 or later, no script is marked and the base font comes back.
        int max = Math.min(charArray.length, 100 /* Check 100 chars */);
        for (int charIndex = firstMiss; charIndex < max; ++charIndex) {
            // Stops once every script has been marked.
            if (usedNum >= usedScripts.length)
                break;

            for (ScriptRange range : allRanges) {
                if (!usedScripts[range.ordinal()]) {
                    int[][] rangePairs = FallbackFonts.findFontsCovering(range);
                    if (rangePairs != null) {
                        for (int pairIndex = 0; pairIndex < rangePairs.length; ++pairIndex) {
                            // && binds tighter than ||, so a space marks LATIN whatever LATIN's
                            // bounds are. A char inside several ranges marks every one of them.
                            if (charArray[charIndex] >= rangePairs[pairIndex][0] &&
                                    charArray[charIndex] <= rangePairs[pairIndex][1] || charArray[charIndex] == ' ' && range == ScriptRange.LATIN) {
                                usedScripts[range.ordinal()] = true;
                                ++usedNum;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The default family is used to recognise fonts that came back as the default font instead
        // of the requested one.
        StyledFont defFont = new StyledFont(FontFamily2.getDefaultFamily(), 10F);

        // Scripts are tried in the order of the ScriptRange enum
        int fallbackCount = 0;
        Font[][] fallbackFonts = FallbackFonts.getInstance().getFonts();
        String[][] names = FallbackFonts.getInstance().getFontNames();
        for (int scriptIndex = 0; scriptIndex < allRanges.length; ++scriptIndex) {
            for (int nameIndex = 0; nameIndex < fallbackFonts[scriptIndex].length; ++nameIndex) {
                // Ensure we can render the text
                Font nativeFont = fallbackFonts[scriptIndex][nameIndex];
                // When a row is longer than its name row, it holds scanned fonts that have no
                // configured name, so the font's own family name is used.
                String nativeFontName = fallbackFonts[scriptIndex].length >
                        names[scriptIndex].length
                        ? nativeFont.getFamily() : names[scriptIndex][nameIndex];
                // Skips a font that resolved to the default font's name unless the default name is
                // what was asked for.
                if (defFont.getFontName().equalsIgnoreCase(nativeFont.getName()) &&
                        !defFont.getFontName().equalsIgnoreCase(nativeFontName)) {
                    continue;
                }

                // The candidate must display the whole text, not just the chars after the first
                // miss.
                if (nativeFont.canDisplayUpTo(text) != -1) {
                    continue;
                }

                // Skip scripts that do not occur in the text
                if (scriptIndex < allRanges.length && !usedScripts[scriptIndex] ||
                        scriptIndex >= allRanges.length && usedNum <= 0) {
                    continue;
                }

                if (order > fallbackCount && nameIndex < names[scriptIndex].length - 1) {
                    ++fallbackCount;
                    continue;
                }

                // Create new font
                float scale = FallbackFonts.getInstance().getScriptScale(allRanges[scriptIndex]);
                StyledFont scaledFont = new StyledFont(nativeFontName, baseFont.getSize() * scale, baseFont.getStyle(),
                        baseFont.getUnit(), baseFont.getGdiCharSet(), baseFont.isVertical());

                // Check to see font metrics needs adjustment
                if (scale == 1) {
                    float fontHeight = getAscent(baseFont, baseFont.getStyle()) +
                            getDescent(baseFont, baseFont.getStyle());
                    float newHeight = getAscent(scaledFont, scaledFont.getStyle()) +
                            getDescent(scaledFont, scaledFont.getStyle());
                    if (newHeight < fontHeight) {
                        // Expand font a bit
                        float springFactor = (fontHeight / newHeight);
                        springFactor = Math.min(springFactor, 1.1F);

                        scaledFont = new StyledFont(scaledFont.getFamily(),
                                scaledFont.getSize() * springFactor, scaledFont.getStyle(), scaledFont.getUnit(),
                                scaledFont.getGdiCharSet(), scaledFont.isVertical());
                    }
                }

                return scaledFont;
            }
        }

        // No script candidate could render the text, so the caller keeps the original font.
        return baseFont;
    }

    public static String encodeSymbols(String fontName, String text) {
        // Check if symbol encode is needed
        String[] symbolFontNames = FallbackFonts.getSymbolFontNames();
        for (String symbolFontName : symbolFontNames) {
            if (symbolFontName.equalsIgnoreCase(fontName)) {
                // Encode into special range
                char[] data = text.toCharArray();
                for (int index = 0; index < data.length; ++index) {
                    // Sets the top four bits of each char. For example, 'A' 0x41 becomes 0xF041
                    // and 0x2022 becomes 0xF022.
                    data[index] |= 0xF000;
                }
                return new String(data);
            }
        }
        return text;
    }

    public static boolean isSymbolFamily(String fontName) {
        // A null name is never a symbol family.
        if (fontName != null) {
            // Check if symbol encode is needed
            String[] symbolFontNames = FallbackFonts.getSymbolFontNames();
            for (String symbolFontName : symbolFontNames) {
                if (symbolFontName.equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FontFamily2 getFontOrDefault(String fontName) {
        try {
            // Any exception from the constructor falls back to the default family instead of
            // reaching the caller.
            FontFamily2 nativeFamily = new FontFamily2(fontName, resolver);
            return nativeFamily;
        } catch (Exception e) {
            return FontFamily2.getDefaultFamily();
        }
    }

    public static FontFamily2 tryCreateFont(String fontName) {
        try {
            // Unlike getFontOrDefault, any exception here yields null.
            FontFamily2 nativeFamily = new FontFamily2(fontName);
            return nativeFamily;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Check whether the text can be rendered using basic font (without fallback).
     *
     * @param font Font to check for compatibility.
     * @param text Text to check for compatibility.
     * @return True if text can be rendered using basic font (just font metrics may differ).
     */
    public static boolean canRenderWithoutFallback(StyledFont font, String text) {
        for (int i = 0; i < text.length(); i++) {
            // Because i steps by char, a surrogate pair is checked as a full code point at i and
            // again as a lone low surrogate at i + 1.
            int code = text.codePointAt(i);
            if (SpecialCharChecker.isSpecialChar(code)) {
                return false;
            }
        }
        return true;
    }
}
