/*
 * Collects PathSink calls into one GeneralPath, which getShape returns.
 */
package com.belvovio.viewer.internal.rendering.paths2;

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
    public void quadTo(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath() {
        // A close before any move is skipped, because the path has no current point then.
        if (path.getCurrentPoint() != null)
            path.closePath();
    }

    /**
     * Nothing to finish, since each call already adds its segment to the path.
     */
    @Override
    public void end() {
    }

    /**
     * Returns the live path rather than a copy, so calls made afterwards still change the returned
     * shape.
     */
    public Shape getShape() {
        return path;
    }
}
