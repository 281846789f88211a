/*
 * Fills a caller's pixel array in two steps. First its DataLoader loads ARGB32 pixels for a copy
 * of the requested rectangle into a reused PixelBuffer. Then the first pixels.length values are
 * copied across, so the buffered array must hold at least that many values or arraycopy throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class PartialPixelLoader implements PixelProcessor {
    public PartialPixelLoader(DataLoader source) {
        this.source = source;
        buffer = new PixelBuffer();
    }

    private DataLoader source;
    private PixelBuffer buffer;

    @Override
    public final void process(
            Rectangle2 pixelsRectangle,
            int[] pixels,
            Point start,
            Point end) {
        this.source.loadPartialArgb32Pixels(pixelsRectangle.copy(), this.buffer);
        System.arraycopy(this.buffer.getPixels(), 0, pixels, 0, pixels.length);
    }
}
