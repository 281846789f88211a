/*
 * Receives path segments in order as float coordinates for moves, lines, quadratic and cubic
 * curves and closes, followed by end once the input is done.
 */
package com.belvovio.viewer.internal.rendering.paths2;

public interface PathSink {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float x1, float y1, float x2, float y2);

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);

    void closePath();

    void end();
}
