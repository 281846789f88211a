/*
 * Copies a rectangle of a raster image's ARGB32 pixels into an int buffer from a memory manager
 * and can later write that buffer back to the image. Both directions pass a loader and the region
 * to AreaProcessor.processAreaWithProgress. PartialLoader has the image deliver pixels that
 * PixelCopier writes into the buffer. CachingLoader copies parts out of the buffer, offers them to
 * an optional PixelSource, then saves them to the image. The buffer lives until the cache is
 * disposed.
 */
package com.belvovio.viewer.internal.raster.cache;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

/**
 * Cache of ARGB32 pixels loaded from a raster image.
 */
public class PixelCache extends DisposableObject2 implements ContextAware {

    private final IntBufferView pixelBuffer;
    private final RasterImage3 source;
    private MemoryManager memoryManager;

    /**
     * Initializes a new instance of the {@link PixelCache} class and loads pixels into it.
     *
     * @param source source raster image.
     */
    public PixelCache(RasterImage3 source) {
        // Caches the whole image, using the image's own memory manager.
        this(source, source.getBounds(), source.resolveMemoryManager());
    }

    /**
     * Initializes a new instance of the {@link PixelCache} class and loads pixels into it.
     *
     * @param source  source raster image.
     * @param rect    bounds of the region to cache.
     * @param memoryManager The memory manager.
     */
    public PixelCache(RasterImage3 source, Rectangle2 rect, MemoryManager memoryManager) {
        this.source = source;
        // The buffer's bounds equal rect and are the coordinate frame for every later offset;
        // pixels are loaded into it before the constructor returns.
        this.pixelBuffer = memoryManager.createIntBuffer(rect);
        this.memoryManager = memoryManager;
        LoaderBase loader = new PartialLoader(this.source, this.pixelBuffer, memoryManager);
        AreaProcessor.processAreaWithProgress(rect, loader, source);
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return this.memoryManager;
    }

    /**
     * Only later loadRegion calls use the new manager; the existing buffer is not reallocated.
     */
    @Override
    public final void setMemoryManager(MemoryManager value) {
        this.memoryManager = value;
    }

    private Rectangle2 getSourceBounds() {
        return this.pixelBuffer.getBounds();
    }

    /**
     * Writes the cached region back to the source image.
     * Every part of the region is passed to the consumer first.
     *
     * @param consumer The consumer to receive pixels.
     */
    public final void loadRegion(PixelSource consumer) {
        // Covers exactly the cached bounds, so writing back touches the same area that was loaded.
        LoaderBase loader = new CachingLoader(this.source, this.pixelBuffer, consumer, this.memoryManager);
        AreaProcessor.processAreaWithProgress(this.getSourceBounds(), loader, this.source);
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is disposed before the base release, so loadRegion must not be called
        // afterwards.
        this.pixelBuffer.dispose();
        super.releaseManagedResources();
    }

    /**
     * Consumer of pixels taken from {@link PixelCache}.
     */
    public abstract static class PixelSource extends Delegate {
        public abstract void fill(Rectangle2 rectangle, int[] data);

        /**
         * Runs fill on the task runner with the given callback and state and returns the handle.
         * The rect and array are captured by reference, so the array should stay untouched until
         * the fill has ended.
         */
        public final TaskHandle beginFill(final Rectangle2 rect, final int[] data,
                                          AsyncCallback callback, Object state) {
            return TaskRunner.beginInvoke(new TaskAction<Object>(this, callback, state) {
                @Override
                public void invoke() {
                    PixelSource.this.fill(rect, data);
                }
            });
        }

        public final void runAsync(TaskHandle handle) {
            TaskRunner.endInvoke(this, handle);
        }
    }

    /**
     * Base for the loaders: it fixes the memory manager at construction and derives the size hooks
     * from getBytesPerPixel. For a 100 by 50 rectangle at 4 bytes per pixel, a row is 400 bytes
     * and the buffer is 20,000 bytes.
     */
    private static abstract class LoaderBase implements ProgressiveRegionProcessor {
        protected final RasterImage3 source;
        private final MemoryManager memoryManager;

        protected LoaderBase(RasterImage3 source, MemoryManager memoryManager) {
            this.source = source;
            this.memoryManager = memoryManager;
        }

        @Override
        public final MemoryManager getMemoryManager() {
            return this.memoryManager;
        }

        @Override
        public final void setMemoryManager(MemoryManager value) {
            throw new NotSupportedException("Memory manager change is not allowed because it is injected through the constructor");
        }

