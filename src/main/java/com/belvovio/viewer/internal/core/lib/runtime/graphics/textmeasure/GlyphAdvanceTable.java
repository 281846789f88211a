/*
 * Precomputes, for one string, the running sum of character advances so that widths and line
 * breaks come from array lookups. Each advance comes from the fallback font's glyph map first,
 * then the primary font's, then a space width. advances[i] holds the total width of the first i
 * characters, and advances[0] is 0.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.fonts.FontUnits;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.opentype.FontFace;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.opentype.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.opentype.GlyphRangeEntry;
import com.belvovio.viewer.internal.arrays2.CharUtils;

public class GlyphAdvanceTable implements TextMeasure {
    private final String text;
    private final FontInfo primaryFont;
    private final FontInfo fallbackFont;
    private final float[] advances;

    /**
     * Caches one font's size, face scale, glyph map and scaled space width.
     */
    private class FontInfo {
        private final float fontSize;
        private final float fontScale;
        private final GlyphMap glyphMap;
        private final float spaceWidth;

        public FontInfo(FontValue font) {
            fontSize = font.getNativeFont().getSize2D();

            FontFace fontFace = font.getFamily().getFace(font.getStyleFlags());
            fontScale = fontFace.getScale();
            glyphMap = fontFace.getGlyphMap();
            spaceWidth = scaledAdvance(fontSize, fontScale, glyphMap.getSpaceEntry());
        }
    }

    public GlyphAdvanceTable(String text, FontValue fontValue, FontValue fallbackFontValue) {
        this.text = text;
        primaryFont = new FontInfo(fontValue);
        fallbackFont = fallbackFontValue != null ? new FontInfo(fallbackFontValue) : null;

        advances = new float[text.length() + 1];
        float accumulator = 0;
        // Extra spacing in font units: a face scale of 2048 gives (int)(2048 / 512 * 10) = 40,
        // halved to 20 for the font named Gulim, then converted using the primary font's size and
        // scale.
        int spacing = (int) (primaryFont.fontScale / 512 * 10);
        String fontName = fontValue.getName();
        if (fontName.equals("Gulim")) {
            spacing /= 2;
        }
        float trackingSpacing = FontUnits.scale(primaryFont.fontSize, primaryFont.fontScale, spacing);

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            float advance = glyphAdvance(c);
            // bold style drawn with a "Regular" face gets extra spacing
            if ((fontValue.getStyleFlags() & 1) == 1) {
                // The face lookup repeats for every character, and the spacing is added to each
                // one, tabs included.
                if (fontValue.getFamily().getFace(fontValue.getStyleFlags()).getStyleName().equals("Regular")) {
                    advance += trackingSpacing;
                }
            }
            accumulator += advance;
            advances[i + 1] = accumulator;
        }
    }

    @Override
    public float advanceBetween(int startIndex, int limitIndex) {
        // Width of the characters from startIndex up to limitIndex - 1; indexes run from 0 to the
        // text length.
        return advances[limitIndex] - advances[startIndex];
    }

    @Override
    public int lineBreakIndex(int offset, float maxAdvance) {
        int length = text.length();

        for (int i = offset; i < length; i++) {
            // Returns the first index whose character pushes the width from offset past
            // maxAdvance. Example: advances {0, 5, 10, 15} with offset 0 and maxAdvance 12 return
            // 2; if nothing overflows, the text length is returned.
            if (advances[i + 1] - advances[offset] > maxAdvance) {
                return i;
            }
        }

        return length;
    }

    private float glyphAdvance(char c) {
        // Tabs and characters that Java treats as identifier-ignorable take no width.
        if (c == '\t' || Character.isIdentifierIgnorable(c)) {
            return 0;
        }

        GlyphRangeEntry glyphEntry = null;

        // The fallback font wins over the primary font wherever both map the character.
        if (fallbackFont != null && fallbackFont.glyphMap != null) {
            glyphEntry = fallbackFont.glyphMap.getEntry(c);
            if (glyphEntry != null) {
                return scaledAdvance(fallbackFont.fontSize, fallbackFont.fontScale, glyphEntry);
            }
        }

        if (primaryFont.glyphMap != null) {
            glyphEntry = primaryFont.glyphMap.getEntry(c);
            if (glyphEntry != null) {
                return scaledAdvance(primaryFont.fontSize, primaryFont.fontScale, glyphEntry);
            }
        }

        // Unmapped characters take the fallback space width if a fallback exists; otherwise they
        // take the primary space width, halved when CharUtils reports a half-width character.
        if (fallbackFont != null) {
            return fallbackFont.spaceWidth;
        }

        return CharUtils.isHalfWidth(c) ? primaryFont.spaceWidth / 2 : primaryFont.spaceWidth;
    }

    private float scaledAdvance(float fontSize, float fontScale, GlyphRangeEntry entry) {
        return FontUnits.scale(fontSize, fontScale, entry.getCount());
    }
}
