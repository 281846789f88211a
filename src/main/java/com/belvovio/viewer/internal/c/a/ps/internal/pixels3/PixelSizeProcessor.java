/*
 * Base for region processors that work out buffer sizes from a per-pixel byte count and carry a
 * settable memory scope. Subclasses supply bytesPerPixel and process. rowBytes scales by width and
 * frameBytes by width and height, so 4 bytes × 100 × 50 gives 20000.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RegionProcessor;

public abstract class PixelSizeProcessor implements RegionProcessor {
    private MemoryScope context;

    /**
     * Leaves the scope null until setContext is called.
     */
    protected PixelSizeProcessor() {
    }

    protected PixelSizeProcessor(MemoryScope context) {
        this.context = context;
    }

    @Override
    public final MemoryScope getContext() {
        return this.context;
    }

    @Override
    public final void setContext(MemoryScope value) {
        this.context = value;
    }

    @Override
    public abstract void process(Rectangle2 rectangle2);

    @Override
    public abstract long bytesPerPixel();

    @Override
    public final long rowBytes(Rectangle2 pixelsRectangle) {
        return bytesPerPixel() * pixelsRectangle.getWidth();
    }

    @Override
    public final long frameBytes(Rectangle2 pixelsRectangle) {
        // The row size is a long, so the product is computed in long arithmetic.
        return rowBytes(pixelsRectangle) * pixelsRectangle.getHeight();
    }
}
