/*
 * Gives pixel-transform writers an output buffer of fixed size that is created on first use. On
 * the first getImage or getStream call, it asks the memory manager for a raster image in the
 * background colour. Only if that raises OutOfMemoryError does it allocate a temporary byte stream
 * of four bytes per pixel instead. From then on at most one of the two is non-null, so subclasses
 * test getImage for null to choose a write path. Disposal releases whichever buffer exists before
 * the base cleanup runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public abstract class PixelWriterBase extends DisposableObject2 implements ColorModelAware, PixelProcessor {
    private final Size2 size = new Size2();
    private final int backgroundColor;
    private OffsetStream stream;
    private RasterImage2 image;
    private MemoryManager mode;
    /**
     * Set once the buffer has been chosen. Any setMode call after that no longer changes which
     * buffer exists.
     */
    private boolean initialized;

    protected PixelWriterBase(Size2 size) {
        this(size.Clone(), Color2.getTransparent().toArgb());
    }

    protected PixelWriterBase(Size2 size, int backgroundColor) {
        size.CloneTo(this.size);
        this.backgroundColor = backgroundColor;
    }

    public final RasterImage2 getImage() {
        ensureInitialized();
        return this.image;
    }

    public final OffsetStream getStream() {
        ensureInitialized();
        return this.stream;
    }

    public final Size2 getSize() {
        return this.size;
    }

    @Override
    public final MemoryManager getMode() {
        // A null mode, which is the state before any setMode call, falls back to the MemoryManager
        // constant.
        return this.mode != null ? this.mode : MemoryManager.MemoryManager;
    }

    @Override
    public final void setMode(MemoryManager mode) {
        this.mode = mode;
    }

    @Override
    public abstract void process(Rectangle2 bounds, int[] pixels, Point2 min, Point2 max);

    @Override
    protected void releaseManagedResources() {
        if (this.image != null) {
            this.image.dispose();
        }

        if (this.stream != null) {
            this.stream.dispose();
        }

        super.releaseManagedResources();
    }

    private static RasterImage2 createImage(Size2 size, int backgroundColor, MemoryManager mode) {
        RasterImage2 result = null;
        try {
            result = mode.createImage(new Rectangle2(Point2.getEmpty(), size), false, backgroundColor);
        } catch (OutOfMemoryError ex) {
            // no image; the caller falls back to a stream buffer
        }
        return result;
    }

    private static OffsetStream createStream(int pixelCount, int backgroundColor) {
        // The pixel count is widened to long before multiplying by 4, so the byte length is
        // computed without int overflow.
        OffsetStream result = TempStreamCache.allocate((long) pixelCount * 4);
        result.seekBegin();

        // The fill is skipped when the colour equals the int default 0. Otherwise the colour's 4
        // bytes are written repeatedly until the position reaches the stream length.
        if (backgroundColor != ((Integer) TypeHelper.defaultValueOf(int.class)).intValue()) {
            byte[] pixelBytes = ByteConverter2.intToBytes(backgroundColor);
            while (result.getPosition() < result.getLength()) {
                result.write(pixelBytes, 0, 4);
            }

            // Rewinds after the fill so that writers start at byte 0.
            result.seekBegin();
        }
        return result;
    }

    private void ensureInitialized() {
        if (this.initialized) {
            return;
        }

        // The flag is set before any buffer is created, so this block runs at most once per
        // instance.
        this.initialized = true;
        this.image = createImage(this.size, this.backgroundColor, getMode());
        if (this.image == null) {
            this.stream = createStream(this.size.getWidth() * this.size.getHeight(), this.backgroundColor);
        }
    }
}
