/*
 * Forwards every java.awt.Shape query to one wrapped Shape held in a single field, so subclasses
 * can swap the geometry with setShape while callers keep the same object. Disposal reaches only an
 * empty private release hook.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents the ShapeWrapper.
 */
public abstract class ShapeWrapper implements Disposable, Shape {
    /**
     * The shape.
     */
    private Shape shape;

    /**
     * Initializes a new instance of the ShapeWrapper class.
     *
     * @param shape The shape.
     */
    protected ShapeWrapper(Shape shape) {

        // Stored as given with no null check; with a null shape each forwarded call throws
        // NullPointerException.
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void setShape(Shape value) {
        // Replacing the shape changes the result of every later bounds, contains, intersects and
        // path query.
        shape = value;
    }

    @Override
    public void dispose() {
        // release is private and empty, so dispose frees nothing and subclasses cannot hook into
        // it.
        release(true);
    }

    private void release(boolean disposing) {
    }

    @Override
    public Rectangle getBounds() {
        // Each query reads the shape through getShape, so a subclass overriding getShape redirects
        // all ten forwarded Shape methods.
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
}
