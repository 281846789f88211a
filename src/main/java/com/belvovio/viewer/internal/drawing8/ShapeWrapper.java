/*
 * Wraps a replaceable java.awt.Shape and forwards each Shape query (bounds, containment,
 * intersection and path iteration) to whichever shape is currently held. Replacing the shape
 * through setShape raises the modified flag, which subclasses can read. The constructor stores the
 * initial shape without touching that flag. Disposal does nothing, since the private
 * dispose(boolean) has an empty body.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** 
The shape wrapper.
*/
public abstract class ShapeWrapper implements Disposable, Shape
{
    /** 
 Wrapped shape which can be replaced
    */
    private Shape privateShape;

    protected Shape getShape()
    {
        return privateShape;
    }

    public void setShape(Shape value)
    {
        privateShape = value;
        // The flag is raised on every replacement, even when the same shape is passed again, and
        // nothing in this class clears it.
        this.modified = true;
    }

    /** 
 Is shape modified flag?
    */
    protected boolean modified;

    /** 
 Create shape wrapper around the given shape.
    */
    protected ShapeWrapper(Shape shape)
    {
        // Assigns the field directly instead of calling setShape, so a newly built wrapper starts
        // with modified false.
        privateShape = shape;
    }


    /** 
 Dispose logic; nothing to release.
 
 @param disposing 
    */
    private void dispose(boolean disposing)
    {}


    @Override
    public void dispose()
    {
        dispose(true);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public Rectangle getBounds()
    {
        // Each delegating method reads through getShape, so a subclass overriding it changes what
        // every query sees. A null shape makes these calls throw NullPointerException.
        return getShape().getBounds();
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean contains(double x, double y)
    {
        return getShape().contains(x, y);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean contains(Point2D p)
    {
        return getShape().contains(p);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return getShape().contains(x, y, w, h);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean contains(Rectangle2D r)
    {
        return getShape().contains(r);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return getShape().getPathIterator(at);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return getShape().getPathIterator(at, flatness);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public Rectangle2D getBounds2D()
    {
        return getShape().getBounds2D();
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return getShape().intersects(x, y, w, h);
    }

    /** 
 <inheritdoc />
    */
    @Override
    public boolean intersects(Rectangle2D r)
    {
        return getShape().intersects(r);
    }
}
