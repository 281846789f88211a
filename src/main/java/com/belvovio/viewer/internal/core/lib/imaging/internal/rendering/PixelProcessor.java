/*
 * Base for raster writers that keep pixels as packed 64-bit values and allocate their storage
 * lazily on the first initialize call. It first asks the memory manager for a LongBufferView over
 * the full bounds, prefilled with the background color. If that allocation throws
 * OutOfMemoryError, it falls back to a byte stream of width*height*8 bytes filled with the same
 * color. Subclasses supply process and process64 to copy 32-bit or 64-bit source pixels into the
 * target. On release, whichever storage exists is disposed before the base class releases its own
 * resources.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.core.lib.imaging.RasterProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public abstract class PixelProcessor extends AbstractRasterWriter implements RasterProcessor, ContextAware {
    private final long backgroundColor;
    private OffsetStream buffer;
    private LongBufferView image;
    private boolean initialized;

    protected PixelProcessor(Size2 size) {
        // The default color is converted from 32-bit ARGB into the packed 64-bit form that the
        // second constructor stores, and the size is passed on as a copy.
        this(size.copy(), ArgbColors.toPacked64(Color2.getDefaultColor().toArgb()));
    }

    protected PixelProcessor(Size2 size, long backgroundColor) {
        super(size, ArgbColors.fromPacked64(backgroundColor));
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns null when the image could not be allocated and the stream buffer was created
     * instead, so callers must handle a null view.
     */
    public final LongBufferView initialize() {
        ensureInitialized();
        return image;
    }

    @Override
    public abstract void process(Rectangle2 destRect, int[] srcPixels, Point2 srcLocation, Point2 destLocation);

    @Override
    public abstract void process64(Rectangle2 destRect, long[] srcPixels, Point2 srcLocation, Point2 destLocation);

    @Override
    protected void releaseManagedResources() {
        if (this.image != null) this.image.dispose();
        if (this.buffer != null) this.buffer.dispose();
        super.releaseManagedResources();
    }

    private static LongBufferView createImage(Size2 size, long backgroundColor, MemoryManager context) {
        LongBufferView image = null;
        try {
            image = context.createLongBuffer(new Rectangle2(Point2.getEmpty(), size), false, Long.valueOf(backgroundColor));
        } catch (OutOfMemoryError error) {
            // Not enough memory for the image; the caller falls back to a stream buffer.
        }
        return image;
    }

    private static OffsetStream createBuffer(int pixelsCount, long backgroundColor) {
        // The count is widened to long before multiplying by 8 bytes per pixel, so 300,000,000
        // pixels give 2,400,000,000 bytes instead of an overflowed int.
        OffsetStream buffer = StreamFactory.createStream((long) pixelsCount * 8);
        buffer.seekBegin();
        // Fill every 64-bit pixel with the background color unless it is the default value.
        if (backgroundColor != ((Integer) TypeHelper.defaultValueOf(int.class)).intValue()) {
            byte[] buff = ByteConverter2.getBytesInt64(backgroundColor);
            // The length is a multiple of 8, so whole 8-byte writes end exactly at the stream's
            // end.
            while (buffer.getPosition() < buffer.getLength()) {
                buffer.write(buff, 0, 8);
            }
            // Rewinds after filling so the first read or write lands on pixel 0.
            buffer.seekBegin();
        }
        return buffer;
    }

    private void ensureInitialized() {
        if (initialized) return;
        // The flag is set before allocating, so later calls never allocate again, even if this
        // attempt throws.
        initialized = true;

        Size2 size = this.getBounds();
        this.image = createImage(size, backgroundColor, this.getMemoryManager());
        // A null image means createImage caught OutOfMemoryError, and only then is the stream
        // buffer made.
        if (this.image == null)
            this.buffer = createBuffer(size.getWidth() * size.getHeight(), backgroundColor);
    }
}
