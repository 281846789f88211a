/*
 * Measures text from font glyph tables: the constructor sums each character's advance into a
 * prefix array, after which range widths and break searches are array lookups. Each character
 * takes its advance from the fallback font if that has the glyph, else from the primary font, else
 * a default width.
 */
package com.belvovio.viewer.internal.c.a.e.a.measure;

import com.belvovio.viewer.internal.font.cache2.Glyph;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics2;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;

public class StringMetrics implements TextMetrics {

    /**
     * Size, ascent and glyph map captured from one styled font; defaultWidth is the scaled advance
     * of its default glyph, or 0 when there is no glyph map.
     */
    private class FontEntry {

        private final float size;
        private final float ascent;
        private final GlyphMap font;
        private final float defaultWidth;

        public FontEntry(StyledFont styledFont) {
            size = styledFont.getFont().getSize2D();
            GlyphMetrics2 metrics = styledFont.getFamily().getMetrics(styledFont.getStyle());
            ascent = metrics.getAscent();
            font = metrics.getGlyphMap();
            defaultWidth = font != null ? scaledAdvance(size, ascent, font.getDefaultGlyph()) : 0;
        }

    }

    private final String text;
    private final FontEntry primaryFont;
    private final FontEntry fallbackFont;
    // prefixAdvances[i] holds the summed advance of the first i characters
    private final float[] prefixAdvances;

    public StringMetrics(String text, StyledFont primaryFont, StyledFont fallbackFont) {
        this.text = text;
        this.primaryFont = new FontEntry(primaryFont);
        this.fallbackFont = fallbackFont != null ? new FontEntry(fallbackFont) : null;
        // One extra slot keeps index 0 at zero so ranges may end at text.length(); e.g. "ab" with
        // advances 5 and 7 gives {0,5,12}.
        this.prefixAdvances = new float[text.length() + 1];
        float advance = 0;
        for (int i = 0; i < text.length(); i++) {
            advance += charAdvance(text.charAt(i));
            prefixAdvances[i + 1] = advance;
        }
    }

    @Override
    public float getAdvanceBetween(int startChar, int endChar) {
        // Indices must lie in 0..length; e.g. with {0,5,12}, range 1 to 2 gives 7.
        return prefixAdvances[endChar] - prefixAdvances[startChar];
    }

    @Override
    public int getLineBreakIndex(int charOffset, float pixelsLimit) {
        int length = text.length();
        for (int i = charOffset; i < length; i++) {
            if (prefixAdvances[i + 1] - prefixAdvances[charOffset] > pixelsLimit) {
                return i;
            }
        }
        return length;
    }

    private float charAdvance(char ch) {
        // Tabs and characters Java treats as identifier-ignorable get zero advance.
        if (ch != '\t' && !Character.isIdentifierIgnorable(ch)) {
            Glyph glyph = null;
            // The fallback font wins whenever it has the glyph, even if the primary has one too.
            if (fallbackFont != null && fallbackFont.font != null) {
                glyph = fallbackFont.font.getGlyph(ch);
                if (glyph != null) {
                    return scaledAdvance(fallbackFont.size, fallbackFont.ascent, glyph);
                }
            }
            if (primaryFont.font != null) {
                glyph = primaryFont.font.getGlyph(ch);
                if (glyph != null) {
                    return scaledAdvance(primaryFont.size, primaryFont.ascent, glyph);
                }
            }
            // Neither font had the glyph: use the fallback's default width when a fallback exists,
            // else the primary's.
            return fallbackFont != null ? fallbackFont.defaultWidth : primaryFont.defaultWidth;
        } else {
            return 0;
        }
    }

    /**
     * Scales the raw glyph advance through FontFallbackHelper.encodeSymbols with the font's size
     * and ascent.
     */
    private float scaledAdvance(float size, float ascent, Glyph glyph) {
        return FontFallbackHelper.encodeSymbols(size, ascent, glyph.getAdvance());
    }
}
