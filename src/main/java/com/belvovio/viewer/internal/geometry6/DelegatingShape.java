/*
 * Wraps another java.awt.Shape and answers every Shape query (bounds, containment, intersection
 * and path iteration) by forwarding it to the shape returned by getShape. Each call fetches that
 * shape anew, so a subclass that swaps it through setShape or overrides getShape changes what all
 * later queries see.
 */
package com.belvovio.viewer.internal.geometry6;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class DelegatingShape implements com.belvovio.viewer.internal.core.api.imaging.graphics.reflection2.Disposable, Shape
{
    /**
     * While this is null, and getShape is not overridden, every forwarding method throws
     * NullPointerException, because each one dereferences getShape() directly.
     */
    private Shape shape;

    protected DelegatingShape(Shape shape )
    {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void setShape(Shape shape)
    {
        this.shape = shape;
    }

    @Override
    public  void dispose()
    {

        // Disposal goes through onDispose with true, and the wrapped shape is left as it is.
        onDispose(true);
    }

    private void onDispose(boolean isDisposing)
    {
    }

    @Override
    public Rectangle getBounds() {
        return getShape().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x,y);
    }

    @Override
    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x,y,w,h);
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
        return getShape().intersects(x,y,w,h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }
}
