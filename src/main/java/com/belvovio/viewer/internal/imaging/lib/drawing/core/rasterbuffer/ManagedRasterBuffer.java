/*
 * Keeps an int pixel buffer for a rectangle of a raster image and moves pixels between the two.
 * The constructor allocates the buffer from the memory manager, then has PaintUtils.processRegion
 * drive a RegionSaver over the region. That saver passes a RegionCopyReader to the image's
 * loadPixels as the sink that places delivered pixels in the buffer. loadRegion goes the other
 * way: a RegionLoader copies rectangles out of the buffer, shows them to an optional callback and
 * saves them into the image. Disposal releases the buffer.
 */
package com.belvovio.viewer.internal.imaging.lib.drawing.core.rasterbuffer;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.imaging.lib.drawing.core.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.lib.drawing.runtime.Delegate;

public class ManagedRasterBuffer extends ResourceBase implements CurrentValueAccessor {
    private final RasterImageBase memory;
    private final IntBufferView buffer;
    /**
     * The manager reported by getCurrent. setCurrent replaces it, and later loadRegion calls hand
     * the new one to their RegionLoader; the buffer is not reallocated.
     */
    private MemoryManager allocator;

    /**
     * Covers the image's whole bounds, using the image's own memory manager.
     */
    public ManagedRasterBuffer(RasterImageBase memory) {
        this(memory, memory.getBounds(), memory.getMemoryManager());
    }

    public ManagedRasterBuffer(RasterImageBase memory, Rectangle2 region, MemoryManager allocator) {
        this.memory = memory;
        this.buffer = allocator.createIntBuffer(region);
        this.allocator = allocator;
        // The buffer must exist before this call, since the saver's copier writes into it.
        PaintUtils.processRegion(region, new RegionSaver(memory, this.buffer, allocator), memory);
    }

    @Override
    public final MemoryManager getCurrent() {
        return allocator;
    }

    @Override
    public final void setCurrent(MemoryManager allocator) {
        this.allocator = allocator;
    }

    private Rectangle2 getBufferRegion() {
        return buffer.getRegion();
    }

    /**
     * Writes the buffer back into the image over the buffer's full region. dataCallback may be
     * null, in which case pixels are saved as the buffer holds them.
     */
    public final void loadRegion(ManagedRasterBuffer.RegionDataCallback dataCallback) {
        PaintUtils.processRegion(getBufferRegion(), (new ManagedRasterBuffer.RegionLoader(memory, buffer, dataCallback, allocator)), this.memory);
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is disposed before the base class releases its own resources.
        buffer.dispose();
        super.releaseManagedResources();
    }

    private static class RegionCopyReader implements PixelSink {
        private final IntBufferView buffer;

        public RegionCopyReader(IntBufferView buffer) {
            this.buffer = buffer;
        }

        @Override
        public final void writePixels(Rectangle2 region, int[] pixels, Point2 host, Point2 delta) {
            Rectangle2 bufferRegion = buffer.getRegion();

            // This is the offset of the region's top-left in the row-major buffer. For example, a
            // buffer at (10, 20) with width 100 and a region at (15, 22) give 2 × 100 + 5 = 205.
            int index = (region.getTop() - bufferRegion.getTop()) * bufferRegion.getWidth() + region.getLeft() - bufferRegion.getLeft();
            // Equal widths mean the rows are contiguous in both arrays, so one copy of
            // pixels.length is enough. Otherwise rows are copied one by one, the pixels stepping
            // by the region width and the buffer by its own width.
            if (region.getWidth() == bufferRegion.getWidth()) {
                IntBufferView.copy(pixels, 0L, buffer, index, pixels.length);
            } else {
                int pos = 0;
                for (int row = 0; row < region.getHeight(); row++) {
                    IntBufferView.copy(pixels, pos, buffer, index, region.getWidth());
                    pos += region.getWidth();
                    index += bufferRegion.getWidth();
                }
            }
        }

    }

