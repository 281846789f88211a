/*
 * Holds the inputs of one stroking job: the shape, the StrokeContext that supplies the pen, the
 * transform and a clipping flag. Fields start as null or false until their setters run.
 */
package com.belvovio.viewer.internal.path;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class StrokeParams {
    private Shape shape;
    private StrokeContext environment;
    private AffineTransform transform;
    private boolean clipped;

    public StrokeParams() {}

    /**
     * The copy refers to the same shape, context and transform objects, so changes made to those
     * objects show through both; only the fields themselves are separate.
     */
    public StrokeParams(StrokeParams src) {
        this.shape = src.shape;
        this.environment = src.environment;
        this.transform = src.transform;
        this.clipped = src.clipped;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public StrokeContext getEnvironment() {
        return environment;
    }

    public void setEnvironment(StrokeContext environment) {
        this.environment = environment;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }
}
