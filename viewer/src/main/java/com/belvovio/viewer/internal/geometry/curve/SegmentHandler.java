/*
 * The callback that PathStroker.emit invokes before it writes out its buffers.
 */
package com.belvovio.viewer.internal.geometry.curve;

public interface SegmentHandler {
    void onSegment(PathConsumer consumer, boolean isStartCap);
}
