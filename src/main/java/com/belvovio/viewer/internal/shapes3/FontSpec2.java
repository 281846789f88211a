/*
 * Describes one font choice by family name, encoding, style, size, line height and italic flag,
 * together with its loaded font data and metrics. Equality compares only those six descriptive
 * values, so two specs with different font files, metrics or embedding flags still count as equal.
 * When font metrics are in use, the constructor derives a scale from the font data. canEncode
 * checks that every byte a character encodes to has a glyph in the loaded face.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.slides.base.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.slides.support.css.FloatUtil;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.engine.slides.support.fonts.FontData;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.core.engine.slides.support.glyphs.Rectangle2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class FontSpec2 {
    private final FontValue metrics;
    private final FontData fontFile;
    private final boolean useFontMetrics;
    private final float size;
    private byte encoding = 1;
    private final int style;
    public final String familyName;
    private final int lineHeight;
    private final boolean italic;
    /**
     * Stays NaN until the constructor computes it, and remains NaN whenever useFontMetrics is
     * false.
     */
    private float scale = Float.NaN;
    private final boolean embedded;
    public final boolean isSameAs(FontSpec2 that) {
        return matches(that, this.familyName, encoding, style, lineHeight, size, italic);
    }
    @Override
    public boolean equals(Object obj) {
        return this.isSameAs(TypeUtil.cast(obj, FontSpec2.class));
    }
    /**
     * A null spec never matches, and size is compared through FloatUtil.floatEquals rather than
     * with ==.
     */
    public static boolean matches(FontSpec2 fontSpec, String name, byte encoding, int style, int lineHeight, float size, boolean italic) {
        return fontSpec != null && StringUtil.equals(fontSpec.familyName, name) && fontSpec.encoding == encoding && fontSpec.style == style && fontSpec.lineHeight == lineHeight && fontSpec.italic == italic && FloatUtil.floatEquals(fontSpec.size, size);
    }
    @Override
    public int hashCode() {
        // Every instance returns the same fixed value, which keeps hashCode consistent with equals
        // whatever the fields hold.
        return 23454;
    }
    public final FontValue getMetrics() {
        return metrics;
    }
    public final FontData getFontFile() {
        return fontFile;
    }
    public final int getLineHeight() {
        // With font metrics on, the value comes from the metrics object rather than from the
        // stored lineHeight.
        return useFontMetrics ? metrics.getStyleFlags() : lineHeight;
    }
    public final boolean isUseFontMetrics() {
        return useFontMetrics;
    }
    public final float getScale() {
        return scale;
    }
    public final boolean isEmbedded() {
        return embedded;
    }
    public final float getSize() {
        return size;
    }
    public final byte getEncoding() {
        return encoding;
    }
    final boolean canEncode(char ch) {
        if (!fontFile.getFontFace().isLoaded()) {
            return false;
        }
        // A character may encode to several bytes. Each byte must resolve to a glyph or the whole
        // character fails, and an empty byte array passes.
        byte[] chars = CharEncoder.encode(ch, encoding);
        GlyphMap chipGlyphMap = fontFile.getFontFace().getGlyphMap();
        for (byte b : chars) {
            if ((b & 255) > 255) {
                return false;
            }
            // look the byte up in each of the three private-use ranges
            Rectangle2 glyph = chipGlyphMap.findGlyph((char) (0xF000 + (b & 255)));
            if (glyph == null)
                glyph = chipGlyphMap.findGlyph((char) (0xF100 + (b & 255)));
            if (glyph == null)
                glyph = chipGlyphMap.findGlyph((char) (0xF200 + (b & 255)));
            if (glyph == null)
                return false;
        }
        return true;
    }
    public FontSpec2(String familyName, byte encoding, int style, float size, int lineHeight, boolean italic, boolean useFontMetrics, FontData fontFile, FontValue metrics, boolean embedded) {
        this.size = size;
        this.encoding = encoding;
        this.lineHeight = lineHeight;
        this.familyName = familyName;
        this.style = style;
        this.italic = italic;
        this.useFontMetrics = useFontMetrics;
        this.fontFile = fontFile;
        this.embedded = embedded;
        if (useFontMetrics) {
            // The unit scale is rounded to one digit. A result of exactly zero falls back to the
            // ascender-based estimate below.
            scale = (float) MathUtils.roundToDigits(fontFile.getUnitScale(), 1);
            if (scale == 0F) {
                FontFace t = fontFile.getFontFace();
                // The factors of 1000 cancel, so scale becomes 1.1 × ascender / unitsPerEm. For
                // unitsPerEm 2048 and ascender 1600 that is 1760 / 2048 = 0.859375.
                float realEmSize = 1000 * t.getUnitsPerEm();
                float realAscent = 1000 * t.getAscender();
                float calcAscent = realAscent + 0.1F * realAscent;
                scale = calcAscent / realEmSize;
            }
        }
        this.metrics = metrics;
    }
}
