/*
 * Measures string widths from font glyph tables and precomputes prefix sums, so any range width is
 * one subtraction and a line break is a linear scan. Each character is looked up in the fallback
 * font first, then in the primary font. If neither table has it, the fallback font's default width
 * is used, or the primary's when there is no fallback.
 */
package com.belvovio.viewer.internal.c.a.cd.g.measure;

import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontEntry;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.GlyphMapping;

public class StringMeasure implements TextMeasure {

    private final String text;
    private final FontSpec primary;
    private final FontSpec fallback;
    // prefixWidths[i] holds the summed width of the first i characters
    private final float[] prefixWidths;

    public StringMeasure(String text, TextFont primary, TextFont fallback) {
        this.text = text;
        this.primary = new FontSpec(primary);
        this.fallback = (fallback != null) ? new FontSpec(fallback) : null;

        int n = text.length();
        prefixWidths = new float[n + 1];
        float acc = 0;
        for (int i = 0; i < n; i++) {
            acc += glyphWidth(text.charAt(i));
            prefixWidths[i + 1] = acc;
        }
    }

    @Override
    public float getAdvance(int offset, int count) {
        // The second argument is an end index, not a length: getAdvance(2, 5) is the width of
        // characters 2–4. Indices outside 0..length throw ArrayIndexOutOfBoundsException.
        return prefixWidths[count] - prefixWidths[offset];
    }

    /**
     * Returns the first index whose character would push the width past the limit, or the length
     * if everything fits. Example: widths 3, 4 and 5 from offset 0 with a limit of 8 give sums 3,
     * 7 and 12, so the result is 2. If the first character alone is too wide, the result is offset
     * itself.
     */
    @Override
    public int findLineBreak(int offset, float width) {
        int n = text.length();
        for (int i = offset; i < n; i++) {
            if (prefixWidths[i + 1] - prefixWidths[offset] > width) {
                return i;
            }
        }
        return n;
    }

    private float glyphWidth(char c) {
        // Tabs and ignorable characters add no width and are never looked up.
        if (c == '\t' || Character.isIdentifierIgnorable(c)) {
            return 0;
        }

        // The fallback font's glyph takes precedence over the primary font's
        GlyphMapping glyph = null;
        if (fallback != null && fallback.glyphTable != null) {
            glyph = fallback.glyphTable.lookup(c);
            if (glyph != null) {
                return scaledWidth(fallback.size, fallback.baseline, glyph);
            }
        }

        if (primary.glyphTable != null) {
            glyph = primary.glyphTable.lookup(c);
            if (glyph != null) {
                return scaledWidth(primary.size, primary.baseline, glyph);
            }
        }

        return fallback != null ? fallback.defaultWidth : primary.defaultWidth;
    }

    private float scaledWidth(float size, float baseline, GlyphMapping glyph) {
        return FontFallback.scaleByRatio(size, baseline, glyph.getAlternateIndex());
    }

    private class FontSpec {
        private final float size;
        private final float baseline;
        private final CharacterMap glyphTable;
        private final float defaultWidth;

        /**
         * Reads the size, baseline and glyph table once. The default width scales the table's
         * fallback glyph the same way as found glyphs.
         */
        public FontSpec(TextFont font) {
            size = font.getAwtFont().getSize2D();
            FontEntry entry = font.getFamily().findEntry(font.getStyle());
            baseline = entry.getBaseline();
            glyphTable = entry.getGlyphTable();
            defaultWidth = scaledWidth(size, baseline, glyphTable.getFallback());
        }
    }
}
