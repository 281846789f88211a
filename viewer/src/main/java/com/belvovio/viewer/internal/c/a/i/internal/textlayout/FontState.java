/*
 * Holds text rendering values: size, style, dash pattern, offsets, baseline, character index,
 * width, horizontal scale, spacing and a start point. It offers getters only, so an instance does
 * not change after construction except through the dash pattern array, which is shared by
 * reference. The empty constructor leaves every number 0 and the dash pattern null; the copy and
 * scaled-copy constructors derive the start point instead of copying it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

public class FontState {
    private float fontSize;
    private int fontStyle;
    private float[] dashPattern;
    private float xOffset;
    private float yOffset;
    private float baseline;
    private int charIndex;
    private float width;
    private float horizontalScale;
    private float letterSpacing;
    private float wordSpacing;
    private float startX;
    private float startY;

    public float getFontSize() {
        return fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getBaseline() {
        return baseline;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public float getWidth() {
        return width;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    /**
     * FontState constructor
     */
    public FontState() {
    }

    /**
     * FontState constructor
     */
    public FontState(FontState original) {
        // startX and startY are not copied but derived as the negated font size and the word
        // spacing, so a copy of a 12-point state has startX -12.
        fontSize = original.fontSize;
        fontStyle = original.fontStyle;
        dashPattern = original.getDashPattern();
        xOffset = original.xOffset;
        yOffset = original.yOffset;
        baseline = original.baseline;
        charIndex = original.charIndex;
        width = original.width;
        horizontalScale = original.horizontalScale;
        letterSpacing = original.letterSpacing;
        wordSpacing = original.wordSpacing;
        startX = -fontSize;
        startY = wordSpacing;
    }

    /**
     * FontState constructor
     */
    public FontState(FontState original, float scale) {
        // Lengths are multiplied by scale, while style, baseline and charIndex are kept; with
        // scale 2 a size of 10 becomes 20, and startX is then -20 because it is taken from the
        // already scaled size.
        fontSize = original.fontSize * scale;
        fontStyle = original.fontStyle;
        dashPattern = original.getDashPattern();
        // The array belongs to the original, so it is scaled in place and the original's dash
        // pattern changes too; two scaled copies with factor 2 leave it at four times its first
        // values. A null dash pattern throws here.
        for (int i = 0; i < dashPattern.length; i++) {
            dashPattern[i] *= scale;
        }
        xOffset = original.xOffset * scale;
        yOffset = original.yOffset * scale;
        baseline = original.baseline;
        charIndex = original.charIndex;
        width = original.width * scale;
        horizontalScale = original.horizontalScale * scale;
        letterSpacing = original.letterSpacing * scale;
        wordSpacing = original.wordSpacing * scale;
        startX = -fontSize;
        startY = wordSpacing;
    }

    /**
     * FontState constructor
     */
    public FontState(float fontSize, int fontStyle, float[] dashPattern, float xOffset,
                     float yOffset, float baseline, int charIndex, float width, float horizontalScale,
                     float letterSpacing, float wordSpacing, float startX, float startY) {
        // All thirteen values are stored as given, including startX and startY, which the other
        // constructors derive, and the dash array is kept by reference.
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.dashPattern = dashPattern;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.baseline = baseline;
        this.charIndex = charIndex;
        this.width = width;
        this.horizontalScale = horizontalScale;
        this.letterSpacing = letterSpacing;
        this.wordSpacing = wordSpacing;
        this.startX = startX;
        this.startY = startY;
    }
}
