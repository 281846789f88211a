/*
 * Collects sink calls into one GeneralPath that getShape returns live, so later calls keep
 * changing a shape already handed out. Callers must start with moveTo2, because GeneralPath throws
 * IllegalPathStateException for a drawing segment with no current point.
 */
package com.belvovio.viewer.internal.render.path;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Sink implementation backed by {@link GeneralPath}.
 */
public class GeneralPathSink implements PathSink {
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo2(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo2(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath2() {
        // A close arriving before any moveTo is dropped, since the path then has no current point.
        if (path.getCurrentPoint() != null) {
            path.closePath();
        }
    }

    @Override
    public void finish() {
        // nothing to flush
    }

    public Shape getShape() {
        return path;
    }
}
