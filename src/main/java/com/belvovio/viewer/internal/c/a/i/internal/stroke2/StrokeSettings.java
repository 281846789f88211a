/*
 * Mutable holder for the inputs of one stroke: the shape, the scaled pen style, the transform and
 * the closed flag. Stroker reads it during construction and calls getPathIterator on the shape and
 * getDeterminant on the transform, so both must be set before a non-empty shape is stroked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class StrokeSettings {

    public StrokeSettings() {
    }

    /**
     * Copies the references only, so the copy shares its shape, style and transform objects with
     * the source.
     */
    public StrokeSettings(StrokeSettings settings) {
        this.shape = settings.shape;
        this.pen = settings.pen;
        this.transform = settings.transform;
        this.closed = settings.closed;
    }

    private Shape shape;
    private ScaledStyle pen;
    private AffineTransform transform;
    private boolean closed;

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public ScaledStyle getPen() {
        return pen;
    }

    public void setPen(ScaledStyle pen) {
        this.pen = pen;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
