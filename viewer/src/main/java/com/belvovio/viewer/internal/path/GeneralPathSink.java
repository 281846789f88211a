/*
 * Collects every PathSink call into one growing GeneralPath, which getShape returns directly
 * rather than as a copy.
 */
package com.belvovio.viewer.internal.path;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class GeneralPathSink implements PathSink {
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo3(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo3(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath3() {
        // With no current point there is no figure to close, so the close is dropped instead of
        // being recorded.
        if(path.getCurrentPoint() != null)
            path.closePath();
    }

    /**
     * There is nothing to flush, since each call is written to the path immediately.
     */
    @Override
    public void finish() {

    }

    public Shape getShape() {
        return path;
    }
}