    private static class RegionLoader extends ManagedRasterBuffer.BaseRegionOperation {
        private final IntBufferView buffer;
        private final RegionDataCallback callback;

        public RegionLoader(RasterImageBase image, IntBufferView buffer, RegionDataCallback callback, MemoryManager allocator) {
            super(image, allocator);
            this.buffer = buffer;
            this.callback = callback;
        }

        @Override
        public void flush(Rectangle2 region) {
            // A fresh array per rectangle, holding width × height ints packed with no stride.
            int[] pixels = (int[]) AllocatorFactory.getAllocator(1).allocate(Integer.TYPE, region.getWidth() * region.getHeight());

            Rectangle2 bufferRegion = buffer.getRegion();
            // Same start-offset and row-stepping rules as RegionCopyReader, with the copy running
            // from the buffer into the packed array.
            int index = (region.getTop() - bufferRegion.getTop()) * bufferRegion.getWidth() + region.getLeft() - bufferRegion.getLeft();
            if (region.getWidth() == bufferRegion.getWidth()) {
                IntBufferView.copy(buffer, index, pixels, 0L, pixels.length);
            } else {
                int pos = 0;
                for (int row = 0; row < region.getHeight(); row++) {
                    IntBufferView.copy(buffer, index, pixels, pos, region.getWidth());
                    pos += region.getWidth();
                    index += bufferRegion.getWidth();
                }
            }

            // The callback gets the same array that is saved next, so any changes it makes are
            // what reach the image.
            if (callback != null) {
                callback.processRegion(region, pixels);
            }

            memory.savePixels(region, pixels);
        }

        /**
         * Per-pixel unit that offsetOf and sizeOf multiply by.
         */
        @Override
        public long getMaxSize() {
            return 4L;
        }

    }

    private static class RegionSaver extends ManagedRasterBuffer.BaseRegionOperation {
        private final RegionCopyReader copier;

        public RegionSaver(RasterImageBase image, IntBufferView buffer, MemoryManager allocator) {
            super(image, allocator);
            this.copier = new RegionCopyReader(buffer);
        }

        @Override
        public void flush(Rectangle2 region) {
            // Reads the rectangle's pixels from the image; the copier places them in the buffer.
            memory.loadPixels(region, copier);
        }

        @Override
        public long getMaxSize() {
            return 4L;
        }

    }

    /**
     * Shared ImageSource part: the manager is fixed at construction, and sizes are measured in
     * units of getMaxSize.
     */
    private abstract static class BaseRegionOperation implements ImageSource {
        protected final RasterImageBase memory;
        private final MemoryManager allocator;

        protected BaseRegionOperation(RasterImageBase memory, MemoryManager allocator) {
            this.memory = memory;
            this.allocator = allocator;
        }

        @Override
        public final MemoryManager getCurrent() {
            return allocator;
        }

        @Override
        public final void setCurrent(MemoryManager value) {
            // The manager is fixed once constructed, so any change attempt throws.
            throw new NotSupportedException("Memory manager change is not allowed because it is injected through the constructor");
        }

        @Override
        public abstract long getMaxSize();

        @Override
        public final long sizeOf(Rectangle2 rectangle2) {
            // sizeOf is height × width × getMaxSize. With getMaxSize 4, a 100 × 10 rectangle gives
            // an offsetOf of 400 per row and a size of 4000.
            return TypeHelper.convertToLong(rectangle2.getHeight(), 9) * offsetOf(rectangle2);
        }

        @Override
        public final long offsetOf(Rectangle2 rectangle2) {
            return TypeHelper.convertToLong(rectangle2.getWidth(), 9) * getMaxSize();
        }

    }

    /**
     * Optional hook given to loadRegion to see each rectangle's pixels before they are saved.
     */
    public abstract static class RegionDataCallback extends Delegate {
        public abstract void processRegion(Rectangle2 region, int[] buffer);
    }

}
