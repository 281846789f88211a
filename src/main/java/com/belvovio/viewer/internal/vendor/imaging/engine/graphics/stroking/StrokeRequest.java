/*
 * Holds the inputs for one stroke: the shape, the PathReader with the pen, the output transform
 * and the closed flag. PathProcessor reads these, and the transform wraps each output sink through
 * TransformingSinkFactory.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Holds the shape to stroke together with the pen information,
 * the output transform and the closed flag.
 */
public class StrokeRequest {
    private Shape shape;
    private PathReader reader;
    private AffineTransform transform;
    private boolean closed;

    public StrokeRequest() {
    }

    /**
     * Assigns the fields directly, so the copy refers to the same Shape, reader and transform
     * objects as the source.
     */
    public StrokeRequest(StrokeRequest request) {
        shape = request.shape;
        reader = request.reader;
        transform = request.transform;
        closed = request.closed;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public PathReader getReader() {
        return reader;
    }

    public void setReader(PathReader reader) {
        this.reader = reader;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Passed on as the closed argument when StrokeSink is built.
     */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
