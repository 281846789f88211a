/*
 * Holds the graphics and text settings last written to a content stream, so that
 * ContentStreamWriter can compare new values against it and skip redundant operators. The defaults
 * are gray color spaces, black, both alphas at 1, word spacing 1 and miter limit 10, and zero or
 * null for the rest. copy gives each saved state its own matrix, while colors, color spaces and
 * the font stay shared references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

public class GraphicsState implements Cloneable {
    /**
     * Mutated in place by ContentStreamWriter.emitTransform and read when mapping points and
     * rectangles.
     */
    private Matrix2 matrix = new Matrix2();

    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();

    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();

    private DrColor strokeColor = DrColor.BLACK;

    private DrColor fillColor = DrColor.BLACK;

    private float strokeAlpha = 1;

    private float fillAlpha = 1;

    private float lineWidth;

    private EmbeddedFont font;

    private float fontSize;

    private int renderMode;

    private float characterSpacing;

    /**
     * Starts at 1, unlike the other numeric settings, and is used by
     * ContentStreamWriter.setLineWidth.
     */
    private float wordSpacing = 1;

    private int lineCap;

    private int lineJoin;

    private float miterLimit = 10;

    public GraphicsState copy() {
        GraphicsState state = (GraphicsState) this.cloneState();
        // The clone is shallow, so the matrix is replaced with a copy, otherwise later cm updates
        // would also change the saved state.
        state.matrix = this.matrix.copy();
        return state;
    }

    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return this.strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 colorSpace) {
        this.strokeColorSpace = colorSpace;
    }

    public ColorSpace2 getFillColorSpace() {
        return this.fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 colorSpace) {
        this.fillColorSpace = colorSpace;
    }

    public DrColor getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(DrColor color) {
        this.strokeColor = color;
    }

    public float getStrokeAlphaValue() {
        return this.strokeAlpha;
    }

    public void setStrokeAlphaValue(float alpha) {
        this.strokeAlpha = alpha;
    }

    public float getFillAlphaValue() {
        return this.fillAlpha;
    }

    public void setFillAlphaValue(float alpha) {
        this.fillAlpha = alpha;
    }

    public DrColor getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(DrColor color) {
        this.fillColor = color;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public EmbeddedFont getFont() {
        return this.font;
    }

    public void setFont(EmbeddedFont font) {
        this.font = font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public float getCharacterSpacing() {
        return this.characterSpacing;
    }

    public void setCharacterSpacing(float spacing) {
        this.characterSpacing = spacing;
    }

    public float getWordSpacing() {
        return this.wordSpacing;
    }

    public void setWordSpacing(float spacing) {
        this.wordSpacing = spacing;
    }

    public int getLineCap() {
        return this.lineCap;
    }

    public void setLineCap(int value) {
        this.lineCap = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    protected Object cloneState() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