        @Override
        public abstract void load(Rectangle2 rect);

        @Override
        public abstract long getBytesPerPixel();

        @Override
        public final long getBufferSize(Rectangle2 rect) {
            return rect.getHeight() * this.getRowByteSize(rect);
        }

        @Override
        public final long getRowByteSize(Rectangle2 rect) {
            return rect.getWidth() * this.getBytesPerPixel();
        }
    }

    private static class PartialLoader extends LoaderBase {
        private final PixelCopier processor;

        public PartialLoader(RasterImage3 source, IntBufferView buffer, MemoryManager memoryManager) {
            super(source, memoryManager);
            processor = new PixelCopier(buffer);
        }

        @Override
        public void load(Rectangle2 rect) {
            // Asks the image for the ARGB32 pixels of rect, delivered to the PixelCopier that
            // writes them into the cache buffer.
            source.loadPartialArgb32Pixels(rect, processor);
        }

        @Override
        public long getBytesPerPixel() {
            // Four bytes per pixel, one int per ARGB32 pixel.
            return 4;
        }
    }

    private static class CachingLoader extends LoaderBase {
        private final IntBufferView pixelBuffer;
        private final PixelSource consumer;

        public CachingLoader(RasterImage3 source, IntBufferView pixelBuffer, PixelSource consumer,
                             MemoryManager memoryManager) {
            super(source, memoryManager);
            this.pixelBuffer = pixelBuffer;
            this.consumer = consumer;
        }

        @Override
        public void load(Rectangle2 rect) {
            // Width times height is taken as a long so the element count does not overflow int
            // before allocation.
            int[] arr = (int[]) AllocatorFactory.getSharedAllocator(1).allocate(
                    Integer.TYPE, (long) rect.getWidth() * rect.getHeight());

            IntBufferView buffer = this.pixelBuffer;
            Rectangle2 bounds = buffer.getBounds();
            // Offset of the part's top-left corner within the row-major cache. For bounds at left
            // 10, top 20, width 100 and a part at left 15, top 30, it is (30 - 20) * 100 + 15 - 10
            // = 1005.
            int srcOffset = (rect.getTop() - bounds.getTop()) * bounds.getWidth() + rect.getLeft() - bounds.getLeft();
            // A full-width part occupies consecutive rows, so one copy suffices. Otherwise each
            // row is copied separately, advancing the source by the cache width and the
            // destination by the part width.
            if (rect.getWidth() == bounds.getWidth()) {
                IntBufferView.copyToArray(buffer, srcOffset, arr, 0L, arr.length);
            } else {
                long dstOffset = 0;
                for (int rowIndex = 0; rowIndex < rect.getHeight(); rowIndex++) {
                    IntBufferView.copyToArray(buffer, srcOffset, arr, dstOffset, rect.getWidth());
                    dstOffset += rect.getWidth();
                    srcOffset += bounds.getWidth();
                }
            }
            // The consumer sees the array before it is saved, so any changes it makes are what the
            // image stores. With a null consumer, the cached pixels are saved as they are.
            if (this.consumer != null) {
                this.consumer.fill(rect, arr);
            }
            this.source.saveArgb32Pixels(rect, arr);
        }

        @Override
        public long getBytesPerPixel() {
            return 4;
        }
    }

    /**
     * Writes pixel parts delivered by the image into the cache buffer at their position within its
     * bounds.
     */
    private static class PixelCopier implements PixelProcessor {
        private final IntBufferView buffer;

        public PixelCopier(IntBufferView buffer) {
            this.buffer = buffer;
        }

        @Override
        public final void process(Rectangle2 rect, int[] buffer, Point2 p, Point2 p1) {
            Rectangle2 bounds = this.buffer.getBounds();
            int indexDest = (rect.getTop() - bounds.getTop()) * bounds.getWidth() + rect.getLeft() - bounds.getLeft();

            // Equal widths mean the incoming rows are contiguous in the cache, so the whole array
            // goes in one copy; narrower parts are copied row by row.
            if (rect.getWidth() == bounds.getWidth()) {
                IntBufferView.copyFromArray(buffer, 0L, this.buffer, indexDest, buffer.length);
            } else {
                int indexSource = 0;
                for (int rowIndex = 0; rowIndex < rect.getHeight(); rowIndex++) {
                    IntBufferView.copyFromArray(buffer, indexSource, this.buffer, indexDest, rect.getWidth());
                    indexSource += rect.getWidth();
                    indexDest += bounds.getWidth();
                }
            }
        }
    }
}
