package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.components.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.engine.system.exceptions.ArgumentNullException3;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Base implementation of Paint that supports matrix.
 *
 */
public abstract class AntiDiagonalPaintContext implements Disposable, DeepCloneable, Paint, Cloneable
{
    private TransformMatrix matrix = new TransformMatrix();

    /**
     * Used to determine if the paint is frozen for modification.
     */
    protected boolean frozen = false;

    /**
     * Gets the Paint used with the transform applied to it.
     */
    public abstract Paint getBasePaint();

    /**
     * Creates a context for the base paint. When the matrix is non-singular,
     * it is first combined into the given device transform.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        // getMatrix returns a copy, so this check does not touch the stored matrix.
        if (getMatrix().isNonSingular())
        {
            TransformMatrix.multiply(xform, matrix.getTransform(), 1);
        }
        // The device transform is handed to the base paint after the matrix step above; the
        // paint's own matrix is never passed on separately.
        return getBasePaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Creates a deep copy of the object.
     */
    @Override
    public abstract Object deepClone();

    /**
     * Disposes the object.
     */
    @Override
    public void dispose()
    {
        // Subclasses release their resources by overriding disposeResources; this base version
        // does nothing.
        disposeResources(true);
    }

    /**
     * Disposes the object.
     *
     * @param disposing
     *            True if called from the dispose method
     */
    protected void disposeResources(boolean disposing)
    {

    }

    /**
     * Creates a shallow clone of this paint that has its own copy of the matrix.
     *
     * @return A clone of this paint.
     */
    protected AntiDiagonalPaintContext cloneWithTransform()
    {
        // Object.clone copies fields shallowly, so the clone would share this paint's matrix until
        // the next line replaces it.
        AntiDiagonalPaintContext clone = (AntiDiagonalPaintContext) cloneObject();
        // Without its own copy, translating, rotating or scaling the clone would change this paint
        // too.
        clone.matrix = matrix.copy();
        return clone;
    }

    /**
     * Gets the matrix associated with this paint.
     * 
     * @return A copy of the matrix.
     */
    public TransformMatrix getMatrix()
    {
        // Changing the returned matrix does not affect the paint; use setMatrix to store a change.
        return matrix.copy();
    }

    /**
     * Sets the matrix associated with this paint.
     * 
     * @param value The matrix to copy from
     */
    public void setMatrix(TransformMatrix value)
    {
        // The value is rejected before anything is copied, so a failed call leaves the current
        // matrix unchanged.
        if (value == null)
        {
            throw new ArgumentNullException3("Value cannot be null");
        }

        if(!value.isNonSingular())
        {
            throw new ArgumentException2("Value is not valid");
        }

        // Copies into the existing matrix instead of keeping the caller's object, so later changes
        // to value do not reach this paint.
        value.copyTo(matrix);
    }

    /**
     * Applies the specified translation vector to
     * the global transformation matrix of this paint
     * by prepending it to the transformation stack.
     */
    protected void translate(float offsetX, float offsetY)
    {
        // Order 0 is the prepend mode, as in concatenate3.
        translateMode(offsetX, offsetY, 0);
    }

    /**
     * Applies the specified translation vector to
     * the global transformation matrix of this paint
     * by prepending or appending it to the transformation stack.
     */
    protected void translateMode(float offsetX, float offsetY, int order)
    {
        matrix.translateOrdered(offsetX, offsetY, order);
    }

    /**
     * Applies the specified rotation to
     * the global transformation matrix of this paint
     * by appending or prepending it to the transformation stack.
     */
    protected void rotate(float angle, int order)
    {
        matrix.rotateOrdered(angle, order);
    }

    /**
     * Applies the specified scaling vector to
     * the global transformation matrix of this paint
     * by prepending it to the transformation stack.
     */
    protected void scale(float scaleX, float scaleY)
    {
        scaleMode(scaleX, scaleY, 0);
    }

    /**
     * Applies the specified scaling vector to
     * the global transformation matrix of this paint
     * by prepending or appending it to the transformation stack.
     */
    protected void scaleMode(float scaleX, float scaleY, int order)
    {
        matrix.scaleOrdered(scaleX, scaleY, order);
    }

    /**
     * Multiplies the global transformation matrix of
     * this paint by the specified matrix
     * by prepending the specified matrix to the transformation stack.
     */
    public void concatenate3(TransformMatrix value)
    {
        // Order 0 is the prepend mode; any other order value appends.
        concatenateWith(value, 0);
    }

    /**
     * Multiplies the global transformation matrix of
     * this paint by the specified matrix
     * by prepending or appending the specified matrix to the transformation stack.
     */
    protected void concatenateWith(TransformMatrix value, int order)
    {
        if (value == null)
        {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        }

        if (!value.isNonSingular())
        {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }

        // Works on a copy because the concatenate call below changes its receiver, which would
        // otherwise be the caller's matrix.
        TransformMatrix copy = value.copy();
        // AffineTransform.concatenate sets this = this × argument. With order 0 the result is
        // current × value, so value acts on points first. Otherwise the result is value ×
        // current, and the current matrix acts first.
        if (order != 0)
        {
            copy.getTransform().concatenate(matrix.getTransform());
            matrix.getTransform().setTransform(copy.getTransform());
        }
        else
        {
            matrix.getTransform().concatenate(copy.getTransform());
        }
    }

    /**
     * Clones the Paint through Object.clone().
     */
    protected Object cloneObject()
    {
        try
        {
            // The class implements Cloneable, so this is Object.clone's shallow copy. The checked
            // exception is rethrown unchecked so callers need not declare it.
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used to check if the paint is frozen for modification.
     */
    protected boolean isFrozen()
    {
        return frozen;
    }

    /**
     * Used to freeze the paint.
     */
    protected void freeze()
    {
        // Nothing in this class clears the flag once it is set.
        frozen = true;
    }    
}
