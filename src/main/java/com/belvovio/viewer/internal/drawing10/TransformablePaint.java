/*
 * Abstract base for paints that carry their own Matrix2 transform. When Java2D asks for a paint
 * context, the stored matrix is combined with the renderer transform, and the work is handed to
 * the paint that the subclass builds in createPaint. transformInto and concatenate5 accept only
 * invertible matrices. getMatrix and duplicate hand out clones, so callers never share the stored
 * matrix.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.Copyable;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformablePaint implements Copyable, CloseableIterator, Paint, Cloneable {
    /**
     * Owned by this paint. Outside code sees only clones, and transformInto copies values into
     * this object rather than replacing it.
     */
    private Matrix2 matrix = new Matrix2();
    protected boolean frozen = false;

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        //Post multiply the renderer transform
        if (getMatrix().isInvertible())
            Matrix2.multiply(xform, matrix.getTransform(), 1);
        return this.createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public abstract Paint createPaint();

    @Override
    public abstract Object copy();

    @Override
    public void dispose() {
        onDispose(true);
    }

    protected void onDispose(boolean disposing) {
    }

    /**
     * Object.clone copies fields shallowly, so the matrix is replaced with its own clone. Without
     * this, the copy and the original would share one transform.
     */
    protected TransformablePaint duplicate() {
        TransformablePaint clone = (TransformablePaint) copyObject();
        clone.matrix = this.matrix.clone4();
        return clone;
    }

    public Matrix2 getMatrix() {
        return this.matrix.clone4();
    }

    /**
     * Null throws ArgumentNullException3, and a non-invertible matrix throws ArgumentException2.
     * In both cases the stored matrix is left unchanged.
     */
    public void transformInto(Matrix2 matrixValue) {
        if (matrixValue == null) {
            throw new ArgumentNullException3("Value cannot be null");
        }
        if (!matrixValue.isInvertible()) {
            throw new ArgumentException2("Value is not valid");
        } else {
            matrixValue.copyTo(matrix);
        }
    }

    protected void translate(float offsetX, float offsetY) {
        // Uses order 0, the same default that concatenate4 passes to concatenate5.
        this.translate(offsetX, offsetY, 0);
    }

    protected void translate(float offsetX, float offsetY, int order) {
        this.matrix.translate(offsetX, offsetY, order);
    }

    public void concatenate4(Matrix2 matrix) {
        this.concatenate5(matrix, 0);
    }

    // order 0 prepends the given matrix, any other value appends it
    protected void concatenate5(Matrix2 matrix, int matrixOrder) {
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        } else {
            // The argument is cloned first, so the caller's matrix is never modified. With a
            // non-zero order the stored transform becomes the given matrix concatenated with the
            // current one.
            Matrix2 copy = matrix.clone4();
            if (matrixOrder != 0) {
                copy.getTransform().concatenate(this.matrix.getTransform());
                this.matrix.getTransform().setTransform(copy.getTransform());
            } else {
                this.matrix.getTransform().concatenate(copy.getTransform());
            }
        }
    }

    /**
     * Object.clone throws only for classes that are not Cloneable. This class implements
     * Cloneable, and the checked exception is rethrown as an unchecked IllegalStateException.
     */
    protected Object copyObject() {
        try {
            return (Object) this.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.IllegalStateException(e);
        }
    }

    protected boolean isFrozen() {
        return this.frozen;
    }

    /**
     * Nothing in this class resets the flag once it is set.
     */
    protected void freeze() {
        this.frozen = true;
    }
}
