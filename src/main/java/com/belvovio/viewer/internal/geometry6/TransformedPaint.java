/*
 * Adapts an underlying java.awt.Paint, supplied by subclasses through getPaint, by combining its
 * own AffineMatrix with the device transform whenever a PaintContext is requested. The matrix
 * changes only through applyMatrix, translate and concatMatrix, and getMatrix returns
 * matrix.copy(). Cloning goes through Object.clone and then gives the clone matrix.copy() instead
 * of the shared reference. The disposed flag makes getTransparency report OPAQUE.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.contracts.Disposable;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformedPaint implements DeepCloneable, Disposable, Paint, Cloneable {

    /**
     * The paint's own transform, combined with the device transform in createTransformedContext.
     */
    private AffineMatrix matrix = new AffineMatrix();
    protected boolean disposed = false;

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return createTransformedContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createTransformedContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // Only an invertible matrix is combined with xform through AffineMatrix.concatenate; the
        // wrapped paint then builds its context from xform.
        if (getMatrix().isInvertible()) {
            AffineTransform temp = matrix.getTransform();
            AffineMatrix.concatenate(xform, temp, 1);
        }
        return getPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    protected abstract Paint getPaint();

    protected boolean isDisposed() {
        return disposed;
    }

    protected void setDisposed() {
        disposed = true;
    }

    @Override
    public int getTransparency() {
        // After setDisposed, transparency is reported as OPAQUE without consulting getPaint.
        if (isDisposed()) {
            return OPAQUE;
        }
        return getPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        // dispose only calls the onDispose hook, which is empty here; the disposed flag changes
        // only through setDisposed.
        onDispose(true);
    }

    protected void onDispose(boolean disposing) {
    }

    protected TransformedPaint cloneWithMatrix() {
        // Object.clone is shallow, so the clone would share this matrix; assigning matrix.copy()
        // keeps the two objects from holding the same reference.
        TransformedPaint p = (TransformedPaint) cloneObject();
        p.matrix = matrix.copy();
        return p;
    }

    public AffineMatrix getMatrix() {
        return matrix.copy();
    }

    public void applyMatrix(AffineMatrix value) {
        // Null and non-invertible values are rejected before the matrix is touched, so a failed
        // call leaves it unchanged.
        if (null == value) {
            throw new ArgumentNullException2("Value cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException2("Value is not valid");
        }
        value.applyTo(matrix);
    }

    protected void translate(float x, float y) {
        translate(x, y, 0);
    }

    protected void translate(float dx, float dy, int flag) {
        matrix.translate(dx, dy, flag);
    }

    protected void concatMatrix(AffineMatrix matrix) {
        concatMatrix(matrix, 0);
    }

    protected void concatMatrix(AffineMatrix matrix, int flag) {
        if (null == matrix) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }
        AffineMatrix m = matrix.copy();
        // Flag 0 stores the current matrix times the argument, so the argument acts on points
        // first. Any other flag stores the argument times the current matrix, so the current
        // matrix acts first.
        if (flag != 0) {
            m.getTransform().concatenate(this.matrix.getTransform());
            this.matrix.getTransform().setTransform(m.getTransform());
        } else {
            this.matrix.getTransform().concatenate(m.getTransform());
        }
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so this exception is not expected, and it is
            // rethrown unchecked.
            throw new IllegalStateException(ex);
        }
    }

}
