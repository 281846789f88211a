/*
 * Converts metrics of a TextFontMetrics font into values scaled by a size the caller passes in,
 * which CharMetrics then divides by 1000.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metrics;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class FontMetrics2 {
    private TextFontMetrics font;
    /**
     * Holds the font's units per em divided by 1000, so value * metric / unitsPerEm equals 1000 *
     * value * metric / units per em. For example, 2048 units give 2.048, and an ascent of 1800 at
     * size 12 scales to about 10547.
     */
    private final float unitsPerEm;

    public TextFontMetrics getFont() {
        return font;
    }

    private void setFont(TextFontMetrics value) {
        this.font = value;
    }

    public FontMetrics2(TextFontMetrics font) {
        setFont(font);
        // The font must not be null, because its inner font is read here.
        unitsPerEm = font.getFont().getUnitsPerEm() / 1e3f;
    }

    public String getFamilyName() {
        return null;
    }

    public char mapChar(char c) {
        return getFont().getFont().getEncoding().getGlyph(c).getCode();
    }

    public boolean hasGlyph(char c) {
        return getFont().getFont().getEncoding().findGlyph(c) != null;
    }

    public int scaleAscent(int value) {
        return TypeHelper.convert(value * getFont().getFont().getAscent() / unitsPerEm, 13);
    }

    public int scaleDescent(int value) {
        return TypeHelper.convert(value * getFont().getFont().getDescent() / unitsPerEm, 13);
    }

    public int scaleUnderline(int value) {
        // The underline is scaled by an extra 0.75 here, and scaleSpace scales the space width by
        // 1.5.
        return TypeHelper.convert(value * getFont().getFont().getUnderlinePosition() * 0.75 / unitsPerEm, 14);
    }

    public int scaleSpace(int value) {
        return TypeHelper.convert(value * getFont().getFont().getSpaceWidth() * 1.5 / unitsPerEm, 14);
    }

    public int scaleItalicAngle(int value) {
        // The italic angle is negated before scaling.
        return TypeHelper.convert(value * -getFont().getFont().getItalicAngle() / unitsPerEm, 13);
    }

    public int scaleCapHeight(int value) {
        return TypeHelper.convert(value * getFont().getFont().getCapHeight() / unitsPerEm, 13);
    }

    public int glyphAdvance(int c, int emBase) {
        return TypeHelper.convert(emBase * getFont().getFont().getEncoding().getGlyph((char) c).getWidth() / this.unitsPerEm, 13);
    }

    /**
     * Returns false, so CharMetrics takes its empty-map path for kerning and hasKerning is false.
     */
    public boolean isSymbolic() {
        return false;
    }

    public Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningPairs() {
        return null;
    }
}
