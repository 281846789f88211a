/*
 * Receives path geometry as move, line and curve commands, and reports whether the path is closed.
 */
package com.belvovio.viewer.internal.c.a.s.c.curve;

public interface PathSink {
    boolean isClosed();

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);

    void smoothCurveTo(float x1, float y1, float x2, float y2, float x3, float y3);
}
