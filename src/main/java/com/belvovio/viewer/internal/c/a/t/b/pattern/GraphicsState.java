/*
 * Holds the current PDF graphics state: transform matrix, color spaces, colors, opacities, text
 * settings and line settings. A writer compares requested values against it and pushes copies of
 * it when state is saved. Copies come from Object.clone, which copies each field by reference. The
 * matrix is then copied separately because the writer multiplies it in place.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.pdf.font2.PdfFont;

public class GraphicsState implements Cloneable {

    /**
     * Starts as whatever Fill's no-argument constructor builds; later cm operators are multiplied
     * into this object.
     */
    private Fill ctm = new Fill();
    private ColorSpace2 strokeColorSpace;
    private ColorSpace2 fillColorSpace;
    private OperandFlags strokeColor;
    private OperandFlags fillColor;
    private float strokeAlpha;
    private float fillAlpha;
    private float leading;
    private PdfFont font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private float lineWidth;
    private int lineCap;
    private int lineJoin;
    private float miterLimit;

    {
        strokeColorSpace = ColorSpace2.deviceGray();
        fillColorSpace = ColorSpace2.deviceGray();
        strokeColor = OperandFlags.BLACK;
        fillColor = OperandFlags.BLACK;
        strokeAlpha = 1f;
        fillAlpha = 1f;
        lineWidth = 1f;
        miterLimit = 10f;
    }

    /**
     * Returns an independent snapshot. Without the separate ctm copy, cm operators issued after a
     * save would also change the saved state through the shared matrix.
     */
    public GraphicsState copy() {
        GraphicsState graphicsState = (GraphicsState) this.cloneState();
        graphicsState.ctm = this.ctm.copy();
        return graphicsState;
    }

    public Fill getCtm() {
        return ctm;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 strokeColorSpace) {
        this.strokeColorSpace = strokeColorSpace;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 fillColorSpace) {
        this.fillColorSpace = fillColorSpace;
    }

    public OperandFlags getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(OperandFlags strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlphaValue(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlphaValue(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public OperandFlags getFillColor() {
        return fillColor;
    }

    public void setFillColor(OperandFlags fillColor) {
        this.fillColor = fillColor;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    public PdfFont getFont() {
        return font;
    }

    public void setFont(PdfFont font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * Wraps clone so callers need not handle CloneNotSupportedException; if it is ever thrown, it
     * is rethrown unchecked.
     */
    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
