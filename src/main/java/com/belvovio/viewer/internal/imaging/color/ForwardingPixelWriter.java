/*
 * Implements ScanlineSink by handing each scanline to a delegate sink, passing the reference
 * rectangle's context and the copyPoint results of both end points.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

/**
 * Passes scanlines on to another sink.
 */
 class ForwardingPixelWriter implements ScanlineSink {
    private ScanlineSink delegate;

    @Override
    public final void render(Rectangle2 reference, int[] scannedLine, PointInt startLocation, PointInt endLocation)
    {
        this.delegate.render(reference.getContext(), scannedLine, startLocation.copyPoint(), endLocation.copyPoint());
    }

    /**
     * Does nothing here and does not forward the flush to the delegate.
     */
    @Override
    public final void flush()
    {
    }
}
