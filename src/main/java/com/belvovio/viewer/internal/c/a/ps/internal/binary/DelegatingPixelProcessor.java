/*
 * Wraps another PartialPixelLoader and passes every call to it unchanged. PixelCacheManager uses
 * it when no render cache step should run before the inner loader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public class DelegatingPixelProcessor implements com.belvovio.viewer.internal.drawing7.PartialPixelLoader {
    private final com.belvovio.viewer.internal.drawing7.PartialPixelLoader inner;

    public DelegatingPixelProcessor(com.belvovio.viewer.internal.drawing7.PartialPixelLoader inner) {
        this.inner = inner;
    }

    @Override
    public void process(com.belvovio.viewer.internal.drawing7.Rectangle pixelsRectangle, int[] pixels, com.belvovio.viewer.internal.drawing7.Point imageLocation, com.belvovio.viewer.internal.drawing7.Point referencePoint) {
        inner.process(pixelsRectangle, pixels, imageLocation, referencePoint);
    }
}
