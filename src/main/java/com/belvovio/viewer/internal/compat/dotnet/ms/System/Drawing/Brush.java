package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing.Drawing2D.HatchBrush;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ICloneable;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.IDisposable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Defines objects used to fill the interiors of closed shapes such as
 * rectangles, ellipses, pies, polygons, and paths.
 */
public abstract class Brush implements ICloneable, IDisposable, Paint, Cloneable {

    private Matrix _brushTransform = new Matrix();

    /**
     * Whether this brush has been disposed.
     */
    protected boolean _disposed = false;

    /**
     * Get Native implementation of object.
     *
     * @return native paint.
     */
    protected abstract Paint getNativeObject();

    /**
     * Creates and returns a java.awt.PaintContext used to generate color
     * patterns.
     *
     * @param cm           The java.awt.image.ColorModel that receives the Paint
     *                     data. This is used only as a hint.
     * @param deviceBounds The device space bounding box of the area to be
     *                     rendered.
     * @param userBounds   The user space bounding box of the area to be
     *                     rendered.
     * @param xform        The transform that to be applied to the paint.
     * @param hints        The hints that the context object uses to choose between
     *                     rendering alternatives.
     * @return The PaintContext for generating color patterns, as defined in
     * java.awt.Paint#createContext(java.awt.image.ColorModel,
     * java.awt.Rectangle, java.awt.geom.Rectangle2D,
     * java.awt.geom.AffineTransform, java.awt.RenderingHints)
     */
    @Override
    public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createContextInternal(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Creates and returns a java.awt.PaintContext used to generate color
     * patterns.
     *
     * @param cm           The java.awt.image.ColorModel that receives the Paint
     *                     data. This is used only as a hint.
     * @param deviceBounds The device space bounding box of the area to be
     *                     rendered.
     * @param userBounds   The user space bounding box of the area to be
     *                     rendered.
     * @param xform        The transform that to be applied to the paint.
     * @param hints        The hints that the context object uses to choose between
     *                     rendering alternatives.
     * @return The PaintContext for generating color patterns, as defined in
     * java.awt.Paint#createContext(java.awt.image.ColorModel,
     * java.awt.Rectangle, java.awt.geom.Rectangle2D,
     * java.awt.geom.AffineTransform, java.awt.RenderingHints)
     */
    protected PaintContext createContextInternal(ColorModel cm, java.awt.Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The brush transform is combined into the caller's xform before either branch below
        // builds a context, using order 1 rather than the 0 the brush* helpers default to. Scaling
        // by zero can leave it singular, so that case is skipped. getBrushTransform makes a copy
        // just for this check.
        if (getBrushTransform().isInvertible()) {
            Matrix.multiply(xform, _brushTransform.getNativeObject(), 1);
        }

        if (this instanceof HatchBrush) {
            Image image = ((HatchBrush) this).getImage();
            // Hatch brushes are painted through a new TextureBrush that tiles the hatch image. The
            // source rectangle spans the whole image, from 0,0 to its width and height.
            return (new TextureBrush(image, 0, new Rectangle(0, 0, image.getWidth(), image.getHeight()))).getNativeObject().createContext(cm, deviceBounds, userBounds, xform, hints);
        }

        return getNativeObject().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected boolean isDisposed() {
        return _disposed;
    }

    protected void setDisposed() {
        _disposed = true;
    }

    @Override
    public int getTransparency() {
        // A disposed brush reports OPAQUE without touching its native paint.
        if (isDisposed()) {
            return java.awt.Transparency.OPAQUE;
        } else {
            return getNativeObject().getTransparency();
        }
    }

    /**
     * Creates an exact copy of this Brush object.
     */
    @Override
    abstract public Object deepClone();

    @Override
    public void dispose() {
        // Subclasses release their resources by overriding dispose(boolean). This method does not
        // set _disposed.
        dispose(true);
    }

    /**
     * Releases resources used by the Brush object; does nothing by default.
     *
     * @param disposing
     */
    protected void dispose(boolean disposing) {
    }

    /**
     * Creates internal copy of this Brush object.
     *
     * @return copy with its own brush transform.
     */
    protected Brush internalClone() {
        // This is a shallow field copy, so on its own the clone would share this brush's matrix.
        Brush brush = (Brush) memberwiseClone();
        // The clone gets its own matrix, so transform changes on either brush do not reach the
        // other.
        brush._brushTransform = _brushTransform.deepClone();
        return brush;
    }

    /**
     * Gets a copy of the Matrix that defines a local geometric
     * transform for this Brush.
     *
     * @return Matrix that defines a local geometric transform for this Brush.
     */
    public Matrix getBrushTransform() {
        // Callers get a copy, so changing the returned matrix does not change this brush. Use
        // setBrushTransform to apply a change.
        return _brushTransform.deepClone();
    }

    /**
     * Brush transform - matrix that defines a transform applied to the brush.
     */
    public void setBrushTransform(Matrix value) {
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }

        // Only invertible matrices are accepted, the same rule brushMultiplyTransform applies.
        if (!value.isInvertible()) {
            throw new ArgumentException("Value is not valid");
        }

        // value is not stored. Its contents go into the brush's own matrix instance, so the caller
        // keeps ownership of value.
        value.copyTo(_brushTransform);
    }

