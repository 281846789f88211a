/*
 * Sizes text by summing per-character glyph advances, computed once in the constructor into prefix
 * sums so that any range width is one subtraction. Each character is looked up first in the
 * fallback font's character map, then in the primary font's, and otherwise gets a default-glyph
 * advance. indexAt builds on width to find where text must break for a given maximum width.
 */
package com.belvovio.viewer.internal.core.graphics.rendering.internal.measure;

import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFace;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.GlyphInfo;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.GlyphMap;

/**
 * Text measurement from per-character glyph advances, preferring an optional
 * fallback font over the primary one.
 */
public class TextWidthMeasure implements TextMeasure {
    private final String text;
    private final FontInfo primary;
    private final FontInfo fallback;
    private final float[] prefixWidths;

    public TextWidthMeasure(String text, TextFont primary, TextFont fallback) {
        this.text = text;
        this.primary = new FontInfo(primary);
        this.fallback = fallback != null ? new FontInfo(fallback) : null;

        // The fonts must be set up above before this loop, since charWidth reads them. Entry i
        // holds the width of the first i characters; advances 5, 6 and 7 for "abc" give [0, 5, 11,
        // 18].
        final int length = text.length();
        this.prefixWidths = new float[length + 1];
        float accumulator = 0;
        for (int i = 0; i < length; i++) {
            float charWidth = charWidth(text.charAt(i));
            accumulator += charWidth;
            prefixWidths[i + 1] = accumulator;
        }
    }

    @Override
    public float width(int start, int end) {
        // With the table above, width(1, 3) = 18 - 5 = 13. Indices outside 0 to length throw
        // ArrayIndexOutOfBoundsException.
        return prefixWidths[end] - prefixWidths[start];
    }

    /**
     * Returns the first index whose character makes the range from start exceed maxWidth, or the
     * text length if everything fits. With the advances above and maxWidth 10, start 0 returns 1.
     */
    @Override
    public int indexAt(int start, float maxWidth) {
        final int length = text.length();
        for (int i = start; i < length; i++) {
            float width = width(start, i + 1);
            if (width > maxWidth) {
                return i;
            }
        }
        return length;
    }

    private float charWidth(char ch) {
        // Tabs and ignorable format characters get no width.
        if (ch == '\t' || Character.isIdentifierIgnorable(ch)) {
            return 0;
        }

        if (fallback != null && fallback.scale != null) {
            GlyphInfo glyphInfo = fallback.scale.findGlyph(ch);
            if (glyphInfo != null) {
                return scaledAdvance(fallback.size, fallback.ascent, glyphInfo);
            }
        }

        if (primary.scale != null) {
            GlyphInfo glyphInfo = primary.scale.findGlyph(ch);
            if (glyphInfo != null) {
                return scaledAdvance(primary.size, primary.ascent, glyphInfo);
            }
        }

        // When neither map has the glyph, the fallback's default advance is used whenever a
        // fallback exists, even if its map is absent and that default is therefore 0.
        return fallback != null ? fallback.defaultAdvance : primary.defaultAdvance;
    }

    private float scaledAdvance(float size, float ascent, GlyphInfo info) {
        return FontFallbackUtils.scaleValue(size, ascent, info.getAdvanceWidth());
    }

    /**
     * This is an inner, non-static class so its constructor can call the outer scaledAdvance. The
     * ascent it passes to scaling is the face's x-height.
     */
    private class FontInfo {
        private final float size;
        private final float ascent;
        private final GlyphMap scale;
        private final float defaultAdvance;

        public FontInfo(TextFont text) {
            this.size = text.getJavaFont().getSize2D();
            FontFace face = text.getFontFamily().getFace(text.getStyleFlags());
            this.ascent = face.getXHeight();
            this.scale = face.getCharMap();
            this.defaultAdvance = scale != null
                    ? scaledAdvance(size, ascent, scale.getDefaultGlyph()) : 0;
        }
    }
}
