/*
 * Measures text advances from a font's glyph tables instead of AWT. The constructor computes a
 * prefix sum of per-character widths once; getAdvance subtracts two sums, and getLineBreak scans
 * them for the first character that overflows a width. Character widths come from the fallback
 * font's glyphs first, then from the base font's glyphs, then from a per-font default width.
 */
package com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure;

import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.font.table.FontFace;
import com.belvovio.viewer.internal.font.table.GlyphInfo;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.fonts.FontUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;

public class GlyphTextMeasure implements TextMeasure {

    private final String text;

    private final FontData baseFont;
    private final FontData fallbackFont;

    /**
     * offsets[i] is the total width of the first i characters; offsets[0] stays 0, so the array
     * has one more entry than the text.
     */
    private final float[] offsets;

    public GlyphTextMeasure(String text, StyledFont font, StyledFont fallbackFont) {
        this.text = text;

        this.baseFont = new FontData(font);
        this.fallbackFont = fallbackFont != null ? new FontData(fallbackFont) : null;

        this.offsets = new float[text.length() + 1];

        float width = 0;
        // Extra spacing in font units is unitsPerEm / 512 * 10, truncated, and halved for "Gulim";
        // for example, 2048 gives 40, or 20 for Gulim, before the value is scaled to the font
        // size.
        int value = (int) (this.baseFont.unitsPerEm / 512f * 10);
        if (font.getName().equals("Gulim")) {
            value /= 2;
        }
        float spacing = FontUtils.scaleValue(this.baseFont.size, this.baseFont.unitsPerEm, value);
        for (int i = 0; i < text.length(); i++) {
            float w = this.getCharWidth(text.charAt(i));
            // style bit 1 requested while only the "Regular" face is available
            if ((font.getStyleFlags() & 1) == 1
                    && font.getFamily().getFace(font.getStyleFlags()).getName().equals("Regular")) {
                // Added to every character, including tabs, which otherwise measure zero.
                w += spacing;
            }
            width += w;
            this.offsets[i + 1] = width;
        }
    }

    @Override
    public float getAdvance(int start, int end) {
        // A constant-time difference of prefix sums; both indices must lie within 0 to the text
        // length.
        return this.offsets[end] - this.offsets[start];
    }

    @Override
    public int getLineBreak(int start, float width) {
        // Returns the first index whose character would push the advance from start past width, or
        // the text length if everything fits. For example, offsets 0, 5, 10, 15 with width 12
        // return 2, and a width below the first character's advance returns start itself.
        int count = this.text.length();
        for (int i = start; i < count; i++) {
            float advance = this.offsets[i + 1] - this.offsets[start];
            if (advance > width) {
                return i;
            }
        }
        return count;
    }

    private float getCharWidth(char c) {
        // Tabs and ignorable characters add no width here.
        if (c == '\t' || Character.isIdentifierIgnorable(c)) {
            return 0;
        }

        GlyphInfo glyph = null;

        // For the same character, a fallback glyph takes precedence over a base glyph.
        if (this.fallbackFont != null && this.fallbackFont.glyphs != null) {
            glyph = this.fallbackFont.glyphs.getGlyph(c);
            if (glyph != null) {
                return this.getGlyphWidth(this.fallbackFont.size, this.fallbackFont.unitsPerEm, glyph);
            }
        }

        if (this.baseFont.glyphs != null) {
            glyph = this.baseFont.glyphs.getGlyph(c);
            if (glyph != null) {
                return this.getGlyphWidth(this.baseFont.size, this.baseFont.unitsPerEm, glyph);
            }
        }

        // With no glyph in either table, the fallback's default width is used if a fallback
        // exists. Otherwise a surrogate half gets half the base default, so a full pair adds up to
        // one default width.
        return this.fallbackFont != null ? this.fallbackFont.defaultWidth :
                          CharHelper.isSurrogate(c) ? this.baseFont.defaultWidth / 2 : this.baseFont.defaultWidth;
    }

    private float getGlyphWidth(float fontSize, float unitsPerEm, GlyphInfo glyph) {
        // Scales the glyph's getHeight value from font units to the font size.
        return FontUtils.scaleValue(fontSize, unitsPerEm, glyph.getHeight());
    }

    private class FontData {

        private final float    size;
        private final float    unitsPerEm;
        private final GlyphMap glyphs;
        private final float    defaultWidth;

        public FontData(StyledFont font) {
            this.size = font.getNativeFont().getSize2D();

            FontFace fontFace = font.getFamily().getFace(font.getStyleFlags());

            // The face's getAscent value serves as the units-per-em divisor for scaled widths.
            this.unitsPerEm = fontFace.getAscent();
            this.glyphs = fontFace.getFontInfo();
            // defaultWidth is the scaled width of the table's fallback glyph.
            this.defaultWidth = getGlyphWidth(this.size, this.unitsPerEm, this.glyphs.getFallback());
        }

    }

}
