/*
 * Adapts a held java.awt.Shape so a subclass can be used wherever a Shape is expected; each Shape
 * query forwards to the shape returned by getShape, which subclasses may replace through setShape.
 * Two static helpers work on any Shape. computeHash mixes a shape's own hash code with its integer
 * bounds. equalsShape treats two shapes as equal when their bounds match and their untransformed
 * path iterators yield the same segment types and coordinates in the same order.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.core.graphics.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.engine.internal.numerics.FontMath;
import com.belvovio.viewer.internal.sync.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Subclasses supply the wrapped shape at construction; the Shape methods below read it through
 * getShape at call time, so a later setShape changes all of their answers at once.
 */
public abstract class ShapeWrapper implements Disposable, Shape {
    private Shape shape;

    protected ShapeWrapper(Shape aShape) {
        this.shape = aShape;
    }

    protected Shape getShape() {
        return this.shape;
    }

    protected void setShape(Shape value) {
        this.shape = value;
    }

    @Override
    public void dispose() {
        this.setDisposed(true);
    }

    private void setDisposed(boolean value) {
    }

    /**
     * These delegated queries throw NullPointerException if the held shape is null.
     */
    @Override
    public Rectangle getBounds() {
        return this.getShape().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return this.getShape().contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return this.getShape().contains(p);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return this.getShape().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return this.getShape().contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return this.getShape().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return this.getShape().getPathIterator(at, flatness);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return this.getShape().getBounds2D();
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return this.getShape().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return this.getShape().intersects(r);
    }

    /**
     * A null shape hashes to 17. Otherwise the value becomes 17 + 17 * hashCode in int arithmetic,
     * wrapping on overflow, and then the bounds x, y, width and height are added one by one.
     * Example: hashCode 2 with bounds (1, 2, 3, 4) gives 51, then 52, 54, 57 and 61.
     */
    public static int computeHash(Shape nativeShape) {
        int _hashcode = 17;
        if (nativeShape != null) {
            _hashcode = _hashcode + _hashcode * nativeShape.hashCode();
            Rectangle r = nativeShape.getBounds();
            // Each addition passes through double and back to int, so a sum beyond the int range
            // is clamped to Integer.MAX_VALUE or Integer.MIN_VALUE instead of wrapping.
            _hashcode = (int)((double)_hashcode + r.getX());
            _hashcode = (int)((double)_hashcode + r.getY());
            _hashcode = (int)((double)_hashcode + r.getWidth());
            _hashcode = (int)((double)_hashcode + r.getHeight());
        }

        return _hashcode;
    }

    public static boolean equalsShape(Shape nativeShape, Object obj) {
        // A null first shape is rejected with ArgumentException, while a null obj only yields
        // false.
        if (nativeShape == null) {
            throw new ArgumentException("The parameter 'nativeShape' can not be null");
        } else if (nativeShape == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof Shape)) {
            return false;
        } else {
            Shape shape = (Shape)obj;
            // getBounds gives enclosing integer rectangles, so this first check is coarse. Shapes
            // whose bounds differ only within a pixel can pass it, and the path comparison below
            // tells them apart.
            Rectangle originalBounds = nativeShape.getBounds();
            Rectangle compareBounds = shape.getBounds();
            if (FontMath.compare(originalBounds.getX(), compareBounds.getX()) == 0 && FontMath.compare(originalBounds.getY(), compareBounds.getY()) == 0 && FontMath.compare(originalBounds.getWidth(), compareBounds.getWidth()) == 0 && FontMath.compare(originalBounds.getHeight(), compareBounds.getHeight()) == 0) {
                // With equal bounds, compare the outlines segment by segment.
                PathIterator originalPI = nativeShape.getPathIterator((AffineTransform)null);
                PathIterator comparePI = shape.getPathIterator((AffineTransform)null);
                // The loop header advances comparePI and the body's last line advances originalPI,
                // so both iterators step together one segment at a time.
                for(; !originalPI.isDone(); comparePI.next()) {
                    // If the compared path runs out first, it has fewer segments and the shapes
                    // differ.
                    if (comparePI.isDone()) {
                        return false;
                    }

                    // The buffers are zeroed again on each pass because currentSegment fills only
                    // the coordinates its segment type uses, for example two for a line and six
                    // for a cubic. Unused slots therefore stay 0 on both sides, and the six-way
                    // comparison never reads values left over from an earlier segment.
                    double[] originalBuffer = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D};
                    double[] compareBuffer = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D};
                    if (originalPI.currentSegment(originalBuffer) != comparePI.currentSegment(compareBuffer)) {
                        return false;
                    }

                    for(int i = 0; i < 6; ++i) {
                        if (FontMath.compare(originalBuffer[i], compareBuffer[i]) != 0) {
                            return false;
                        }
                    }

                    originalPI.next();
                }

                // Reaching here means every segment of the original matched. The shapes are equal
                // only if the compared path has no segments left over.
                return comparePI.isDone();
            } else {
                return false;
            }
        }
    }
}
