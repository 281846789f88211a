/*
 * Precomputes cumulative character advances for one string from font glyph tables, so range widths
 * and line breaks become array lookups. The constructor builds a FontInfo for the regular font and
 * the optional fallback font. It then fills prefixAdvances, where entry k is the summed advance of
 * the first k characters. advanceBetween subtracts two entries, and lineBreakIndex scans them. The
 * text is fixed at construction, so the table is never rebuilt.
 */
package com.belvovio.viewer.internal.measure;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.font.names.CmapRange;
import com.belvovio.viewer.internal.font.names.FontFace;
import com.belvovio.viewer.internal.font.names.GlyphLookup;

public class FontMetricsMeasurer implements LineMeasurer {
    private final String text;
    private final FontInfo regular;
    private final FontInfo fallback;
    private final float[] prefixAdvances;

    public FontMetricsMeasurer(String text, FontSpec regular, FontSpec fallback) {
        this.text = text;

        this.regular = new FontInfo(regular);
        this.fallback = fallback != null ? new FontInfo(fallback) : null;

        this.prefixAdvances = new float[text.length() + 1];

        float prefixAdvance = 0f;
        // Per-character bias in font units, 10 for each 512 units of the regular face's
        // unitsPerEm: 2048 gives 40, which the Gulim check below halves to 20.
        int extraBiasUnits = (int) (((this.regular.unitsPerEm / 512f) * 10f));
        if (regular.getName().equals("Gulim")) {
            extraBiasUnits = extraBiasUnits / 2;
        }
        float extraBias = TextFontUtils.scaleByRatio(this.regular.fontSize, this.regular.unitsPerEm, extraBiasUnits);
        for (int i = 0; i < text.length(); i++) {
            float advance = charAdvance(text.charAt(i));

            // extra advance when the style's low bit is set but the face found is "Regular"
            if ((regular.getStyle() & 1) == 1 && regular.getFamily().getFace(regular.getStyle()).getStyleName().equals("Regular")) {
                // The bias is added to every character, including tabs and ignorable characters
                // that otherwise measure 0.
                advance = advance + extraBias;
            }

            prefixAdvance += advance;

            prefixAdvances[i + 1] = prefixAdvance;
        }
    }

    @Override
    public float advanceBetween(int start, int limit) {
        // Needs 0 <= start <= limit <= text length; a start above limit yields a negative width.
        return prefixAdvances[limit] - prefixAdvances[start];
    }

    /**
     * Returns the first index whose character would push the width measured from offset past
     * maxAdvance, so if the first character is already too wide, offset itself is returned; if
     * everything fits, the text length is returned.
     */
    @Override
    public int lineBreakIndex(int offset, float maxAdvance) {
        int textLength = text.length();
        for (int i = offset; i < textLength; i++) {
            float advance = prefixAdvances[i + 1] - prefixAdvances[offset];
            if (advance > maxAdvance) {
                return i;
            }
        }
        return textLength;
    }

    private float charAdvance(char ch) {
        // Tabs and identifier-ignorable characters get zero width. For other characters the
        // fallback font's glyph wins over the regular one. A character found in neither map takes
        // a space width, which is halved for a surrogate only when there is no fallback font.
        if (ch != '\t' && !Character.isIdentifierIgnorable(ch)) {
            CmapRange glyph = null;
            if (fallback != null && fallback.glyphMap != null) {
                glyph = fallback.glyphMap.getGlyph(ch);
                if (glyph != null) {
                    return glyphAdvance(fallback.fontSize, fallback.unitsPerEm, glyph);
                }
            }

            if (regular.glyphMap != null) {
                glyph = regular.glyphMap.getGlyph(ch);
                if (glyph != null) {
                    return glyphAdvance(regular.fontSize, regular.unitsPerEm, glyph);
                }
            }

            return fallback != null
                    ? fallback.spaceWidth
                    : CharHelper.isSurrogate(ch)
                    ? regular.spaceWidth / 2f
                    : regular.spaceWidth;
        }
        return 0f;
    }

    private float glyphAdvance(float fontSize, float unitsPerEm, CmapRange glyph) {
        return TextFontUtils.scaleByRatio(fontSize, unitsPerEm, glyph.getEnd());
    }

    private class FontInfo {
        private final float fontSize;
        private final float unitsPerEm;
        private final GlyphLookup glyphMap;
        private final float spaceWidth;

        public FontInfo(FontSpec font) {
            this.fontSize = font.getFont().getSize2D();

            FontFace face = font.getFamily().getFace(font.getStyle());

            this.unitsPerEm = face.getAscender();

            this.glyphMap = face.getCharMap();

            this.spaceWidth = glyphAdvance(fontSize, unitsPerEm, glyphMap.getFallback());
        }
    }
}
