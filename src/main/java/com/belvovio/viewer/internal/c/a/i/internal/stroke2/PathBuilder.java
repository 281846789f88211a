/*
 * Collects path commands into one java.awt GeneralPath; each drawing call maps to its GeneralPath
 * counterpart, and getShape returns that same object, so later calls keep changing a Shape already
 * returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathBuilder implements PathSink {
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo(float cx, float cy, float x, float y) {
        path.quadTo(cx, cy, x, y);
    }

    @Override
    public void cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        path.curveTo(c1x, c1y, c2x, c2y, x, y);
    }

    @Override
    public void close() {
        // getCurrentPoint is null until a first point exists, so a close before any moveTo is
        // skipped.
        if (path.getCurrentPoint() != null) {
            path.closePath();
        }
    }

    @Override
    public void end() {
    }

    public Shape getShape() {
        return path;
    }
}
