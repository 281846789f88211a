/*
 * Holds one snapshot of PDF graphics and text state: transform, color spaces, colors, alphas,
 * font, text and line parameters. ObjectRegistry compares each requested value against this
 * snapshot before it writes an operator. The fields start at the values a PDF reader assumes at
 * the start of a content stream, so settings that never change are never emitted. copy() makes an
 * independent snapshot for the q/Q stack, while duplicate() copies member by member and still
 * shares the matrix.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;

class ButtonAppearance {

    // region Fields
    private Matrix2 ctm;
    private ColorSpaceType strokeColorSpace;
    private ColorSpaceType fillColorSpace;
    /**
     * Opacity in the range 0..1, which ObjectRegistry.setColor derives from a color's 0..255
     * alpha; a value below 1 makes ObjectRegistry.isTransparent true.
     */
    private float fillAlpha;
    private float strokeAlpha;
    private Color2 strokeColor;
    private Color2 fillColor;
    private double textLeading;
    /**
     * Null until the first setFont call; ObjectRegistry compares it by reference, so a different
     * PdfFont instance always causes Tf to be written again.
     */
    private PdfFont font;
    private float fontSize;
    private int textRenderMode;
    private float charSpacing;
    private int lineCap;
    private int lineJoin;
    private float lineWidth;
    private float miterLimit;
    // endregion

    // region Constructors
    ButtonAppearance() {
        // These defaults mirror the PDF initial graphics state: DeviceGray black for stroke and
        // fill, full opacity, width 1 and miter limit 10, with cap, join, render mode, character
        // spacing and leading left at 0. ObjectRegistry skips any setting equal to the tracked
        // value, so changing a default here would make it leave out operators the output needs.
        this.ctm = new Matrix2();
        this.strokeColorSpace = ColorSpaceType.deviceGray();
        this.fillColorSpace = ColorSpaceType.deviceGray();
        this.strokeColor = Color2.Black;
        this.fillColor = Color2.Black;
        this.strokeAlpha = 1.0f;
        this.fillAlpha = 1.0f;
        this.lineWidth = 1.0f;
        this.miterLimit = 10.0f;
    }
    // endregion

    // region Methods
    ButtonAppearance copy() {
        // duplicate() leaves ctm shared with this instance, so it is replaced by a copy here.
        // concatMatrix multiplies the live matrix in place, and a state pushed by saveState must
        // keep the transform from before q so that restoreState can bring it back.
        ButtonAppearance state = (ButtonAppearance) this.duplicate();
        state.ctm = this.ctm.copy();
        return state;
    }

    /**
     * Copies every field onto a freshly constructed instance by value or by reference. Colors,
     * color spaces, the font and the matrix are shared, not cloned, so callers that need an
     * isolated transform use copy().
     */
    protected Object duplicate() {
        ButtonAppearance state = new ButtonAppearance();
        state.lineCap = this.lineCap;
        state.lineJoin = this.lineJoin;
        state.lineWidth = this.lineWidth;
        state.miterLimit = this.miterLimit;
        state.fillAlpha = this.fillAlpha;
        state.fillColor = this.fillColor;
        state.fillColorSpace = this.fillColorSpace;
        state.strokeAlpha = this.strokeAlpha;
        state.strokeColor = this.strokeColor;
        state.strokeColorSpace = this.strokeColorSpace;
        state.charSpacing = this.charSpacing;
        state.font = this.font;
        state.fontSize = this.fontSize;
        state.textLeading = this.textLeading;
        state.textRenderMode = this.textRenderMode;
        state.ctm = this.ctm;
        return state;
    }
    // endregion

    // region Properties
    Matrix2 getCtm() {
        return ctm;
    }

    ColorSpaceType getStrokeColorSpace() {
        return strokeColorSpace;
    }

    void setStrokeColorSpace(ColorSpaceType strokeColorSpace) {
        this.strokeColorSpace = strokeColorSpace;
    }

    ColorSpaceType getFillColorSpace() {
        return fillColorSpace;
    }

    void setFillColorSpace(ColorSpaceType fillColorSpace) {
        this.fillColorSpace = fillColorSpace;
    }

    Color2 getStrokeColor() {
        return strokeColor;
    }

    void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    float getStrokeAlpha() {
        return strokeAlpha;
    }

    void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    float getFillAlpha() {
        return fillAlpha;
    }

    void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    Color2 getFillColor() {
        return fillColor;
    }

    void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    double getTextLeading() {
        return textLeading;
    }

    void setTextLeading(double textLeading) {
        this.textLeading = textLeading;
    }

    PdfFont getFont() {
        return font;
    }

    void setFont(PdfFont font) {
        this.font = font;
    }

    float getFontSize() {
        return fontSize;
    }

    void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    int getTextRenderMode() {
        return textRenderMode;
    }

    void setTextRenderMode(int textRenderMode) {
        this.textRenderMode = textRenderMode;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    float getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    int getLineCap() {
        return lineCap;
    }

    void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    int getLineJoin() {
        return lineJoin;
    }

    void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    float getMiterLimit() {
        return miterLimit;
    }

    void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }
    // endregion

}
