/*
 * Measures text in a font whose glyph data comes from a TextLine, converting font-unit advances
 * and kerning into sizes at the font size taken from the FontStyleResolver. Width and kerning
 * calls both look glyphs up through getGlyph, which substitutes the font's default glyph for
 * characters the font lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.s.core.font2.Glyph;
import com.belvovio.viewer.internal.c.a.s.c.font2.Kerning;

public abstract class AbstractTextMeasurer implements TextMetrics {
    private final TextLine fontInfo;
    private final FontStyleResolver textStyle;

    protected AbstractTextMeasurer(TextLine fontInfo, FontStyleResolver textStyle) {
        this.fontInfo = fontInfo;
        this.textStyle = textStyle;
    }

    /**
     * Converts font units to output units: for example, fontSize 16 with 1000 units per em gives
     * 0.016 per unit.
     */
    protected final float getScaleFactor() {
        return this.textStyle.fontSize / this.fontInfo.getLineSpacing().getUnitsPerEm();
    }

    @Override
    public final float getKerning(char first, char second) {
        Kerning kerning = this.fontInfo.findLinkBetween(this.getGlyph(first), this.getGlyph(second));
        return kerning == null ? 0.0F : (float) kerning.getKerningValue() * this.getScaleFactor();
    }

    public final float getCharWidth(char ch) {
        Glyph glyph = this.getGlyph(ch);
        // A glyph without a horizontal advance is treated as one em wide, so it takes the font
        // size itself: with fontSize 16, width 16, while an advance of 500 at scale 0.016 gives 8.
        return glyph.hasHorizAdvX() ? (float) glyph.getHorizAdvX() * this.getScaleFactor() : this.textStyle.fontSize;
    }

    @Override
    public final float measureText(String text) {
        float width = 0.0F;

        // Sums each character's width and subtracts the kerning of each adjacent pair, starting
        // from the second character; an empty string gives 0.
        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            width += this.getCharWidth(ch);
            if (index > 0) {
                width -= this.getKerning(text.charAt(index - 1), ch);
            }
        }

        return width;
    }

    // Falls back to the font's default glyph when the character has none.
    protected final Glyph getGlyph(char ch) {
        Glyph glyph = this.fontInfo.findSegmentByName(CharUtils.charToString(ch));
        if (glyph == null) {
            glyph = this.fontInfo.getLineAlignment();
        }

        return glyph;
    }
}
