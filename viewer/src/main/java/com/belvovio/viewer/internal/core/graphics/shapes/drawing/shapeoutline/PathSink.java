/*
 * Receives path commands as floats; finish marks the end of a command sequence, as PathWalker
 * calls it after the last segment.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

public interface PathSink {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float x1, float y1, float x2, float y2);

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);

    void closePath();

    void finish();
}
