/*
 * Helpers that link font specifications to AWT fonts for drawing text. They scale family design
 * metrics to a spec's size, convert sizes between units, adjust text to what a font can show, and
 * choose a substitute font when the requested one cannot display a string. The metric getters all
 * go through scaleMetric and scaleByRatio. chooseFont reads FontRegistry's preferred list,
 * per-script code ranges and fallback table, then sizes its pick with getAscent and getDescent.
 * The two loaders differ only on failure: one returns the default family, the other null.
 */
package com.belvovio.viewer.internal.c.a.a.c.font;

import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.transform.CodePoints;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.emf.containers.ContainerBase;

import java.awt.Font;

public class TextFontUtils {
    private static ContainerBase fallbackFont = null;

    public static ContainerBase getFallbackFont() {
        return fallbackFont;
    }

    public static float getAscent(FontSpec spec, int style) {
        FontFamily2 family = spec.getFamily();
        return scaleMetric(family, spec, style, family.getAscent(style));
    }

    public static float getDescent(FontSpec spec, int style) {
        FontFamily2 family = spec.getFamily();
        return scaleMetric(family, spec, style, family.getDescent(style));
    }

    public static float getHeight(FontSpec spec, int style) {
        FontFamily2 family = spec.getFamily();
        return scaleMetric(family, spec, style, family.getLineSpacing(style));
    }

    public static float getLeading(FontSpec spec, int style) {
        FontFamily2 family = spec.getFamily();
        // Leading is the line spacing left after ascent and descent, in design units before
        // scaling. For example, spacing 2355, ascent 1854 and descent 434 leave 67, which at 12 pt
        // on a 2048-unit em scales to about 0.39.
        return scaleMetric(family, spec, style, family.getLineSpacing(style) - family.getAscent(style) - family.getDescent(style));
    }

    /**
     * family is expected to be the spec's own family, as every getter above passes it, since its
     * em size is the divisor for the spec's point size.
     */
    public static float scaleMetric(FontFamily2 family, FontSpec spec, int style, int metric) {
        float emSize = spec.getNativeFont().getSize2D();
        float logicalEmSize = family.getEmSize(style);
        return scaleByRatio(emSize, logicalEmSize, metric);
    }

    public static float scaleByRatio(float emSize, float logicalEmSize, int metric) {
        // Converts design units to the target size: 1854 units at 12 pt on a 2048-unit em gives
        // 1854 * 12 / 2048 ≈ 10.86. A zero em size yields infinity or NaN through float division.
        return metric * emSize / logicalEmSize;
    }

    public static boolean isItalic(FontFamily2 family) {
        // True only when the family has glyphs for style 2 while lacking them for style 0.
        return family.hasGlyphs(2) && !family.hasGlyphs(0);
    }

    public static float toDeviceSize(float size, int srcUnit, Graphics2 graphics) {
        int dstUnit = (graphics == null ? 1 : graphics.getUnit());
        return (float) DpiDefaults.convert(srcUnit, dstUnit, size) / 1.0F;
    }

    public static String replaceEllipsis(FontSpec spec, String text) {
        // Acts only when the text holds a U+2026 ellipsis and the font cannot show the whole
        // string. The three-period version is kept only if the replaced string then becomes fully
        // displayable; otherwise the original text is returned.
        if (text.contains("\u2026") && spec.getNativeFont().canDisplayUpTo(text) != -1) {
            String replaced = text.replaceAll("\u2026", "...");
            if (spec.getNativeFont().canDisplayUpTo(replaced) == -1)
                text = replaced;
        }
        return text;
    }

    public static FontSpec findFontFor(FontSpec spec, String text) {
        return chooseFont(spec, text, 0);
    }

