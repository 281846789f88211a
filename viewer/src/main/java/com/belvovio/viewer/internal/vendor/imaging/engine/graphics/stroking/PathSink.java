/*
 * Receives path segments one at a time, with end() called once when a run of segments is finished.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

public interface PathSink {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float controlX, float controlY, float endX, float endY);

    void cubicTo(float controlX1, float controlY1, float controlX2,
                 float controlY2, float endX, float endY);

    void close();

    void end();
}
