/*
 * Measures text with a FontInfo at a given size and keeps the font's ascent, descent and leading
 * already scaled to that size. The constructor and setSize compute these metrics through
 * scaleWidth, and the Px getters convert them with UnitConverter. Kind 1 passes measuring straight
 * to FontInfo. Any other kind splits text into tokens and measures word tokens upper-cased and
 * multiplied by scale, a factor computed only for kind 2.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.common.api.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.common.api.graphics.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.common.api.graphics.internal.fonttable.CellRange;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class TextFont
{
    private FontInfo trueTypeFont;
    private float size;
    private int style;
    private float ascent;
    private float descent;
    private float leading;
    /**
     * Measuring mode chosen at construction: 1 measures plainly and 2 enables the upper-case
     * scaling. It is final, so copyFrom cannot change it.
     */
    private final int kind;
    private short weight;
    /**
     * Stays 0.0f unless kind is 2.
     */
    private float scale;
    
    public TextFont(final float size, final int style, final FontInfo font, final int kind) {
        if (font == null) {
            throw new ArgumentNullException("trueTypeFont");
        }
        this.trueTypeFont = font;
        this.size = size;
        this.style = style;
        this.ascent = font.scaleWidth(font.getAscender(), this.size);
        this.descent = font.scaleWidth(font.getDescender(), this.size);
        this.leading = font.scaleWidth(font.getLineSpacing(), this.size);
        this.kind = kind;
        if (kind == 2) {
            // scale factor applied to converted glyphs when measuring in kind 2
            final float capsHeight = CellRange.getCapsHeight(font) * 1000.0f;
            final float ovalHeight = CellRange.getOvalHeight(font) * 1000.0f;
            // Both heights are multiplied by 1000, which cancels, so scale is 1.1 times the oval
            // height over the caps height. For 0.5 and 0.7 that is 0.55 / 0.7, about 0.786. A caps
            // height of 0 gives a float Infinity or NaN rather than an exception.
            this.scale = (ovalHeight + ovalHeight * 0.1f) / capsHeight;
        }
    }
    
    public TextFont(final float size, final int style, final FontInfo font) {
        // Defaults to kind 1, the plain measuring path.
        this(size, style, font, 1);
    }
    
    /**
     * Copies the font, size, style and scaled metrics. Kind, weight and scale keep the values this
     * object already had.
     */
    public void copyFrom(final TextFont source) {
        this.trueTypeFont = source.trueTypeFont;
        this.size = source.size;
        this.style = source.style;
        this.ascent = source.ascent;
        this.descent = source.descent;
        this.leading = source.leading;
    }
    
    public FontInfo getTrueTypeFont() {
        return this.trueTypeFont;
    }
    
    public int getStyle() {
        return this.style;
    }
    
    public boolean isBold() {
        // Bit 0x1 marks bold and 0x2 marks italic, so a style of 3 is both.
        return (this.style & 0x1) != 0x0;
    }
    
    public boolean isItalic() {
        return (this.style & 0x2) != 0x0;
    }
    
    public int getKind() {
        return this.kind;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public String getName() {
        return this.trueTypeFont.getFontName();
    }
    
    public float getSize() {
        return this.size;
    }
    
    public void setSize(final float value) {
        // Metrics are recomputed for the new size so that getAscent, getDescent and getLeading
        // stay in step with getSize.
        this.size = value;
        this.ascent = this.trueTypeFont.scaleWidth(this.trueTypeFont.getAscender(), value);
        this.descent = this.trueTypeFont.scaleWidth(this.trueTypeFont.getDescender(), value);
        this.leading = this.trueTypeFont.scaleWidth(this.trueTypeFont.getLineSpacing(), value);
    }
    
    public float getAscent() {
        return this.ascent;
    }
    
    public float getDescent() {
        return this.descent;
    }
    
    public int getAscentPx() {
        return UnitConverter.toThousandths(this.ascent);
    }
    
    public int getDescentPx() {
        return UnitConverter.toThousandths(this.descent);
    }
    
    public int getLineHeightPx() {
        return this.getAscentPx() + this.getDescentPx();
    }
    
    public int getGapPx() {
        // Each term is converted separately before subtracting, so the gap is in the same units as
        // getLeadingPx.
        return this.getLeadingPx() - this.getLineHeightPx();
    }
    
    public int getLeadingPx() {
        return UnitConverter.toThousandths(this.leading);
    }
    
    public float getLeading() {
        return this.leading;
    }
    
    public float measureChar(final char ch) {
        // In kind 2 only lower-case characters are upper-cased and rescaled; others keep their
        // plain width. Multiplying and then dividing by 1000 cancel out.
        if (this.kind == 2 && CharHelper.toUpperInvariant(ch) != ch) {
            final char upper = CharHelper.toUpperInvariant(ch);
            return this.trueTypeFont.getCharWidth(upper, this.size) * 1000.0f * this.scale / 1000.0f;
        }
        return this.trueTypeFont.getCharWidth(ch, this.size);
    }
    
    public float measureString(final String text) {
        // Kind 1 uses FontInfo's whole-string width. Any other kind goes through measureRange over
        // the full length, and a null text then throws on text.length().
        if (this.kind == 1) {
            return this.trueTypeFont.getStringWidth(text, this.size);
        }
        return this.measureRange(text, 0, text.length());
    }
    
    public float measureRange(final String text, final int start, final int length) {
        if (this.kind == 1) {
            return this.trueTypeFont.getSubstringWidth(text, start, length, this.size);
        }
        // widths are summed in thousandths and divided back at the end
        float result = 0.0f;
        final WordIterator it = new WordIterator(StringHelper.substring(text, start, length));
        while (it.hasNext()) {
            final WordIterator.Token token = it.getCurrentToken();
            if (!token.isWord()) {
                // Tokens that are not words are measured as they stand, without scale.
                result += this.trueTypeFont.getStringWidth(token.getText(), this.size) * 1000.0f;
            }
            else {
                // An upper-cased width of 10 with scale 0.8 adds 8000 here, which becomes 8 after
                // the final division. For a kind other than 1 or 2, scale is still 0, so word
                // tokens add nothing.
                result += this.trueTypeFont.getStringWidth(StringHelper.toUpperInvariant(token.getText()), this.size) * 1000.0f * this.scale;
            }
        }
        return result / 1000.0f;
    }
    
    public RenderState measureSize(final String text) {
        // Pairs the width from measureString with getHeight, so the height does not depend on the
        // text.
        return new RenderState(this.measureString(text), this.getHeight());
    }
    
    public int measureCharPx(final char ch) {
        return UnitConverter.toThousandths(this.measureChar(ch));
    }
    
    public int measureStringPx(final String text) {
        return UnitConverter.toThousandths(this.measureString(text));
    }
    
    public static boolean isSansSerif(final String name) {
        // Compares the name with one fixed family name through ByteArrayUtil.textEquals.
        return ByteArrayUtil.textEquals(name, "Microsoft Sans Serif");
    }
    
    public short getWeight() {
        // No constructor sets it, so it is 0 until setWeight is called.
        return this.weight;
    }
    
    public void setWeight(final short weight) {
        this.weight = weight;
    }
    
    public float getHeight() {
        // Ascent plus descent only. Leading is not included.
        return this.ascent + this.descent;
    }
}
