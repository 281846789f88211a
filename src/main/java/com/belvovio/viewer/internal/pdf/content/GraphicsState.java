/*
 * Holds the mutable drawing parameters of a content stream (transform, stroke and fill color
 * spaces, current and start points, line width, text settings and clip) with fixed defaults.
 * copy() makes a snapshot by first taking a field-by-field clone through cloneState() and then
 * replacing the transform and, when present, the clip path with their own copies. Every other
 * reference field (color spaces, points, font, text state) stays shared between a state and its
 * copy, so setters replace these objects rather than editing them.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public class GraphicsState implements Cloneable {
    /**
     * Returned live by getTransform(), so callers that edit it change this state; copy() gives
     * each snapshot its own matrix for that reason.
     */
    private Matrix2 transform = new Matrix2();
    private ColorSpace3 strokeColor = ColorSpace3.getDeviceGray();
    private ColorSpace3 fillColor = ColorSpace3.getDeviceGray();
    private ArgbColor currentPoint = ArgbColor.black();
    private ArgbColor startPoint = ArgbColor.black();
    private float lineWidth = 1.0f;
    private float scaleX = 1.0f;
    private float offset;
    /**
     * Null until setClipPath is called; copy() only copies it when it is non-null, so a null clip
     * stays null in the snapshot.
     */
    private Matrix2 clipPath;

    private FontInstance font;
    private float fontSize;
    private int renderMode;
    private float horizontalScale = 1.0f;
    private int charSpacing;
    private int wordSpacing;
    /**
     * Text settings start at a font size of 0, render mode 0, no spacing and a leading of 10 until
     * the setters change them.
     */
    private float leading = 10f;
    private ExtGState textState;

    public GraphicsState copy() {
        GraphicsState result = (GraphicsState) this.cloneState();
        // Without this step the clone would share one matrix with the original, and a transform
        // change in a saved state would leak into the other.
        result.transform = this.transform.copy();
        if (this.clipPath != null) {
            result.clipPath = this.clipPath.copy();
        }

        return result;
    }

    public Matrix2 getTransform() {
        return transform;
    }

    public ColorSpace3 getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(ColorSpace3 value) {
        strokeColor = value;
    }

    public ColorSpace3 getFillColor() {
        return fillColor;
    }

    public void setFillColor(ColorSpace3 value) {
        fillColor = value;
    }

    public ArgbColor getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(ArgbColor p) {
        currentPoint = p;
    }

    public ArgbColor getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(ArgbColor p) {
        startPoint = p;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    public FontInstance getFont() {
        return font;
    }

    public void setFont(FontInstance value) {
        font = value;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int value) {
        renderMode = value;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    public void setHorizontalScale(float value) {
        horizontalScale = value;
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int value) {
        charSpacing = value;
    }

    public int getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(int value) {
        wordSpacing = value;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float value) {
        leading = value;
    }

    public ExtGState getTextState() {
        return textState;
    }

    public void setTextState(ExtGState value) {
        textState = value;
    }

    public Matrix2 getClipPath() {
        return this.clipPath;
    }

    public void setClipPath(Matrix2 value) {
        this.clipPath = value;
    }

    /**
     * Object.clone() copies every field as is, which is why copy() must replace the mutable
     * matrices afterwards.
     */
    protected Object cloneState() {

        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected; the checked
            // exception is rethrown unchecked so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
