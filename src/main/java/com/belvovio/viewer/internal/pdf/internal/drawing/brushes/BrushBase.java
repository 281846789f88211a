/*
 * Base for the brushes that keeps a compositing mode and an affine Matrix2 transform shared by all
 * subclasses. Every transform operation delegates to the stored matrix and then raises
 * transformChanged, which no method here sets back to false, so a brush whose constructor already
 * called setTransform reports a changed transform from the start.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class BrushBase extends Brush2 {
    /**
     * Subclasses store their wrap mode through this value; it is a plain int with no range check.
     */
    private int compositingMode;

    private Matrix2 transform = new Matrix2();
    private boolean transformChanged;

    public int getCompositingMode() {
        return compositingMode;
    }

    public void setCompositingMode(int value) {
        compositingMode = value;
    }

    public Matrix2 getTransform() {
        return transform;
    }

    public void setTransform(Matrix2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The caller's matrix is kept, not copied, so the reset, multiply, translate, scale and
        // rotate calls below change that same object.
        transform = value;
        transformChanged = true;
    }

    public boolean isTransformChanged() {
        return transformChanged;
    }

    public void resetTransform() {
        transform.reset();
        transformChanged = true;
    }

    public void multiplyTransform(Matrix2 matrix) {
        transform.multiply(matrix);
        transformChanged = true;
    }

    /**
     * The order argument is handed to Matrix2 unchanged; how it orders the product is up to
     * Matrix2.
     */
    public void multiplyTransform(Matrix2 matrix, int order) {
        transform.multiply(matrix, order);
        transformChanged = true;
    }

    public void translateTransform(float offsetX, float offsetY) {
        transform.translate(offsetX, offsetY);
        transformChanged = true;
    }

    public void translateTransform(float offsetX, float offsetY, int order) {
        transform.translate(offsetX, offsetY, order);
        transformChanged = true;
    }

    public void scaleTransform(float scaleX, float scaleY) {
        transform.scale(scaleX, scaleY);
        transformChanged = true;
    }

    public void scaleTransform(float scaleX, float scaleY, int order) {
        transform.scale(scaleX, scaleY, order);
        transformChanged = true;
    }

    public void rotateTransform(float angle) {
        transform.rotate(angle);
        transformChanged = true;
    }

    public void rotateTransform(float angle, int order) {
        transform.rotate(angle, order);
        transformChanged = true;
    }
}
