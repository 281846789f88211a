/*
 * Passes 32-bit and 64-bit pixel blocks to an inner processor, sending copy() results for the
 * rectangle, pixel size and offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.Argb64PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class PixelProcessorWrapper implements Argb64PixelProcessor {

    private final Argb64PixelProcessor _inner;

    public PixelProcessorWrapper(Argb64PixelProcessor inner) {
        _inner = inner;
    }

    @Override
    public final void process(Rectangle2 rectangle, int[] argb32Pixels, Point2 pixelSize, Point2 offset) {
        // Only the geometry arguments go through copy(); the pixel array is passed as is, so the
        // inner processor's writes land in the caller's array.
        _inner.process(rectangle.copy(), argb32Pixels, pixelSize.copy(), offset.copy());
    }

    @Override
    public final void process64(Rectangle2 rectangle, long[] argb64Pixels, Point2 pixelSize, Point2 offset) {
        _inner.process64(rectangle.copy(), argb64Pixels, pixelSize.copy(), offset.copy());
    }
}
