/*
 * Wraps a Paint supplied by subclasses and keeps a Matrix2 that is folded into the device
 * transform each time a PaintContext is created, so the wrapped paint renders under the combined
 * transform. The matrix changes only through setMatrix and applyMatrix, which both reject null and
 * non-invertible values, and getMatrix hands out matrix.copy() rather than the field. Transparency
 * reports OPAQUE once markOpaque has run and otherwise defers to the wrapped paint.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * 
 * Abstract class wrapping Java's Paint class with implementation of matrix transformation support.
 */
public abstract class MatrixPaint implements IDeepCloneable, Disposable, Paint, Cloneable {

    private Matrix2 matrix = new Matrix2();
    protected boolean opaque = false;

    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createTransformedContext(cm, deviceBounds, userBounds, xform, hints);
        
    }
    protected PaintContext createTransformedContext(ColorModel colorModel, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The combination is made on the transform argument, and that same object is what the
        // wrapped paint receives; when getMatrix reports a non-invertible matrix, the transform is
        // passed on unchanged.
        if(getMatrix().isInvertible()) {
            Matrix2.concatenate(transform, matrix.getTransform(), 1);
        }
        return getPaint().createContext(colorModel, deviceBounds, userBounds, transform, hints);
    }
    
    protected boolean isOpaque() {
        return opaque;
    }

    protected void markOpaque() {
        opaque = true;
    }

    @Override
    public int getTransparency() {
        // Nothing in this class clears the flag once markOpaque has set it, so from then on the
        // wrapped paint's own transparency is not consulted.
        if (isOpaque()) {
            return java.awt.Transparency.OPAQUE;
        }

        return getPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        onDispose(true);
    }

    /**
     * The base hook does nothing; dispose always calls it with true.
     */
    protected void onDispose(boolean disposing) {
    }

    protected MatrixPaint copyPaint() {
        MatrixPaint paint = (MatrixPaint)cloneSafely();
        // Gives the clone its own Matrix2, so later changes to one paint's matrix leave the
        // other's untouched.
        paint.matrix = matrix.copy();
        return paint;
    }

    /**
     * Returns copy of the matrix of the paint
     */
    public Matrix2 getMatrix() {
        return matrix.copy();
    }

    /**
     * Sets the matrix of the paint; the given value is copied.
     */
    public void setMatrix(Matrix2 value) {
        if (value == null) {
            throw new ArgumentNullException2("Value cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException2("Value is not valid");
        }
        // Copying into the existing field keeps the same Matrix2 instance, and later changes to
        // value do not reach this paint.
        value.copyTo(matrix);
    }

    protected void preConcatenate(Matrix2 matrix) {
        applyMatrix(matrix, 0);
    }

    /**
     * Order 0 gives current × matrix, so the argument acts first; any other order gives matrix ×
     * current, so the current matrix acts first. The argument is copied and never changed.
     */
    protected void applyMatrix(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }
        Matrix2 result = matrix.copy();
        switch (order) {
            case 0: {
                this.matrix.getTransform().concatenate(result.getTransform());
                break;
            }
            default: {
                // Example with stored translate(10, 0) and argument scale 2: order 0 maps (1, 0)
                // to (12, 0), while this branch maps it to (22, 0). The product is built in the
                // copy and then written into the stored transform with setTransform.
                result.getTransform().concatenate(this.matrix.getTransform());
                this.matrix.getTransform().setTransform(result.getTransform());
                break;
            }
        }
    }

    protected Object cloneSafely() {
        try {
            // CloneNotSupportedException is rethrown unchecked as IllegalStateException, so
            // copyPaint needs no throws clause.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
