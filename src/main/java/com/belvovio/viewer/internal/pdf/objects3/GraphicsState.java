/*
 * Mutable set of drawing parameters: transformation matrix, fill and stroke colour spaces, colours
 * and alpha, and line, dash and text settings. Callers save a state with copy() and then change
 * the copy through the setters or through the matrix returned by getMatrix.
 */
package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Defines state of the graphics.
 */
public class GraphicsState implements Cloneable {
    /**
     * The matrix has no setter and is changed in place through getMatrix, which is why copy gives
     * each state its own matrix.
     */
    private Matrix2 matrix = new Matrix2();
    /**
     * Both colour spaces start as DeviceGray and both colours as black with alpha 1.
     */
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private PdfColor fillColor = PdfColor.black;
    private PdfColor strokeColor = PdfColor.black;
    private float fillAlpha = 1;
    private float strokeAlpha = 1;
    private float lineWidth;
    private SoftMask softMask;
    private float dashPhase;
    private int lineCap;
    private float flatness;
    /**
     * Horizontal scale starts at 1 and miter limit at 10; line width, dash phase, line cap,
     * flatness, render mode and blend mode start at zero.
     */
    private float horizontalScale = 1;
    private int renderMode;
    private int blendMode;
    private float miterLimit = 10;

    /**
     * Shallow clone followed by a fresh matrix copy: changing the copy's matrix leaves this state
     * untouched, while colours, colour spaces and the soft mask remain references shared by both
     * states.
     */
    public GraphicsState copy() {
        GraphicsState state = (GraphicsState) cloneObject();
        state.matrix = matrix.copy();

        return state;
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public ColorSpace2 getFillColorSpace() {
        return fillColorSpace;
    }

    public void setFillColorSpace(ColorSpace2 value) {
        fillColorSpace = value;
    }

    public ColorSpace2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public void setStrokeColorSpace(ColorSpace2 value) {
        strokeColorSpace = value;
    }

    public PdfColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(PdfColor value) {
        fillColor = value;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float value) {
        fillAlpha = value;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    public PdfColor getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(PdfColor value) {
        strokeColor = value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public SoftMask getSoftMask() {
        return softMask;
    }

    public void setSoftMask(SoftMask value) {
        softMask = value;
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public void setDashPhase(float value) {
        dashPhase = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        lineCap = value;
    }

    public float getFlatness() {
        return flatness;
    }

    public void setFlatness(float value) {
        flatness = value;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    public void setHorizontalScale(float value) {
        horizontalScale = value;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int value) {
        renderMode = value;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int value) {
        blendMode = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Object.clone copies every field as is; since the class implements Cloneable the catch cannot
     * be reached and only turns the checked exception into an unchecked one.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
