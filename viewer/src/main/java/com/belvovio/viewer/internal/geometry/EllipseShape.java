package com.belvovio.viewer.internal.geometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;

/**
 * An ellipse whose path is built from four cubic Bezier segments, with an optional transformation.
 */
public class EllipseShape extends Ellipse2D.Float {

    public EllipseShape(float x, float y, float w, float h) {
        super(x, y, w, h);
    }

    /**
     * Returns the custom iterator, so the outline is always a move, four cubic arcs and a close,
     * with the transform applied to each point.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform transform) {
        return new EllipsePathIterator(this, transform);
    }
}