    public static FontSpec chooseFont(FontSpec spec, String text, int skippedFallbacks) {
        String[] preferredFonts = FontRegistry.getPreferredFonts();
        ScriptRange[] allRanges = ScriptRange.copyValues();
        // The spec comes back unchanged when its name matches any preferred font, ignoring case,
        // before any glyph check is made.
        for (String font : preferredFonts) {
            // Don't bother with this font
            if (font.equalsIgnoreCase(spec.getFontName()))
                return spec;
        }
        Font native_ = FontSpec.toAwtFont(spec);
        int canDisplay = native_.canDisplayUpTo(text);
        // We can display all text so this font is fine
        if (canDisplay == -1)
            return spec;
        boolean[] needed = new boolean[allRanges.length];
        for (ScriptRange range : allRanges)
            needed[range.ordinal()] = false;
        int rangesFound = 0;
        // Scanning starts at the first character the font cannot display and stops at index 99 or
        // once every range is marked, so characters before that index never count. If the first
        // gap lies at index 100 or later, nothing is marked. Each UTF-16 unit is compared on its
        // own, so surrogate halves match only ranges that cover surrogates.
        char[] chars = text.toCharArray();
        // Check first 100 characters for all needed ranges
        for (int ch = canDisplay,
             end = Math.min(chars.length, 100); ch < end && rangesFound < needed.length; ++ch) {
            // But only until all needed ranges are covered
            for (ScriptRange range : allRanges) {
                if (needed[range.ordinal()])
                    continue;
                int[][] ranges = FontRegistry.getRanges(range);
                if (ranges == null)
                    continue;
                for (int i = 0; i < ranges.length; ++i) {
                    if (((chars[ch] >= ranges[i][0]) && (chars[ch] <= ranges[i][1]))
                            || ((chars[ch] == ' ') && (range == ScriptRange.LATIN))) {
                        needed[range.ordinal()] = true;
                        rangesFound++;
                        break;
                    }
                }
            }
        }
        final float defaultPointSize = 10.0f;
        // Only this spec's name is used, to pass over a fallback whose name equals the default
        // family's while its factory name differs.
        FontSpec startFont = new FontSpec(FontFamily2.getDefaultFamily(), defaultPointSize);

        int skip = 0;
        Font[][] fallbackFonts = FontRegistry.getFallbackTable().getFonts();
        String[][] fallbackFamilies = FontRegistry.getFallbackTable().getFamilyNames();
        // All foundable ranges needed but none of them make sense? Let's just iterate over all groups...
        for (int i = 0; i < allRanges.length; ++i) {
            // Rows are indexed by ScriptRange ordinal, so the first qualifying candidate in
            // ordinal order wins and CJK candidates are tried before ARABIC ones.
            for (int j = 0; j < fallbackFonts[i].length; ++j) {
                Font fallback = fallbackFonts[i][j];
                // When a row has more fonts than names, the font's own family name is used;
                // otherwise the name at the same index is used.
                String factoryName = fallbackFonts[i].length > fallbackFamilies[i].length
                        ? fallback.getFamily()
                        : fallbackFamilies[i][j];

                // Use name in factory, not internal name
                if (((startFont.getFontName().equalsIgnoreCase(fallback.getName()))
                        && (!startFont.getFontName().equalsIgnoreCase(factoryName)))
                        || (fallback.canDisplayUpTo(text) != -1)
                        || !(((i < allRanges.length) && needed[i]) || ((i >= allRanges.length) && (rangesFound > 0)))) {
                    continue;
                }
                // Lets a caller ask for a later candidate. With skippedFallbacks 1, the first
                // qualifying font is passed over and the second is returned, but the last name in
                // a row is never skipped.
                if ((skippedFallbacks > skip) && (j < fallbackFamilies[i].length - 1)) {
                    skip++;
                    continue;// simulate skipped fonts
                }

                // Adjust for scale
                float scale = FontRegistry.getFallbackTable().getScale(allRanges[i]);
                FontSpec result = new FontSpec(factoryName, spec.getEmSize() * scale,
                        spec.getStyle(), spec.getUnit(), spec.getStyleFlags(), spec.isSynthetic());
                // A scale other than 1 is the whole size adjustment and bypasses the height
                // correction below.
                if (scale != 1.0f)
                    return result;

                float startFontHeight = getAscent(spec, spec.getStyle()) + getDescent(spec, spec.getStyle());
                float resultFontHeight = getAscent(result, result.getStyle()) + getDescent(result, result.getStyle());

                if (resultFontHeight < startFontHeight) {
                    // Enlarges a shorter substitute by the height ratio, capped at 1.1. Heights 12
                    // and 10 give 1.2, so the em size is multiplied by 1.1, while heights 12 and
                    // 11.5 give about 1.043.
                    float correction = Math.min(startFontHeight / resultFontHeight, 1.1f);

                    result = new FontSpec(result.getFamily(), result.getEmSize() * correction,
                            result.getStyle(), result.getUnit(), result.getStyleFlags(), result.isSynthetic());
                }
                return result;
            }
        }

        return spec;
    }

    public static String toSymbolChars(String fontName, String text) {
        String[] symbolFonts = FontRegistry.getSymbolFonts();
        for (String font : symbolFonts) {
            if (font.equalsIgnoreCase(fontName)) {
                char[] ch = text.toCharArray();
                for (int i = 0; i < ch.length; ++i)
                    ch[i] |= (char) 0xf000;
                return new String(ch);
            }
        }
        return text;
    }

    public static boolean isSymbolFont(String fontName) {
        if (fontName != null) {
            String[] symbolFonts = FontRegistry.getSymbolFonts();
            for (String font : symbolFonts) {
                if (font.equalsIgnoreCase(fontName))
                    return true;
            }
        }
        return false;
    }

    public static FontFamily2 loadFontOrDefault(String fontName) {
        try {
            FontFamily2 tempFontFamily = new FontFamily2(fontName, fallbackFont);
            return tempFontFamily;
        } catch (Exception e) {
            return FontFamily2.getDefaultFamily();
        }
    }

    public static FontFamily2 tryLoadFont(String fontName) {
        try {
            FontFamily2 tempFontFamily = new FontFamily2(fontName);
            return tempFontFamily;
        } catch (Exception e) {
            // Any exception becomes null, so callers can chain null checks instead of catching
            // exceptions.
            return null;
        }
    }

    public static boolean canRenderAll(FontSpec spec, String text) {
        for (int i = 0; i < text.length(); ++i) {
            // A code point is read at every char index, so for a surrogate pair both the full code
            // point and its trailing low surrogate are tested. An empty string returns true.
            int codePoint = text.codePointAt(i);
            if (CodePoints.isExcluded(codePoint))
                return false;
        }
        return true;
    }
}
