package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.embedded.dotnet.imaging.internal.graphics2.ImageBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Represents the Paint.
 */
public abstract class PaintBase implements DeepCloneable, Disposable, Paint, Cloneable {

    /**
     * The transform
     */
    private Matrix2 transformMatrix = new Matrix2();

    /**
     * Set by markReleased. Once set, getTransparency reports OPAQUE without consulting getPaint.
     */
    protected boolean released = false;

    /**
     * Returns the paint implementation of this imaging paint.
     *
     * @return The paint implementation of this imaging paint.
     */
    protected abstract Paint getPaint();

    /**
     * Creates a {@link PaintContext} to generate data for color composition.
     *
     * @param colorModel       The preferred {@link ColorModel} which represents the most convenient format for
     *                         the caller to receive the pixel data. If {@code null}, an appropriate
     *                         {@link ColorModel} can be determined by the {@code PaintContext}.
     * @param deviceBounds     a {@link Rectangle} in device space that encloses the area where the pattern
     *                         will be used.
     * @param userBounds       a {@link Rectangle2D} in user space that encloses the area that will be
     *                         painted by the {@link java.awt.Graphics2D}.
     * @param deviceTransform the {@link AffineTransform} from user space to device space.
     * @param renderingHints   signals the renderer to make a speed-quality tradeoff. It can be null.
     * @return the {@link PaintContext} to generate data for color composition.
     */
    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform deviceTransform, RenderingHints renderingHints) {
        return createTransformedContext(colorModel, deviceBounds, userBounds, deviceTransform, renderingHints);
    }

    /**
     * getTransform returns a clone, so the invertibility check never touches the stored matrix.
     * The transform is combined only when it is invertible.
     */
    protected PaintContext createTransformedContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform deviceTransform, RenderingHints renderingHints) {
        if (getTransform().isInvertible()) {
            Matrix2.combine(deviceTransform, transformMatrix.getTransform(), 1);
        }

        // Image brushes bypass getPaint. Each call builds a new TextureBrush covering the whole
        // source image.
        if (this instanceof ImageBrush) {
            RasterImage2 image = ((ImageBrush) this).getSourceImage();

            // image brushes paint through a texture brush covering the whole source image
            TextureBrush textureBrush = new TextureBrush(image, 0, new IntRectangle(0, 0, image.getWidth(), image.getHeight()));
            return textureBrush.getPaint().createContext(colorModel, deviceBounds, userBounds, deviceTransform, renderingHints);
        }
        return getPaint().createContext(colorModel, deviceBounds, userBounds, deviceTransform, renderingHints);
    }

    protected boolean isReleased() {
        return released;
    }

    protected void markReleased() {
        released = true;
    }

    /**
     * Returns the transparency mode for this {@code Paint}.
     *
     * @return an integer value representing this paint's transparency mode.
     */
    @Override
    public int getTransparency() {
        // A released paint reports OPAQUE, so the backing paint is not touched after release.
        if (isReleased()) {
            return OPAQUE;
        }

        // Return the transparency of the backed paint object
        return getPaint().getTransparency();
    }

    /**
     * Clones this PaintBase instance.
     *
     * @return The new object that is a copy of the current instance.
     */
    @Override
    public abstract Object deepClone();

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Releases resources held by this paint; the base implementation does nothing.
     *
     * @param disposing <c>true</c> when called from {@link #dispose()}.
     */
    protected void release(boolean disposing) {

    }

    /**
     * Creates a new PaintBase that is a copy of the current instance.
     *
     * @return The new PaintBase that is a copy of this instance.
     */
    protected PaintBase copy() {
        // Object.clone is shallow, so the copy gets its own matrix clone. Without it, transform
        // changes on one paint would show in the other.
        PaintBase copy = (PaintBase) cloneObject();
        copy.transformMatrix = transformMatrix.clone2();
        return copy;
    }

    /**
     * Gets a {@link Matrix2} object that represents a local geometric transform to apply to this {@link PaintBase} object.
     *
     * @return A matrix that represents the geometric transformation to apply to this {@link PaintBase} object.
     */
    public Matrix2 getTransform() {
        // Returns a clone, so changing the result does not affect this paint. Use
        // multiplyTransform, translate or scale instead.
        return this.transformMatrix.clone2();
    }

    /**
     * Sets a {@link Matrix2} that represents a local geometric transform to apply to this {@link PaintBase} object.
     *
     * @param value A {@link Matrix2} that represents the geometric transform to assign to the {@link PaintBase} property.
     * @exception ArgumentNullException {@code value} is null.
     * @exception ArgumentException {@code value} is non-invertible.
     */
    public void multiplyTransform(Matrix2 value) {
        // Null and non-invertible values are rejected before value.copyTo writes into the stored
        // matrix.
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value is not valid");
        }
        value.copyTo(transformMatrix);
    }

    /**
     * Updates this {@link PaintBase} to apply the specified translation.
     *
     * @param offetX The value of the translation in x.
     * @param offetY The value of the translation in y.
     */
    protected void translate(float offetX, float offetY) {
        // Uses order 0 by default; scale and multiply do the same.
        translate(offetX, offetY, 0);
    }

    /**
     * Updates this {@link PaintBase} to apply the specified translation in the specified order.
     *
     * @param offsetX The value of the translation in x.
     * @param offsetY The value of the translation in y.
     * @param order   The order (prepend or append) in which to apply the translation.
     */
    protected void translate(float offsetX, float offsetY, int order) {
        transformMatrix.translateInOrder(offsetX, offsetY, order);
    }

    /**
     * Updates this {@link PaintBase} to apply the specified scale
     *
     * @param sx The scale factor in x.
     * @param sy The scale factor in y.
     */
    protected void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * Updates this {@link PaintBase} to apply the specified scale in the specific order.
     *
     * @param sx    The scale factor in x.
     * @param sy    The scale factor in y.
     * @param order The order (prepend or append) in which to apply the scale.
     */
    protected void scale(float sx, float sy, int order) {
        transformMatrix.scaleInOrder(sx, sy, order);
    }

    /**
     * Multiplies the transform of this {@link PaintBase} by the specified matrix.
     *
     * @param matrix The matrix to multiply.
     */
    protected void multiply(Matrix2 matrix) {
        multiplyMatrix(matrix, 0);
    }

    /**
     * Multiplies the transform of this {@link PaintBase} by the specified matrix in the specified order.
     *
     * @param matrix The matrix to multiply.
     * @param order  The order (prepend or append) in which to apply the multiplication.
     */
    protected void multiplyMatrix(Matrix2 matrix, int order) {
        // Applies the same null and invertibility rules as multiplyTransform, then combines a
        // clone of the matrix rather than the argument itself.
        if (matrix == null) {
            throw new ArgumentNullException("Value of \'matrix\' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of \'matrix\' is invalid");
        }
        Matrix2 matrixClone = matrix.clone2();
        Matrix2.combine(transformMatrix.getTransform(), matrixClone.getTransform(), order);
    }

    /**
     * PaintBase implements Cloneable, so Object.clone does not throw here. The catch only wraps
     * the checked exception in IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
