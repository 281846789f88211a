/*
 * Mutable holder for the current drawing state: font and size, text spacing and render mode, fill
 * and stroke colors, color space, pattern, shading, clip path, extended graphics state, soft mask,
 * text matrix and an offset. Each setter only stores the reference or number it is given, with no
 * checks, copying or derived updates, so callers read back exactly what they last set.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class RenderState {
    /**
     * Reference fields start null, so a getter on a fresh instance returns null until the matching
     * setter has run.
     */
    private Font3 font;
    private ColorSpace3 colorSpace;
    /**
     * Fill and stroke colors are separate fields, so setting one leaves the other unchanged.
     */
    private DrColor2 fillColor;
    /**
     * The only long field; it starts at 0 like every numeric field here.
     */
    private long offset;
    /**
     * Font size, line width and both spacings are ints, so they hold whole numbers only; the
     * setters accept any value, including zero or negative.
     */
    private int fontSize;
    private int lineWidth;
    private int charSpacing;
    private int wordSpacing;
    private DrColor2 strokeColor;
    /**
     * Render mode is a bare int with no range check; any integer is stored.
     */
    private int renderMode;
    private Pattern2 pattern;
    private Shading2 shading;
    private ClipPath clipPath;
    private ExtGState extGState;
    private Content2 softMask;
    private TextMatrix textMatrix;

    public final Font3 getFont() {
        return this.font;
    }

    public final void setFont(Font3 font) {
        this.font = font;
    }

    public final ColorSpace3 getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(ColorSpace3 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final DrColor2 getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(DrColor2 fillColor) {
        this.fillColor = fillColor;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final int getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final int getCharSpacing() {
        return this.charSpacing;
    }

    public final void setCharSpacing(int charSpacing) {
        this.charSpacing = charSpacing;
    }

    public final int getWordSpacing() {
        return this.wordSpacing;
    }

    public final void setWordSpacing(int wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    public final DrColor2 getStrokeColor() {
        return this.strokeColor;
    }

    public final void setStrokeColor(DrColor2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final int getRenderMode() {
        return this.renderMode;
    }

    public final void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public final Pattern2 getPattern() {
        return this.pattern;
    }

    public final void setPattern(Pattern2 pattern) {
        this.pattern = pattern;
    }

    public final Shading2 getShading() {
        return this.shading;
    }

    public final void setShading(Shading2 shading) {
        this.shading = shading;
    }

    public final ClipPath getClipPath() {
        return this.clipPath;
    }

    public final void setClipPath(ClipPath clipPath) {
        this.clipPath = clipPath;
    }

    public final ExtGState getExtGState() {
        return this.extGState;
    }

    public final void setExtGState(ExtGState extGState) {
        this.extGState = extGState;
    }

    public final Content2 getSoftMask() {
        return this.softMask;
    }

    public final void setSoftMask(Content2 softMask) {
        this.softMask = softMask;
    }

    public final TextMatrix getTextMatrix() {
        return this.textMatrix;
    }

    public final void setTextMatrix(TextMatrix textMatrix) {
        this.textMatrix = textMatrix;
    }
}
