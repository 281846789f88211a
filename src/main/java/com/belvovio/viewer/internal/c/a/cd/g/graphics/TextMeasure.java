package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.core.shared.render.drawing.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.core.shared.render.drawing.lang.StringHelper;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontMetrics2;

import java.util.Locale;

/**
 * Text measurements
 */
public class TextMeasure {
    private FontFace font;
    private float size;
    private int style;
    private float ascent;
    private float descent;
    private float leading;
    /**
     * Mode 1 hands whole strings to the font. Other modes measure token by token and apply
     * widthScale.
     */
    private int measureMode;
    private float widthScale;

    public TextMeasure(float size, int style, FontFace font, int mode) {
        super();
        if (font == null) {
            throw new ArgumentNullException("trueTypeFont");
        }
        this.font = font;
        this.size = size;
        this.style = style;

        // Metrics are scaled once here. setSize later changes size but leaves ascent, descent and
        // leading as they are.
        this.ascent = this.font.scaleToEm(this.font.getAscent(), this.size);
        this.descent = this.font.scaleToEm(this.font.getDescent(), this.size);
        this.leading = this.font.scaleToEm(this.font.getLineGap(), this.size);
        this.measureMode = mode;
        // widthScale is computed only in mode 2; in every other mode it stays 0.
        if (mode == 2) {
            float capHeight = FontMetrics2.getCapHeight(this.font) * 1000;
            float xHeight = FontMetrics2.getXHeight(this.font) * 1000;
            // The factors of 1000 cancel. Example: x-height 0.5 and cap height 0.7 give (500 + 50)
            // / 700 ≈ 0.786, so scaled capitals are about 79% of full width.
            this.widthScale = (xHeight + xHeight * 0.1f) / capHeight;
        }
    }

    public TextMeasure(float size, int style, FontFace font) {
        this(size, style, font, 1);
    }

    /**
     * Copies font, size, style and the scaled metrics. measureMode and widthScale keep this
     * instance's own values.
     */
    public void copyFrom(TextMeasure measure) {
        this.font = measure.font;
        this.size = measure.size;
        this.style = measure.style;
        this.ascent = measure.ascent;
        this.descent = measure.descent;
        this.leading = measure.leading;
    }

    /**
     * @return Font used to measure the text
     */
    public FontFace getFont() {
        return font;
    }

    /**
     * @return Text styles
     */
    public int getStyle() {
        return style;
    }

    public boolean isBold() {
        return (style & 1) != 0;
    }

    public boolean isItalic() {
        return (style & 2) != 0;
    }

    /**
     * @return Mode used to measure the text size
     */
    public int getMeasureMode() {
        return measureMode;
    }

    /**
     * @return Font scaling factor used to measure smcp mode
     */
    public float getWidthScale() {
        return widthScale;
    }

    /**
     * @return Name of the font
     */
    public String getFontName() {
        return font.getFamilyName();
    }

    /**
     * @return Size of the font
     */
    public float getSize() {
        return size;
    }

    public void setSize(float value) {
        size = value;
    }

    /**
     * Measure char width
     *
     * @param ch Character to measure
     * @return Width of the character
     */
    public float measureChar(char ch) {
        if (measureMode == 2 && CharHelper.isLowercase(ch)) {
            char upper = CharHelper.toUpperInvariant(ch);
            // The *1000 and /1000 cancel. The result is the uppercase glyph width multiplied by
            // widthScale.
            return this.font.measureChar(upper, size) * 1000 * widthScale / 1000;
        } else {
            return this.font.measureChar(ch, size);
        }
    }

    /**
     * Measure string width
     *
     * @param text Text to measure
     * @return Width of the text
     */
    public float measureString(String text) {
        if (measureMode == 1) {
            return this.font.measureString(text, this.size);
        } else {
            return measureString(text, 0, text.length());
        }
    }

    /**
     * Measure a part of string
     *
     * @param text       Text to measure
     * @param startIndex Start of the part
     * @param length     Length of the part
     * @return Measurement of a part of a string
     */
    public float measureString(String text, int startIndex, int length) {
        if (measureMode == 1) {
            return font.measureSubstring(text, startIndex, length, size);
        }

        // Word-character tokens get widthScale and other tokens their natural width. The sum is
        // kept in thousandths and divided back at the end.
        float width = 0;
        TextTokenizer tokenizer = new TextTokenizer(StringHelper.substring(text, startIndex, length));
        while (tokenizer.hasNext()) {
            TextTokenizer.Word2 word = tokenizer.getCurrentWord();
            if (word.isWordChar() == false) {
                width += font.measureString(word.getText(), size) * 1000;
            } else {
                width += font.measureString(word.getText().toUpperCase(Locale.ROOT), size)
                        * 1000 * widthScale;
            }
        }

        width = width / 1000;
        return width;
    }

    /**
     * Gets an ascent of the base font face scaled to the text size.
     */
    public float getAscent() {
        return ascent;
    }

    /**
     * Gets an descent of the base font face scaled to the text size.
     */
    public float getDescent() {
        return descent;
    }

    /**
     * @return Total height
     */
    public float getHeight() {
        // Ascent plus descent only; leading is not included.
        return ascent + descent;
    }

    /**
     * Gets an line gap of the base font face scaled to the text size.
     */
    public float getLeading() {
        return leading;
    }

    /**
     * Measure text
     *
     * @param text Text to measure
     * @return Measured size of the text
     */
    public FloatDimension measureText(String text) {
        return new FloatDimension(measureString(text), getHeight());
    }

}
