/*
 * Holds the container, stream offset and page renderer shared by the tile sources. It derives
 * region and row byte counts from the bytes per pixel each subclass reports.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;

public abstract class TileSourceBase extends DisposableObject2 implements ProgressiveRegionProcessor {
    protected TileSourceBase(DataReader reader, long streamStart, TiffPageRenderer image) {
        this.container = reader;
        this.streamOffset = streamStart;
        this.image = image;
        // Starts as the page's decode options; setDecodeOptions can replace it later.
        this.decodeOptions = image.getPageInfo().getDecodeOptions();
    }

    private MemoryManager decodeOptions;

    @Override
    public final MemoryManager getDecodeOptions() {
        return this.decodeOptions;
    }

    @Override
    public final void setDecodeOptions(MemoryManager value) {
        this.decodeOptions = value;
    }

    @Override
    public abstract void renderRegion(Rectangle2 clip);

    @Override
    public abstract long getBytesPerPixel();

    @Override
    public final long getRegionByteCount(Rectangle2 region) {
        // Example: a 10 x 3 region at 4 bytes per pixel gives 40 bytes per row and 120 bytes in
        // total.
        return region.getHeight() * getRowByteCount(region);
    }

    @Override
    public final long getRowByteCount(Rectangle2 region) {
        return region.getWidth() * this.getBytesPerPixel();
    }

    protected final DataReader container;
    protected final long streamOffset;
    protected final TiffPageRenderer image;
}
