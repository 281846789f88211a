/*
 * Abstract Shape that forwards each Shape method to a held Shape, which setShape can replace. Each
 * query goes through getShape, so a subclass that overrides getShape changes what every query
 * answers. A null held shape makes any query throw NullPointerException.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.shared.ported.runtime.system.arrays.IDisposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class ShapeWrapper implements IDisposable, Shape {
    private Shape shape;

    /**
     * Set only by setShape; nothing in this class clears it, and the constructor leaves it false.
     */
    protected boolean modified;

    protected ShapeWrapper(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return this.shape;
    }

    /**
     * Replaces the target of every later query and marks the wrapper as modified.
     */
    public void setShape(Shape value) {
        this.shape = value;
        this.modified = true;
    }

    /**
     * notifyChanged has an empty body, so reset leaves the shape and the modified flag as they
     * were.
     */
    @Override
    public void reset() {
        this.notifyChanged(true);
    }

    private void notifyChanged(boolean modified) {
        // nothing to do here
    }

    @Override
    public Rectangle getBounds() {
        // Queries do not cache the shape, so after setShape the very next call uses the new one.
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
}
