/*
 * Holds the graphics state that the content stream writer tracks: the current matrix, colour
 * spaces, colours, alphas, text settings and line style. The constructor starts from the initial
 * PDF graphics state: DeviceGray, black, line width 1 and miter limit 10, with leading, font size,
 * render mode, spacing, cap and join at 0 and no font. `copy` produces the snapshots that the
 * writer pushes on `q`.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;

public class GraphicsState implements Cloneable {
    /**
     * Mutable matrix that the content stream writer multiplies in place; this is why `copy` clones
     * it separately.
     */
    private Matrix2 matrix = new Matrix2();
    private ColorSpace2 strokeColorSpace;
    private ColorSpace2 fillColorSpace;
    private Color2 strokeColor;
    private Color2 fillColor;
    /**
     * Alphas run from 0 to 1 and start at 1, so the state is opaque until a translucent colour is
     * written.
     */
    private float fillAlpha;
    private float strokeAlpha;
    private float leading;
    /**
     * No font is set at first, so the first font selection always differs from the tracked one and
     * is written.
     */
    private PdfFont font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private float lineWidth;
    private int lineCap;
    private int lineJoin;
    private float miterLimit;

    public GraphicsState() {
        this.strokeColorSpace = ColorSpace2.getGray();
        this.fillColorSpace = ColorSpace2.getGray();
        this.strokeColor = Color2.BLACK;
        this.fillColor = Color2.BLACK;
        this.fillAlpha = 1.0F;
        this.strokeAlpha = 1.0F;
        this.lineWidth = 1.0F;
        this.miterLimit = 10.0F;
    }

    /**
     * `Object.clone` makes a shallow copy, so colours, colour spaces and the font are shared by
     * reference. Only the matrix is deep-cloned, because without that the saved and live states
     * would share one matrix and a later `cm` would alter the saved copy.
     */
    public GraphicsState copy() {
        GraphicsState newState = (GraphicsState) this.cloneObject();
        newState.matrix = this.matrix.deepClone();
        return newState;
    }

    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return this.strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 strokeColorSpace) {
        this.strokeColorSpace = strokeColorSpace;
    }

    public ColorSpace2 getFillColorSpace() {
        return this.fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 fillColorSpace) {
        this.fillColorSpace = fillColorSpace;
    }

    public Color2 getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getFillAlpha() {
        return this.fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public Color2 getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public float getLeading() {
        return this.leading;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    public PdfFont getFont() {
        return this.font;
    }

    public void setFont(PdfFont font) {
        this.font = font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public float getCharSpacing() {
        return this.charSpacing;
    }

    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineCap() {
        return this.lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * The class implements `Cloneable`, so the checked exception is not expected. If it occurs it
     * is rethrown unchecked so that `copy` needs no `throws` clause.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
