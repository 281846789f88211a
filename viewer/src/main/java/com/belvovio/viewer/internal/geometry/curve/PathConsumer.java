/*
 * A narrow path-building interface that PathStroker implements and SegmentHandler receives; its
 * quadTo takes six coordinates.
 */
package com.belvovio.viewer.internal.geometry.curve;

public interface PathConsumer {
    boolean isEmpty();

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void quadTo(float controlX, float controlY, float x, float y, float x2, float y2);

    void cubicTo(float controlX, float controlY, float ctrl2x, float ctrl2y, float x, float y);
}
