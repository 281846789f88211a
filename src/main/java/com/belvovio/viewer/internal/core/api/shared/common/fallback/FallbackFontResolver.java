/*
 * Computes scaled font metrics and picks substitute fonts for text that a font cannot fully
 * display. The metric methods read design-unit values from the font's FontFamily2 and scale them
 * by the native font's point size over the family's em size. findFallbackFont uses
 * FallbackFontTable: it detects which script blocks occur in the undisplayable part of the text,
 * then returns a table font for a detected block that displays the whole text, matching heights
 * where possible. The other helpers handle symbol fonts, ellipsis substitution and FontFamily2
 * creation that absorbs exceptions, which DefaultFontFamilies relies on.
 */
package com.belvovio.viewer.internal.core.api.shared.common.fallback;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontManagerBase;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;

import java.awt.Font;

public class FallbackFontResolver {
    /**
     * Private and assigned only in the static initializer, so getFontManager returns null and
     * createFamily passes null to the FontFamily2 constructor.
     */
    private static FontManagerBase fontManager;

    static {
        FallbackFontResolver.fontManager = null;
    }

    public static FontManagerBase getFontManager() {
        return FallbackFontResolver.fontManager;
    }

    public static float getAscent(final FontValue font, final int style) {
        final FontFamily2 family = font.getFamily();
        // The ascent is in the family's design units and is scaled to the native font size: 1500
        // units with an em size of 2000 at 10 points gives 7.5.
        final float size = scaleMetric(family, font, style, family.getAscent8(style));
        return size;
    }

    public static float getDescent(final FontValue font, final int style) {
        final FontFamily2 family = font.getFamily();
        return scaleMetric(family, font, style, family.getDescent8(style));
    }

    public static float getLineSpacing(final FontValue font, final int style) {
        final FontFamily2 family = font.getFamily();
        return scaleMetric(family, font, style, family.getLineSpacing(style));
    }

    public static float getExternalLeading(final FontValue font, final int style) {
        final FontFamily2 family = font.getFamily();
        // External leading is the line spacing left after ascent and descent, e.g. 2400 - 1500 -
        // 400 = 500 units, which scales to 2.5 at 10 points with an em size of 2000.
        return scaleMetric(family, font, style, family.getLineSpacing(style) - family.getAscent8(style) - family.getDescent8(style));
    }

    /**
     * The target size is the native AWT font's getSize2D, not FontValue.getSize.
     */
    public static float scaleMetric(final FontFamily2 family, final FontValue font, final int style, final int metric) {
        return scaleByEmSize(font.getNativeFont().getSize2D(), family.getEmSize(style), metric);
    }

    /**
     * Multiplies before dividing; with float division a zero familyEmSize gives Infinity, or NaN
     * for a zero metric, instead of throwing.
     */
    public static float scaleByEmSize(final float emSize, final float familyEmSize, final int metric) {
        return metric * emSize / familyEmSize;
    }

    public static boolean isSymbolFamily(final FontFamily2 family) {
        return family.hasGlyph(2) && !family.hasGlyph(0);
    }

    /**
     * Without a Graphics2 the target unit passed to GraphicsHelper.convertDouble is 1; otherwise
     * it is the graphics' page unit, so one size converts differently per graphics.
     */
    public static float convertFontSize(final float size, final int unit, final Graphics2 graphics) {
        final double result = GraphicsHelper.convertDouble(unit, (graphics == null) ? 1 : graphics.getPageUnit(), size);
        return (float) result / 1.0f;
    }

    public static String replaceEllipsis(final FontValue font, String text) {
        // Rewrites only when the text holds the single-character ellipsis and the font cannot
        // display all of it. The three-period form is kept only if the font then displays the
        // whole string (canDisplayUpTo returns -1); otherwise the original text comes back.
        // replaceAll takes a regex, but the ellipsis is no metacharacter, so it matches literally.
        if (text.contains("…") && font.getNativeFont().canDisplayUpTo(text) != -1) {
            final String textWithRegularEllipsis = text.replaceAll("…", "...");
            if (font.getNativeFont().canDisplayUpTo(textWithRegularEllipsis) == -1) {
                text = textWithRegularEllipsis;
            }
        }
        return text;
    }

