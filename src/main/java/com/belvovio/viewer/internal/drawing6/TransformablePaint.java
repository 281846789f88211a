package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.patterns.Matrix;
import com.belvovio.viewer.internal.vendor.platform.graphics.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.sync.Disposable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Internal base class for support Paint class with transformations
 *
 */
public abstract class TransformablePaint implements DeepCloneable, Disposable, Paint, Cloneable {
    /**
     * Never replaced except in duplicate; the setters change its values in place.
     */
    private Matrix transform = new Matrix();
    protected boolean opaque = false;

    /**
     * Gets underlying paint
     *
     * @return Underlying paint
     */
    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                               AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Applies the own transform to the given one and creates the context of the underlying paint.
     */
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // translate, rotate and scale can leave the matrix singular (for example scale 0), which
        // the checked setters never see. Such a transform is skipped, and the paint gets the
        // caller's transform unchanged.
        if ( getTransform().isInvertible() )
            Matrix.multiply(xform, transform.getAffineTransform(), 1);
        return getPaint().createContext( cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Is paint marked as opaque
     *
     * @return true if underlying paint has no alpha channel
     */
    protected boolean isOpaque() {
        return opaque;

    }

    /**
     * Mark underlying paint as opaque.
     * Call if due context of usage underlying paint (BufferedImage) has no alpha channel
     */
    protected void markOpaque() {
        opaque = true;
    }

    @Override
    public int getTransparency() {
        // The opaque mark overrides whatever the underlying paint reports.
        if (isOpaque())
            return OPAQUE;
        else
            return getPaint().getTransparency();
    }

    /**
     * Duplicate current object with shared underlying paint
     *
     * @return Duplicated object
     */
    @Override
    public abstract Object deepClone();

    /**
     * Release all internal resources
     */
    @Override
    public void dispose() {
        // Subclasses release resources by overriding onDispose; this calls it with true.
        onDispose(true);
    }

    /**
     * Called when resources are released, may be overridden in inheritors
     *
     * @param disposing Call from Dispose
     */
    protected void onDispose(boolean disposing) {

    }

    /**
     * Duplicate current object with shared underlying paint
     *
     * @return Duplicated object
     */
    protected TransformablePaint duplicate() {
        // clone() is shallow, so without the next line both objects would share one matrix. The
        // underlying paint stays shared.
        TransformablePaint obj = (TransformablePaint)this.cloneInstance();
        obj.transform = transform.copy();
        return obj;
    }

    /**
     * Return a copy of the current transform matrix.
     *
     * @return copy of this.transform
     */
    public Matrix getTransform() {
        // Callers can modify the returned matrix without affecting this paint.
        return this.transform.copy();
    }

    /**
     * Sets the internal transform to a copy of the values of the given matrix.
     *
     * @param value The matrix to be set as the transform
     */
    public void setTransform9(Matrix value) {
        if (value == null)
            throw new ArgumentNullException("Value cannot be null");
        if (!value.isInvertible())
            throw new ArgumentException("Value is not valid");

        // Values are copied, so later changes to value do not reach this paint.
        value.copyTo(transform);
    }

    /**
     * Apply the specified translation to any existing transformation. The
     * translation is prepended to the existing transform.
     *
     * @param x X co-ordinate translation.
     * @param y Y co-ordinate translation.
     */
    protected void translate(float x, float y) {
        // Order 0 prepends, as applyTransform defines.
        translate(x, y, 0);
    }

    protected void translate(float x, float y, int order) {
        transform.translate(x, y, order);
    }

    /**
     * Resets the transformation matrix of this paint to identity matrix.
     */
    protected void resetTransform() {
        transform.reset();
    }

    /**
     * Apply the specified rotation to any existing transformation. The
     * rotation is prepended to the existing transform.
     *
     * @param angle Angle of rotation in degrees.
     */
    protected void rotate(float angle) {
        rotate(angle, 0);
    }

    protected void rotate(float angle, int order) {
        transform.rotate(angle, order);
    }

    /**
     * Apply the specified scale to any existing transformation on this paint.
     * The scale transformation is prepended to the existing transform.
     *
     * @param sx scale factor in the x axis direction
     * @param sy scale factor in the y axis direction
     */
    protected void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    protected void scale(float sx, float sy, int order) {
        transform.scale(sx, sy, order);
    }

    /**
     * Prepends the given matrix to the transform.
     *
     * @param matrix
     *            The Matrix object by which to multiply the geometry.
     */
    protected void prependTransform(Matrix matrix) {
        applyTransform(matrix, 0);
    }

    /**
     * Applies the specified Matrix to the transform member variable of this
     * paint according to the specified order.
     *
     * @param matrix
     *            The Matrix by which to multiply the transform member
     *            variable.
     * @param order
     *            0 to prepend the matrix, any other value to append it.
     */
    protected void applyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // Works on a copy so the caller's matrix is never modified.
        Matrix m = matrix.copy();
        if (order != 0) {
            // By AffineTransform.concatenate, points go through the current transform first, then
            // matrix. With current translate(10,0) and matrix scale 2, (1,0) becomes (22,0); the
            // other order gives (12,0).
            m.getAffineTransform().concatenate(transform.getAffineTransform());
            transform.getAffineTransform().setTransform(m.getAffineTransform());
        } else {
            transform.getAffineTransform().concatenate(m.getAffineTransform());
        }
    }

    protected Object cloneInstance() {
        try {
            // This class implements Cloneable, so clone() does not throw here; the checked
            // exception is only rethrown as unchecked.
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
