/*
 * TransformablePaint wraps a Paint that each subclass supplies through getPaint, and adds its own
 * TransformMatrix. When Java2D asks for a paint context, a valid matrix is multiplied into the
 * device transform before the wrapped paint's context is created. Protected translate, rotate,
 * scale and multiplyMatrix edit the matrix in place, with order 0 as the default. getMatrix hands
 * out copies, and duplicate gives a clone its own matrix. dispose only runs the onDispose hook,
 * which is empty here; getTransparency reports OPAQUE once the disposed flag is set through
 * markDisposed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.TransformMatrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Defines a transformable Paint.
 * Supports matrix transformation.
 */
public abstract class TransformablePaint implements IArrayBase, Disposable, Paint, Cloneable {
    /**
     * Owned by this instance; only duplicate replaces it, and getMatrix never exposes it directly.
     */
    private TransformMatrix matrix = new TransformMatrix();

    /**
     * Set only through markDisposed; dispose() does not set it in this class.
     */
    protected boolean disposed;

    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Routes through a protected method that subclasses can override.
        return this.createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Combines the paint's own matrix with the given transform when the matrix is valid,
     * then creates the context of the wrapped paint.
     */
    protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D d, AffineTransform transform, RenderingHints hints) {
        // Validity is tested on a copy from getMatrix, while the multiplication reads the field's
        // own affine.
        if (this.getMatrix().isValid()) {
            TransformMatrix.multiply(transform, this.matrix.getAffine(), 1);
        }
        return this.getPaint().createContext(model, rectangle, d, transform, hints);
    }

    protected boolean isDisposed() {
        return this.disposed;
    }

    protected void markDisposed() {
        this.disposed = true;
    }

    public int getTransparency() {
        // A disposed paint answers without consulting the wrapped paint.
        if (this.isDisposed()) {
            return java.awt.Transparency.OPAQUE;
        }
        return this.getPaint().getTransparency();
    }

    @Override
    public abstract Object copy();

    @Override
    public void dispose() {
        this.onDispose(true);
    }

    protected void onDispose(boolean disposing) {
    }

    protected TransformablePaint duplicate() {
        // Object.clone copies fields shallowly, so without the next line both paints would share
        // one matrix and edit it together.
        TransformablePaint copy = (TransformablePaint) this.cloneObject();
        copy.matrix = this.matrix.copy();
        return copy;
    }

    public TransformMatrix getMatrix() {
        // A fresh copy on each call, so changing the result never alters this paint.
        return this.matrix.copy();
    }

    public void appendMatrix(TransformMatrix r) {
        // Null and invalid matrices are rejected before r.multiplyInto touches the field.
        if (r == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        if (!r.isValid()) {
            throw new ArgumentException("Value is not valid");
        }
        r.multiplyInto(this.matrix);
    }

    protected void translate(float x, float y) {
        this.translate(x, y, 0);
    }

    protected void translate(float x, float y, int matrixOrder) {
        // The order value is passed to TransformMatrix unchanged; the one-argument forms use 0.
        this.matrix.translate(x, y, matrixOrder);
    }

    protected void resetMatrix() {
        this.matrix.reset();
    }

    protected void rotate(float angle) {
        this.rotate(angle, 0);
    }

    protected void rotate(float angle, int matrixOrder) {
        this.matrix.rotate(angle, matrixOrder);
    }

    protected void scale(float x, float y) {
        this.scale(x, y, 0);
    }

    protected void scale(float x, float y, int matrixOrder) {
        this.matrix.scale(x, y, matrixOrder);
    }

    protected void multiplyMatrix(TransformMatrix m) {
        this.multiplyMatrix(m, 0);
    }

    protected void multiplyMatrix(TransformMatrix m, int matrixOrder) {
        if (m == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!m.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // Works on a copy so the caller's matrix is not altered when the non-zero branch
        // concatenates onto it.
        final TransformMatrix temp = m.copy();

        // Order 0 applies the given matrix to points before the current one, any other order after it
        if (matrixOrder != 0) {
            // A.concatenate(B) yields A·B. A non-zero order therefore stores m·current, which
            // applies current to points first and m after it.
            temp.getAffine().concatenate(this.matrix.getAffine());
            this.matrix.getAffine().setTransform(temp.getAffine());
        } else {
            // Example with current translate(10,0) and m scale(2): order 0 maps point (1,0) to
            // (2,0) and then (12,0), while a non-zero order maps it to (11,0) and then (22,0).
            this.matrix.getAffine().concatenate(temp.getAffine());
        }
    }

    protected Object cloneObject() {
        try {
            // Succeeds because the class implements Cloneable; a CloneNotSupportedException is
            // rethrown as IllegalStateException.
            return this.clone();
        } catch (final CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