    /**
     * Translates the brush transform by specified dx and dy values.
     *
     * @param dx Translation along X
     * @param dy Translation along Y
     */
    protected void brushTranslateTransform(float dx, float dy) {
        // Order 0 is the default for every brush* helper. brushMultiplyTransform documents it as
        // prepending.
        brushTranslateTransform(dx, dy, 0);
    }

    /**
     * Translates the brush transform by specified dx and dy values using
     * specified order.
     *
     * @param dx    Translation along X
     * @param dy    Translation along Y
     * @param order order of translation
     */
    protected void brushTranslateTransform(float dx, float dy, int order) {
        _brushTransform.translate(dx, dy, order);
    }

    /**
     * Resets brush transform to identity.
     */
    protected void brushResetTransform() {
        _brushTransform.reset();
    }

    /**
     * Rotates brush transform by angle.
     *
     * @param angle Angle of rotation.
     */
    protected void brushRotateTransform(float angle) {
        brushRotateTransform(angle, 0);
    }

    /**
     * Rotates brush transform by angle using specified order of rotaion.
     *
     * @param angle Angle of rotation.
     * @param order Order of rotation.
     */
    protected void brushRotateTransform(float angle, int order) {
        _brushTransform.rotate(angle, order);
    }

    /**
     * Scale brush transform by specified sx and sy values.
     *
     * @param sx Scale along x.
     * @param sy Scale along y.
     */
    protected void brushScaleTransform(float sx, float sy) {
        brushScaleTransform(sx, sy, 0);
    }

    /**
     * Scale brush transform by specified sx and sy values using specified order
     * of scaling.
     *
     * @param sx    Scale along x.
     * @param sy    Scale along y.
     * @param order Order of scaling
     */
    protected void brushScaleTransform(float sx, float sy, int order) {
        _brushTransform.scale(sx, sy, order);
    }

    /**
     * Multiply brush transform with specified matrix applying in prepending
     * order.
     *
     * @param matrix Matrix to multiply with
     */
    protected void brushMultiplyTransform(Matrix matrix) {
        brushMultiplyTransform(matrix, 0);
    }

    /**
     * Multiply brush transform with specified matrix using specified order.
     *
     * @param matrix Matrix to multiply with
     * @param order  Order of multiplication
     */
    protected void brushMultiplyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        // Work on a copy so the caller's matrix is never changed by concatenate.
        Matrix matrix1 = matrix.deepClone();
        // Any non-zero order computes matrix1 concatenated with the current transform and writes that back.
        // Order 0 concatenates matrix1 onto the current transform.
        if (order != 0) {
            matrix1.getNativeObject().concatenate(_brushTransform.getNativeObject());
            _brushTransform.getNativeObject().setTransform(matrix1.getNativeObject());
        } else {
            _brushTransform.getNativeObject().concatenate(matrix1.getNativeObject());
        }
    }

    protected Object memberwiseClone() {
        try {
            // Brush implements Cloneable, so Object.clone copies the fields. The checked exception
            // is rethrown unchecked.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