    public static FontValue findFallbackFont(final FontValue font, final String text) {
        // Index 0 selects the first candidate that passes every filter.
        return findFallbackFont(font, text, 0);
    }

    /**
     * index picks among candidates that pass every filter: 0 takes the first, 1 the second, and so
     * on, but a row's last listed name is taken as soon as it qualifies, whatever the index. The
     * input font itself is returned when it is an Arial Unicode entry, when it displays all of
     * text, or when no candidate qualifies.
     */
    public static FontValue findFallbackFont(final FontValue font, final String text, final int index) {
        final String[] arialUniFonts = FallbackFontTable.getArialUnicodeFonts();
        final ScriptBlock[] scriptBlocks = ScriptBlock.copyValues();
        final String[] array = arialUniFonts;
        for (int length = array.length, i = 0; i < length; ++i) {
            // Fonts named in the Arial Unicode list are returned unchanged, without looking at the
            // text.
            if (array[i].equalsIgnoreCase(font.getName())) {
                return font;
            }
        }
        // stopIndex is the first char the font cannot display. Detection starts there, so when it
        // is 100 or more nothing is detected, every row is skipped, and font is returned.
        final int stopIndex = FontValue.toNativeFont(font).canDisplayUpTo(text);
        if (stopIndex == -1) {
            return font;
        }
        final boolean[] scriptsFound = new boolean[scriptBlocks.length];
        for (final ScriptBlock block : scriptBlocks) {
            scriptsFound[block.ordinal()] = false;
        }
        // Detect the scripts used in the first 100 characters, starting at the first one the font cannot display
        int numScriptsFound = 0;
        final char[] chars = text.toCharArray();
        // Scans UTF-16 chars, not code points, so characters above 65535 appear as surrogates and
        // match the HIGH_AND_LOW_SURROGATES range. The loop stops early once every block is found.
        for (int len = Math.min(chars.length, 100), j = stopIndex; j < len && numScriptsFound < scriptsFound.length; ++j) {
            for (final ScriptBlock block2 : scriptBlocks) {
                if (!scriptsFound[block2.ordinal()]) {
                    // A block with no ranges (getRanges returns null) is never detected.
                    final int[][] ranges = FallbackFontTable.getRanges(block2);
                    if (ranges != null) {
                        for (int i2 = 0; i2 < ranges.length; ++i2) {
                            if (chars[j] >= ranges[i2][0] && chars[j] <= ranges[i2][1]) {
                                scriptsFound[block2.ordinal()] = true;
                                ++numScriptsFound;
                                break;
                            }
                            // Space (32) lies below LATIN's 33..127 range, so it is matched here;
                            // a space in the scanned part marks LATIN as found.
                            if (chars[j] == ' ' && block2 == ScriptBlock.LATIN) {
                                scriptsFound[block2.ordinal()] = true;
                                ++numScriptsFound;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Only its name is used, to spot table fonts that came back as the default sans-serif
        // family.
        final FontValue defaultFont = new FontValue(FontFamily2.getSansSerif(), 10.0f);
        int index2 = 0;
        final Font[][] fallbackFonts = FallbackFontTable.getInstance().getFallbackFonts();
        final String[][] names = FallbackFontTable.getInstance().getFontNames();
        for (int k = 0; k < scriptBlocks.length; ++k) {
            for (int l = 0; l < fallbackFonts[k].length; ++l) {
                final Font fallbackFont = fallbackFonts[k][l];
                // A row longer than its name list was filled by collectCoveringFonts, so the
                // font's own family name is used; otherwise the listed name is used, which may
                // differ from the created font's name.
                final String name = (fallbackFonts[k].length > names[k].length) ? fallbackFont.getFamily() : names[k][l];
                // Skips an entry whose created font has the default font's name when a different
                // name was listed for it.
                if (defaultFont.getName().equalsIgnoreCase(fallbackFont.getName()) && !defaultFont.getName().equalsIgnoreCase(name)) {
                    continue;
                }
                // A candidate must display the whole text, not only the detected part.
                if (fallbackFont.canDisplayUpTo(text) != -1) {
                    continue;
                }
                // Inside this loop k is always below scriptBlocks.length, so the combined test
                // skips every row whose block was not detected. Rows and scriptsFound are both
                // indexed by ScriptBlock ordinal.
                if (k >= scriptBlocks.length || !scriptsFound[k]) {
                    if (k < scriptBlocks.length || numScriptsFound <= 0) {
                        continue;
                    }
                }
                // With index 1, the first qualifying candidate raises index2 to 1 and is passed
                // over unless it is its row's last listed name; the next qualifying one is
                // returned.
                if (index <= index2 || l >= names[k].length - 1) {
                    // A candidate scaled by a factor other than 1.0 is returned as is, without
                    // height matching.
                    final float scale = FallbackFontTable.getInstance().getScaleFactor(scriptBlocks[k]);
                    FontValue fallbackFontValue;
                    // Built from the name rather than the AWT Font, keeping the source font's
                    // style flags, unit, style and strikeout flag.
                    fallbackFontValue = new FontValue(name, font.getSize() * scale, font.getStyleFlags(), font.getUnit(), font.getStyle(), font.isStrikeoutFlag());
                    if (scale != 1.0f) {
                        return fallbackFontValue;
                    }
                    // Enlarge a shorter fallback font by at most 10% towards the original height
                    final float origHeight = getAscent(font, font.getStyleFlags()) + getDescent(font, font.getStyleFlags());
                    final float fallbackHeight = getAscent(fallbackFontValue, fallbackFontValue.getStyleFlags()) + getDescent(fallbackFontValue, fallbackFontValue.getStyleFlags());
                    // If the original ascent+descent is 12 and the fallback's is 10, the ratio 1.2
                    // is capped at 1.1, so a 10-point fallback becomes 11 points. A fallback that
                    // is as tall or taller is left alone.
                    if (fallbackHeight < origHeight) {
                        final float coeff = Math.min(origHeight / fallbackHeight, 1.1f);
                        fallbackFontValue = new FontValue(fallbackFontValue.getFamily(), fallbackFontValue.getSize() * coeff, fallbackFontValue.getStyleFlags(), fallbackFontValue.getUnit(), fallbackFontValue.getStyle(), fallbackFontValue.isStrikeoutFlag());
                    }
                    return fallbackFontValue;
                }
                ++index2;
            }
        }
        // No row produced a candidate at the requested index.
        return font;
    }

    public static String mapSymbolText(final String fontName, final String text) {
        final String[] symbolFonts = FallbackFontTable.getSymbolFonts();
        // Names compare case-insensitively; text is returned unchanged when fontName matches no
        // symbol font.
        for (final String name : symbolFonts) {
            if (name.equalsIgnoreCase(fontName)) {
                // Move each character into the U+F0xx range
                final char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    final char[] array = chars;
                    final int n = i;
                    // OR-ing only sets bits, so 'A' (0x41) becomes 0xF041, while a char above 0xFF
                    // such as 0x0141 becomes 0xF141.
                    array[n] |= '\uf000';
                }
                return new String(chars);
            }
        }
        return text;
    }

    public static boolean isSymbolFont(final String fontName) {
        // A null name is never a symbol font.
        if (fontName != null) {
            final String[] symbolFonts = FallbackFontTable.getSymbolFonts();
            for (final String name : symbolFonts) {
                if (name.equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FontFamily2 createFamily(final String fontName) {
        try {
            // Any exception from the constructor is absorbed, and the shared sans-serif family is
            // returned instead.
            return new FontFamily2(fontName, FallbackFontResolver.fontManager);
        } catch (Exception ex) {
            return FontFamily2.getSansSerif();
        }
    }

    /**
     * Returns null instead of throwing, so callers such as DefaultFontFamilies.findFamily can move
     * on to the next name.
     */
    public static FontFamily2 tryCreateFamily(final String fontName) {
        try {
            return new FontFamily2(fontName);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Empty text returns true. Because i steps one char at a time, a surrogate pair is tested as
     * its full code point and then as its lone low surrogate.
     */
    public static boolean containsOnlyPlainText(final FontValue font, final String text) {
        for (int i = 0; i < text.length(); ++i) {
            final int codePoint = text.codePointAt(i);
            if (com.belvovio.viewer.internal.core.api.shared.common.snapping.CodePointClassifier.isSpecial(codePoint)) {
                return false;
            }
        }
        return true;
    }
}
