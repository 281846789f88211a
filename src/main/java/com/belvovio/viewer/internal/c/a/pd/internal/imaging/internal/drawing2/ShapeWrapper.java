/*
 * Wraps a java.awt.Shape and forwards each Shape query (bounds, containment, intersection, path
 * iteration) to it through getShape(), so a subclass that overrides getShape or calls setShape
 * redirects every forwarded call. Two static helpers work on any Shape: computeHash mixes the
 * shape's own hash code with its integer bounds, and shapesEqual compares integer bounds first and
 * then walks both outlines segment by segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.util.DefaultValues;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class ShapeWrapper implements Disposable, Shape {

    private Shape shape;

    protected ShapeWrapper(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public void dispose() {
        setDisposed(true);
    }

    private void setDisposed(boolean disposed) {

    }

    @Override
    public Rectangle getBounds() {
        return getShape().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return getShape().contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return getShape().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getShape().getPathIterator(at, flatness);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }

    /**
     * Computes hash value.
     *
     * @param shape Native Shape object.
     * @return Shape hash value.
     */
    public static int computeHash(Shape shape) {
        // A null shape yields 17; otherwise the result is 17 + 17 * hashCode plus x, y, width and
        // height of the integer bounds, e.g. hashCode 2 with bounds (1, 2, 3, 4) gives 17 + 34 + 1
        // + 2 + 3 + 4 = 61. Each compound += narrows back to int, so large values wrap silently.
        int hash = 17;
        if (shape != null) {
            hash += (hash * shape.hashCode());
            Rectangle bounds = shape.getBounds();
            hash += bounds.getX();
            hash += bounds.getY();
            hash += bounds.getWidth();
            hash += bounds.getHeight();
        }
        return hash;
    }

    /**
     * Compares native Shape object with resulting object.
     *
     * @param nativeShape Native Shape object.
     * @param obj         Other object for comparision.
     * @return Is equal or not.
     */
    public static boolean shapesEqual(Shape nativeShape, Object obj) {
        // Only the first argument must be non-null; a null obj simply returns false, and the same
        // reference returns true without any geometry work.
        if (nativeShape == null) {
            throw new ArgumentException("The parameter 'nativeShape' can not be null");
        }
        if (nativeShape == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Shape)) {
            return false;
        }

        Shape otherShape = (Shape) obj;
        // getBounds returns integer bounds, so this first check is coarse; shapes passing it still
        // go through the exact segment comparison.
        Rectangle nativeRectangle = nativeShape.getBounds();
        Rectangle otherRectangle = otherShape.getBounds();

        // Any non-zero result from DefaultValues.compare on a bound counts as a mismatch.
        if ((DefaultValues.compare(nativeRectangle.getX(), otherRectangle.getX()) != 0)
                || (DefaultValues.compare(nativeRectangle.getY(), otherRectangle.getY()) != 0)
                || (DefaultValues.compare(nativeRectangle.getWidth(), otherRectangle.getWidth()) != 0)
                || (DefaultValues.compare(nativeRectangle.getHeight(), otherRectangle.getHeight()) != 0)) {
            return false;
        } else {
            // bounds match; compare the outlines segment by segment
            PathIterator nativePathIterator = nativeShape.getPathIterator(null);
            PathIterator otherPathIterator = otherShape.getPathIterator(null);

            // The iterators advance in lockstep; if the other outline runs out first the shapes
            // differ, and after the loop the other must also be done, so outlines with different
            // segment counts are never equal.
            while (!nativePathIterator.isDone()) {
                if (otherPathIterator.isDone()) {
                    return false;
                }

                // Fresh zero-filled arrays for each segment keep the slots a segment type does not
                // fill (a MOVETO writes only two) at 0 on both sides, so comparing all six slots
                // stays valid.
                double[] nativeArgs = new double[]{0, 0, 0, 0, 0, 0};
                double[] otherArgs = new double[]{0, 0, 0, 0, 0, 0};
                // currentSegment returns the segment type, so a line matched against a curve fails
                // here before any coordinates are compared.
                if (nativePathIterator.currentSegment(nativeArgs) != otherPathIterator.currentSegment(otherArgs)) {
                    return false;
                }

                for (int i = 0; i < 6; i++) {
                    if (DefaultValues.compare(nativeArgs[i], otherArgs[i]) != 0) {
                        return false;
                    }
                }

                nativePathIterator.next();
                otherPathIterator.next();
            }
            return (otherPathIterator.isDone());
        }
    }
}
