/*
 * Abstract raster image that routes pixel reads and raw-data saves through a replaceable
 * PixelSource cache. A new image starts with DefaultCache, which answers each region with an array
 * filled with the color model's entry 0, and answers saves with zero-filled raw buffers. setCache
 * installs another cache and releases the old one. Public reads and saves check disposal and clip
 * to the image first, while setPixels passes writes to the abstract writePixels.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.imaging.ByteConsumer;
import com.belvovio.viewer.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.imaging.FillSpec;
import com.belvovio.viewer.internal.imaging.MaskSpec;
import com.belvovio.viewer.internal.imaging.PixelConsumer;
import com.belvovio.viewer.internal.imaging.PixelSource;
import com.belvovio.viewer.internal.imaging.RegionCallback;
import com.belvovio.viewer.internal.errors.AllocationException;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;

public abstract class RasterImage2 extends ImageBase implements PixelSource {
    private FillSpec palette;
    private int bitDepth;
    private MaskSpec pixelFormat;
    /**
     * Never null until release: setCache rejects null, and only releaseManagedResources clears it.
     */
    private PixelSource cache = new RasterImage2.DefaultCache(this);

    protected RasterImage2() {
        super();
    }

    protected RasterImage2(ColorPalette2 colorModel) {
        super(colorModel);
    }

    public RenderState createSettings() {
        // Settings come from the cache, then fill, X offset and mask are overwritten with this
        // image's fields; with DefaultCache the result is 32-bit RGB with a stride of width times
        // 4.
        RenderState settings = this.cache.createSettings();
        settings.setFill(this.palette);
        settings.setOffsetX(this.bitDepth);
        settings.setMask(this.pixelFormat);
        return settings;
    }

    public boolean isCacheEnabled() {
        this.checkNotDisposed();
        return this.cache.isCacheEnabled();
    }

    public boolean isCompressed() {
        return false;
    }

    public void setCompressed(boolean compressed) {
    }

    public PixelSource getCache() {
        return this.cache;
    }

    public void setCache(PixelSource value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        } else if (value != this.cache) {
            // The replaced cache is released when it owns resources
            Task disposable = CharFactory.cast(this.cache, Task.class);
            if (disposable != null) {
                disposable.run2();
            }

            // Passing the current cache again skips both the release and the swap, so an installed
            // cache is never released while still in place.
            this.cache = value;
        }
    }

    public void loadPixels(Rectangle2 rect, PixelConsumer consumer) {
        RegionCallback callback = new RasterImage2.PixelArrayLoader(this, consumer);
        // RegionProcessor.processRegion drives the callback with the region or regions it derives
        // from the rectangle, and each region gets its own freshly filled array.
        RegionProcessor.processRegion(rect.copy(), callback);
    }

    public void savePixels(Rectangle2 rect, ByteConsumer consumer, RenderState settings) {
        RegionCallback callback = new RasterImage2.RawDataWriter(this, consumer, settings);
        RegionProcessor.processRegion(rect.copy(), callback);
    }

    public int[] createFilledPixels(Rectangle2 rect) {
        int fillColor = 0;
        if (this.getColorModel() != null) {
            fillColor = this.getColorModel().getColor(0);
        }

        try {
            // The size is width times height computed in long, so a 3x2 rectangle gives six
            // entries, all set to the model's entry 0, or to 0 without a model.
            int[] pixels = new int[(int) ((long) rect.getWidth() * rect.getHeight())];

            for (int index = 0; index < pixels.length; ++index) {
                pixels[index] = fillColor;
            }

            return pixels;
        } catch (OverflowException2 overflow) {
            throw new OutOfMemoryException2();
        }
    }

    public byte[] createRawBuffer(Rectangle2 rect, RenderState settings) {
        if (settings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        } else {
            long rowSize;
            int left = rect.getLeft();
            int right = rect.getRight();
            if (left == 0 && right == this.getWidth()) {
                // Full-width rows use the settings' stride: with DefaultCache settings and width
                // 100, that is 400 bytes per row.
                rowSize = settings.getOffsetY();
            } else {
                // Partial rows: count the bytes covering the bits from left to right
                int bitsPerPixel = settings.getSettings().getBitsPerPixel();
                int startByte = bitsPerPixel * left / 8;
                // Example at 4 bits per pixel, left 3, right 10: the start byte is 12 / 8 = 1 and
                // the end is (40 + 7) / 8 = 5, so each row takes 4 bytes.
                rowSize = (bitsPerPixel * right + 7) / 8 - startByte;
            }

            // Row size times row count in long, e.g. 400 bytes by 50 rows gives 20000.
            long totalSize = rowSize * rect.getHeight();

            try {
                return new byte[(int) totalSize];
            } catch (OverflowException2 overflow) {
                throw new OutOfMemoryException2();
            }
        }
    }

    public void readPixels(Rectangle2 rect, PixelConsumer consumer) {
        this.checkNotDisposed();
        // Clipping happens inside readPixelsInternal, so a rectangle outside the image throws
        // ArgumentException2 before any read.
        this.readPixelsInternal(rect.copy(), true, consumer);
    }

    public int[] readPixelArray(Rectangle2 rect) {
        this.checkNotDisposed();
        // The copier is sized to the requested rectangle, while the read covers only its clipped
        // part; the result stays null if no region overlapped.
        RasterImage2.PixelCopier copier = new RasterImage2.PixelCopier(rect.copy());
        this.readPixelsInternal(rect.copy(), true, copier);
        return copier.getPixels();
    }

    public int[] getPixelsNormalized(Rectangle2 rect) {
        return this.readPixelArray(rect.copy());
    }

    public void savePixelsWithSettings(Rectangle2 rect, RenderState settings, ByteConsumer consumer) {
        this.checkNotDisposed();
        this.savePixelsInternal(rect.copy(), true, settings, consumer);
    }

    public void setPixels(Rectangle2 rect, int[] pixels) {
        this.checkNotDisposed();
        // Writes go to the subclass's writePixels with no clipping or length check at this level.
        this.writePixelsIfRequested(rect.copy(), pixels, true);
    }

    public void storePixels(Rectangle2 rect, int[] pixels) {
        this.setPixels(rect.copy(), pixels);
    }

    protected void loadPixelsDeferred(Rectangle2 rect, PixelConsumer consumer) {
        // Reads through whichever cache is installed at call time; CachedRasterImage relies on
        // this to fill a new PixelCache from the previous cache.
        RegionCallback callback = new CacheLoader(this.cache, consumer);
        RegionProcessor.processRegion(rect.copy(), callback);
    }

    protected abstract void writePixels(Rectangle2 rect, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        // The cache is released when it is a Task, then cleared before the base class drops the
        // color model and parent.
        Task disposable = CharFactory.cast(this.cache, Task.class);
        if (disposable != null) {
            disposable.run2();
        }

        this.cache = null;
        super.releaseManagedResources();
    }

    private int[] readPixelsInternal(Rectangle2 rect, boolean read, PixelConsumer consumer) {
        this.checkNotDisposed();
        // The clipped bounds are written back into the local copy, so the read sees only the
        // in-image part.
        this.clipToImage(rect.copy()).copyTo(rect);
        int[] buffer = new int[1];
        return this.loadPixelsInto(rect.copy(), buffer, read, consumer);
    }

    private void writePixelsIfRequested(Rectangle2 rect, int[] pixels, boolean write) {
        this.checkNotDisposed();
        if (write) {
            this.writePixels(rect.copy(), pixels);
        }

    }

    private int[] loadPixelsInto(Rectangle2 rect, int[] buffer, boolean read, PixelConsumer consumer) {
        int[] result = null;
        this.loadPixelsDeferred(rect.copy(), consumer);
        return result;
    }

    private byte[] savePixelsInternal(Rectangle2 rect, boolean write, RenderState settings, ByteConsumer consumer) {
        this.checkNotDisposed();
        this.clipToImage(rect.copy()).copyTo(rect);
        byte[] buffer = new byte[4];
        byte[] scratch = new byte[8];
        this.savePixelsBuffer(rect.copy(), buffer, write, settings, consumer);
        return buffer;
    }

    private byte[] savePixelsBuffer(Rectangle2 rect, byte[] buffer, boolean write, RenderState settings, ByteConsumer consumer) {
        byte[] result = null;
        // Saving is delegated to the cache; with DefaultCache this comes back to savePixels and
        // its zero-filled raw buffers.
        this.cache.savePixelsWithSettings(rect.copy(), settings, consumer);
        return result;
    }

    /**
     * Default cache that holds no pixels and routes reads and saves back to the owning image's
     * loadPixels and savePixels.
     */
    private static class DefaultCache implements PixelSource {
        private final RasterImage2 image;

        public DefaultCache(RasterImage2 image) {
            this.image = image;
        }

        public boolean isCacheEnabled() {
            return true;
        }

        public RenderState createSettings() {
            RenderState settings = new RenderState();
            settings.setSettings(ColorModel2.createRgb32Bpp());
            // Four bytes for every pixel of a row
            settings.setOffsetY(this.image.getWidth() * 4);
            return settings;
        }

        public void readPixels(Rectangle2 rect, PixelConsumer consumer) {
            this.image.loadPixels(rect.copy(), consumer);
        }

        public void savePixelsWithSettings(Rectangle2 rect, RenderState settings, ByteConsumer consumer) {
            this.image.savePixels(rect.copy(), consumer, settings);
        }
    }

    /**
     * Consumer that assembles region arrays into one row-major array covering its bounds, using
     * the bounds' width as the stride.
     */
    private static class PixelCopier implements PixelConsumer {
        private Rectangle2 bounds = new Rectangle2();
        private int[] pixels;

        public PixelCopier(Rectangle2 bounds) {
            bounds.copyTo(this.bounds);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        public void accept(Rectangle2 rect, int[] rectPixels, Point2 location, Point2 end) {
            if (rect.equals(CharFactory.copyOf(this.bounds))) {
                // A region that matches the bounds exactly has its array adopted without copying.
                this.pixels = rectPixels;
            } else {
                Rectangle2 overlap = Rectangle2.intersect(this.bounds.copy(), rect.copy()).copy();
                if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            // The target is allocated on the first partial region only; an array
                            // adopted earlier is written into instead.
                            this.pixels = new int[(int) ((long) this.bounds.getWidth() * this.bounds.getHeight())];
                        } catch (OutOfMemoryError error) {
                            throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException2 overflow) {
                            throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    int srcOffset;
                    if (rect.getLeft() == this.bounds.getLeft() && rect.getRight() == this.bounds.getRight()) {
                        // Rows of equal width are contiguous, so they are copied as one block
                        srcOffset = 0;
                        int dstOffset = (rect.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        if (dstOffset < 0) {
                            // A region starting above the bounds skips its first rows: bounds top
                            // 10 and width 50 with region top 8 give -100, so copying starts 100
                            // pixels into the source.
                            srcOffset = dstOffset * -1;
                            dstOffset = 0;
                        }

                        System.arraycopy(rectPixels, srcOffset, this.pixels, dstOffset, overlap.getWidth() * overlap.getHeight());
                    } else {
                        srcOffset = 0;
                        int dstRow = rect.getTop() - this.bounds.getTop();
                        if (dstRow < 0) {
                            // Rows above the bounds are skipped at the region's own width; e.g.
                            // region top 8 in bounds top 10 with region width 30 skips 60 pixels.
                            srcOffset = (this.bounds.getTop() - rect.getTop()) * rect.getWidth();
                            dstRow = 0;
                        }

                        int dstColumn = rect.getLeft() - this.bounds.getLeft();
                        if (dstColumn < 0) {
                            // Columns left of the bounds are skipped too: bounds (10, 10, 20, 20)
                            // and region (5, 12, 30, 4) give destination row 2, column 0 and
                            // source offset 5.
                            srcOffset += dstColumn * -1;
                            dstColumn = 0;
                        }

                        for (int row = 0; row < overlap.getHeight(); ++row) {
                            int srcIndex = srcOffset + row * rect.getWidth();
                            int dstIndex = dstRow++ * this.bounds.getWidth() + dstColumn;
                            // Each row copies overlap-width pixels; in that example, 20 pixels go
                            // from source index 5 + row * 30 to (2 + row) * 20.
                            System.arraycopy(rectPixels, srcIndex, this.pixels, dstIndex, overlap.getWidth());
                        }

                    }
                }
            }
        }
    }

    /**
     * Region callback that hands each region a newly filled pixel array, together with its
     * top-left corner and its right-bottom corner.
     */
    private static class PixelArrayLoader implements RegionCallback {
        private final RasterImage2 image;
        private final PixelConsumer consumer;

        public PixelArrayLoader(RasterImage2 image, PixelConsumer consumer) {
            this.image = image;
            this.consumer = consumer;
        }

        public void process(Rectangle2 rect) {
            int[] pixels = this.image.createFilledPixels(rect.copy());
            this.consumer.accept(rect.copy(), pixels, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Region callback that asks the cache to read each region into the given consumer.
     */
    private static class CacheLoader implements RegionCallback {
        private final PixelSource cache;
        private final PixelConsumer loader;

        public CacheLoader(PixelSource cache, PixelConsumer loader) {
            this.cache = cache;
            this.loader = loader;
        }

        public void process(Rectangle2 rect) {
            this.cache.readPixels(rect.copy(), this.loader);
        }
    }

    /**
     * Region callback that gives each region a zero-filled raw buffer sized by createRawBuffer
     * with the stored settings.
     */
    private static class RawDataWriter implements RegionCallback {
        private final RasterImage2 image;
        private final ByteConsumer writer;
        private final RenderState settings;

        public RawDataWriter(RasterImage2 image, ByteConsumer writer, RenderState settings) {
            this.image = image;
            this.writer = writer;
            this.settings = settings;
        }

        public void process(Rectangle2 rect) {
            byte[] data = this.image.createRawBuffer(rect.copy(), this.settings);
            this.writer.accept(rect.copy(), data, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
