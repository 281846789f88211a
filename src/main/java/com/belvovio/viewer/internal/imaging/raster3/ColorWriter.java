/*
 * Passes each pixel block on to a delegate sink, handing it copies of the rectangle and of the
 * start and end points; flush does nothing.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.PixelSink;

public class ColorWriter implements PixelSink {
    private PixelSink delegate;

    @Override
    public final void pushPixels(IntRect location, byte[] data, IntPoint srcStart, IntPoint srcEnd) {
        this.delegate.pushPixels(location.copy(), data, srcStart.copy(), srcEnd.copy());
    }

    public final void flush() {
    }
}
