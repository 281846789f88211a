/*
 * A PathSink that appends each command to one Java2D path. finish does nothing, and getShape
 * returns that same path object, so later calls still extend it.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathCollector implements PathSink {
    private GeneralPath path;

    public PathCollector() {
        path = new GeneralPath();
    }

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath() {
        // Path2D throws IllegalPathStateException when closing a path with no initial moveTo, so a
        // close arriving first is ignored.
        if (path.getCurrentPoint() != null) {
            path.closePath();
        }
    }

    @Override
    public void finish() {
    }

    public Shape getShape() {
        return path;
    }
}
