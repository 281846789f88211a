/*
 * Holds a set of drawing parameters, each with a plain getter and setter: transform matrix, fill
 * and stroke colour spaces, colours and opacities, line and dash settings, flatness, scale, and a
 * FontBase kept as the pattern. copy makes a field-by-field clone in which only the matrix is
 * replaced, by matrix.copy(). The colour spaces, colours and pattern stay shared with the
 * original.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;

public class ShadingParameters implements Cloneable {
    /**
     * Starts as new Matrix2(); getMatrix returns this same instance, so changes made through it
     * show up in this object.
     */
    private Matrix2 matrix = new Matrix2();
    /**
     * The initialised fields give gray colour spaces, black colours, full opacity, scale 1 and
     * miter limit 10; fields without an initialiser start at 0 or null.
     */
    private ColorSpace2 fillColorSpace = ColorSpace2.getGray();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getGray();
    private Color2 fillColor = Color2.Black;
    private Color2 strokeColor = Color2.Black;
    private float fillOpacity = 1.0f;
    private float strokeOpacity = 1.0f;
    private float flatness;
    private FontBase pattern;
    private float dashPhase;
    private int lineCap;
    private float lineWidth;
    private float scale = 1.0f;
    private int lineJoin;
    private int dashIndex;
    /**
     * 10 is also the PDF default miter limit.
     */
    private float miterLimit = 10.0f;

    public ShadingParameters copy() {
        ShadingParameters value = (ShadingParameters) cloneObject();
        // clone() copies the matrix reference too, so it is replaced here; otherwise the copy and
        // the original would share one Matrix2, and changing either would change both.
        value.matrix = matrix.copy();
        return value;
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        // Stores the given instance itself, without copying it.
        this.matrix = matrix;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 fillColorSpace) {
        this.fillColorSpace = fillColorSpace;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 strokeColorSpace) {
        this.strokeColorSpace = strokeColorSpace;
    }

    public Color2 getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public Color2 getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public float getStrokeOpacity() {
        return strokeOpacity;
    }

    public void setStrokeOpacity(float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
    }

    public float getFlatness() {
        return flatness;
    }

    public void setFlatness(float flatness) {
        this.flatness = flatness;
    }

    public FontBase getPattern() {
        return pattern;
    }

    public void setPattern(FontBase pattern) {
        this.pattern = pattern;
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public int getDashIndex() {
        return dashIndex;
    }

    public void setDashIndex(int dashIndex) {
        this.dashIndex = dashIndex;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here. The checked exception
     * is still wrapped in IllegalStateException, so callers need no throws clause.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
