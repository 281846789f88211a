/*
 * Wraps a java.awt.Shape and answers every Shape query by forwarding it to whatever getShape
 * returns. A subclass can swap the geometry through setShape, or override getShape, without
 * touching the query methods. The wrapped shape is the only state, and nothing here checks it for
 * null. Two static helpers work on any Shape: computeHash mixes a shape's own hash with its
 * integer bounds, and equalsShape compares integer bounds first and then every path segment in
 * order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.numerics.DoubleComparer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;

public abstract class AdaptiveResampler implements Disposable, Shape {
    /**
     * Changed only by the constructor and setShape; every delegating method below reads it through
     * getShape rather than directly.
     */
    private Shape shape;

    protected AdaptiveResampler(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {

        return shape;
    }

    protected void setShape(Shape value) {

        shape = value;
    }

    @Override
    public void dispose() {

        onDispose(true);
    }

    private void onDispose(boolean disposing) {
    }

    @Override
    public java.awt.Rectangle getBounds() {
        return getShape().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    @Override
    public boolean contains(java.awt.geom.Point2D point) {
        return getShape().contains(point);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    @Override
    public boolean contains(java.awt.geom.Rectangle2D rectangle) {
        return getShape().contains(rectangle);
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform transform) {
        return getShape().getPathIterator(transform);
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform transform, double flatness) {
        return getShape().getPathIterator(transform, flatness);
    }

    @Override
    public java.awt.geom.Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return this.getShape().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(java.awt.geom.Rectangle2D rectangle) {
        return this.getShape().intersects(rectangle);
    }

    /**
     * Starts from 17 and, for a non-null shape, adds 17 times its hashCode and then the bounds' x,
     * y, width and height; a null shape yields 17. For example, hashCode 1 with bounds (2, 3, 10,
     * 20) gives 17 + 17 = 34, then 34 + 2 + 3 + 10 + 20 = 69.
     */
    public static int computeHash(Shape nativeShape) {
        int hash = 17;

        if (nativeShape != null) {
            hash += (hash * nativeShape.hashCode());

            java.awt.Rectangle bounds = nativeShape.getBounds();
            // The bounds come from getBounds, so these are integers read back as doubles, and each
            // sum is narrowed to int again before the next step.
            hash += bounds.getX();
            hash = (int) (hash + bounds.getY());
            hash = (int) (hash + bounds.getWidth());
            hash = (int) (hash + bounds.getHeight());
        }

        return hash;
    }

    public static boolean equalsShape(Shape nativeShape, Object obj) {
        // A null first argument throws, while a null second argument only makes the result false.
        if (nativeShape == null) {
            throw new ArgumentException("The parameter 'nativeShape' can not be null");
        }

        if (nativeShape == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof Shape))
        {
            return false;
        }

        Shape otherShape = (Shape) obj;

        // The two integer bounding boxes returned by getBounds must match before the path segments
        // are compared.
        Rectangle bounds = nativeShape.getBounds();
        Rectangle otherBounds = otherShape.getBounds();

        if (DoubleComparer.compare(bounds.getX(), otherBounds.getX()) == 0 &&
                DoubleComparer.compare(bounds.getY(), otherBounds.getY()) == 0 &&
                DoubleComparer.compare(bounds.getWidth(), otherBounds.getWidth()) == 0 &&
                DoubleComparer.compare(bounds.getHeight(), otherBounds.getHeight()) == 0)
        {
            // Compare the path segments one by one
            PathIterator it = nativeShape.getPathIterator(null);
            PathIterator itOther = otherShape.getPathIterator(null);

            // Both iterators advance in lockstep with no transform; the first differing segment
            // type or coordinate ends the walk with false.
            while (!it.isDone())
            {
                // The first path still has segments but the other has run out, so the other path
                // is shorter.
                if (itOther.isDone())
                {
                    return false;
                }
                // The arrays are fresh and zeroed on each pass because currentSegment fills only
                // the slots its segment type uses. A SEG_MOVETO writes two values, and the other
                // four stay 0 on both sides so they compare equal.
                double[] coords = new double[] { 0, 0, 0, 0, 0, 0 };
                double[] coordsOther = new double[] { 0, 0, 0, 0, 0, 0 };
                int segment = it.currentSegment(coords);
                int segmentOther = itOther.currentSegment(coordsOther);

                if (segment != segmentOther)
                {
                    return false;
                }
                else
                {
                    for (int i = 0; i < 6; i++)
                    {
                        if (DoubleComparer.compare(coords[i], coordsOther[i]) != 0)
                        {
                            return false;
                        }
                    }
                }

                it.next();
                itOther.next();
            }

            // The first path is exhausted here. If the other path has one extra SEG_CLOSE at its
            // end, this yields false.
            return itOther.isDone();
        }

        return false;
    }
}
