/*
 * Implements Shape by forwarding each geometry query (bounds, containment, intersection and path
 * iteration) to a wrapped shape that subclasses can read or replace. Every call reads the delegate
 * afresh, so a replacement takes effect on the next query. Disposal runs a private hook that does
 * nothing.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.array.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class DelegatingShape implements Disposable, java.awt.Shape {
    private java.awt.Shape delegate;

    protected DelegatingShape(java.awt.Shape delegate) {
        this.delegate = delegate;
    }

    protected Shape getDelegate() {
        return delegate;
    }

    /**
     * Setting null makes every later forwarded query throw NullPointerException.
     */
    protected void setDelegate(Shape delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        onDispose(true);
    }

    /**
     * Has an empty body, so dispose changes no state and the delegate stays usable afterwards.
     */
    private void onDispose(boolean p) {
    }

    @Override
    public Rectangle getBounds() {
        return this.getDelegate().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return this.getDelegate().contains(x, y);
    }

    @Override
    public boolean contains(Point2D point2D) {
        return this.getDelegate().contains(point2D);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return this.getDelegate().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D rectangle) {
        return this.getDelegate().contains(rectangle);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        // The transform passes through unchanged, so the iterator's coordinates come only from the
        // delegate's geometry and the given transform.
        return this.getDelegate().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return this.getDelegate().getPathIterator(at, flatness);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return this.getDelegate().getBounds2D();
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return this.getDelegate().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D rectangle) {
        return this.getDelegate().intersects(rectangle);
    }
}
