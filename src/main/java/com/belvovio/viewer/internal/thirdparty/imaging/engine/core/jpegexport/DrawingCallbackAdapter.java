/*
 * Bridges the pixel-sink interface onto an IntRowSink: each pushPixels call becomes one
 * processInts call with the same rectangle, start point and step.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.PixelSink;

// Forwards pixel chunks to a row sink
class DrawingCallbackAdapter implements PixelSink {
    private final IntRowSink sink;

    DrawingCallbackAdapter(IntRowSink sink) {
        this.sink = sink;
    }

    @Override
    public void pushPixels(IntRect rect, byte[] samples, IntPoint start, IntPoint step) {
        // The byte samples are not passed on; null goes in their place, and the rectangle and
        // points are sent as copies.
        sink.processInts(rect.copy(), null, start.copy(), step.copy());
    }
}
