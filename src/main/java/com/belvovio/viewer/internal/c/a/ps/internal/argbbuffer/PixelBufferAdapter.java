/*
 * Loads one rectangle of an image's ARGB32 pixels into a shared int pixel store when constructed,
 * then writes that store back into the image region by region. The constructor allocates the store
 * from the memory scope and runs PartialRegionLoader over the bounds: the image delivers partial
 * pixel rectangles, and PixelBufferCopier copies each one into the store at its offset.
 * applyProcessor runs BufferRegionSaver over the store's bounds, which copies each region out into
 * a temporary array, offers it to an optional PixelSaveCallback, and saves it to the image. The
 * store is read but never released by applyProcessor, so the method can run repeatedly until
 * releaseManagedResources disposes the store.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.argbbuffer;

import com.belvovio.viewer.internal.drawing7.CaretAnnotation;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.delegates.TypedBase;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PixelStore;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.TaskRunner;

/**
 * Implements complete image loading to pixel buffer; a callback is used for region processing instead of direct
 * pixel access.
 */
public class PixelBufferAdapter extends DisposableResource implements LoadContext {
    /**
     * Source of pixels at construction and target of every save in applyProcessor.
     */
    private final RasterImage3 image;
    /**
     * Holds the pixels for the construction bounds; both the loader and the saver index into it
     * relative to its own bounds.
     */
    private final PixelStore buffer;
    /**
     * Not final; later applyProcessor calls pass the current value to each new saver, while the
     * loader used during construction keeps the scope given to the constructor.
     */
    private MemoryScope memoryManager;

    //region Public Input API

    public PixelBufferAdapter(RasterImage3 inputImage) {
        // Buffers the whole image, using the image's own buffer settings as the memory scope.
        this(inputImage, inputImage.getBounds(), inputImage.getBufferSettings());
    }

    /**
     * Constructs the object using the specified image and loads the pixels of the specified bounds into the buffer.
     */
    public PixelBufferAdapter(RasterImage3 inputImage, Rectangle2 bufferBounds, MemoryScope memoryManager) {
        image = inputImage;
        // The store must exist before loading starts, because PixelBufferCopier writes into it and
        // reads its bounds for every delivered rectangle.
        this.buffer = memoryManager.allocateFilledInts(bufferBounds);
        this.memoryManager = memoryManager;

        // The image is processed in areas within bufferBounds; PartialRegionLoader asks the image
        // for each area and copies what it delivers into the store.
        PixelRegionProcessor.processRegionWithProgress(
                bufferBounds,
                new PartialRegionLoader(image, buffer, memoryManager),
                inputImage
        );
    }

    //endregion
    //region LoadContext Members

    @Override
    public final MemoryScope getMemoryManager() {
        return memoryManager;
    }

    @Override
    public final void setMemoryManager(MemoryScope memoryScope) {
        // Only affects savers created by later applyProcessor calls; the RegionProcessor instances
        // themselves reject a changed scope.
        this.memoryManager = memoryScope;
    }

    //endregion

    private Rectangle2 getBufferBounds() {
        return buffer.getBounds();
    }

    //region Public Output API

    /**
     * Performs the image buffer processing using the specified callback.
     * This call does not release the buffer, allowing to reuse it in multiple calls.
     */
    public final void applyProcessor(PixelSaveCallback imageSaveCallback) {
        // A new saver is built per call over the store's full bounds, so calling twice writes the
        // same buffered pixels to the image twice.
        PixelRegionProcessor.processRegionWithProgress(
                getBufferBounds(),
                new BufferRegionSaver(image, buffer, imageSaveCallback, memoryManager),
                image
        );
    }

    //endregion

    @Override
    protected void releaseManagedResources() {
        // The store is disposed before the base class releases its own resources.
        buffer.dispose();
        super.releaseManagedResources();
    }

    //region Inner classes

    private static class BufferRegionSaver extends RegionProcessor {
        private final PixelStore buffer;
        /**
         * May be null, in which case regions go straight to the image.
         */
        private final PixelSaveCallback imageSaveCallback;

        public BufferRegionSaver(RasterImage3 image, PixelStore buffer, PixelSaveCallback imageSaveCallback,
                                 MemoryScope memoryManager) {
            super(image, memoryManager);
            this.buffer = buffer;
            this.imageSaveCallback = imageSaveCallback;
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            // Width times height is computed in long before allocation, so an area such as 50000
            // by 50000 (2.5e9 pixels) does not overflow int in the size argument.
            int[] regionPixels = (int[]) AllocatorFactory.groupTable(1).allocateArray(
                    int.class,
                    (long) areaToProcess.getWidth() * areaToProcess.getHeight()
            );
            Rectangle2 bufferBounds = buffer.getBounds();

            // Row offset times the store's row width plus the column offset; for a store at left
            // 10, top 20, width 100 and an area at left 15, top 22, the index is (22 - 20) * 100 +
            // 15 - 10 = 205.
            int bufferIndex = (areaToProcess.getTop() - bufferBounds.getTop()) * bufferBounds.getWidth()
                    + areaToProcess.getLeft() - bufferBounds.getLeft();

            // When the area is as wide as the store, its rows follow each other in the store with
            // no gap, so one copy of the whole array suffices.
            if (areaToProcess.getWidth() == bufferBounds.getWidth()) {
                PixelStore.copyToPixels(buffer, bufferIndex, regionPixels, 0L, regionPixels.length);
            } else {
                long pixelIndex = 0;

                // Otherwise rows are copied one at a time: the region array advances by the area
                // width, while the store index advances by the store width, which is its row
                // stride.
                for (int y = 0; y < areaToProcess.getHeight(); y++) {
                    PixelStore.copyToPixels(
                            buffer,
                            bufferIndex,
                            regionPixels,
                            pixelIndex,
                            areaToProcess.getWidth()
                    );

                    pixelIndex += areaToProcess.getWidth();
                    bufferIndex += bufferBounds.getWidth();
                }
            }
            // The callback receives the same array that is then saved, so any change it makes to
            // the pixels reaches the image.
            if (imageSaveCallback != null) {
                imageSaveCallback.writePixels(areaToProcess, regionPixels);
            }
            image.saveArgb32Pixels(areaToProcess, regionPixels);
        }

        @Override
        public long getBytesPerPixel() {
            // One 32-bit ARGB int per pixel; getRowBytes and getRegionBytes scale by this.
            return 4L;
        }
    }

    /**
     * Handles partial pixel loading callbacks by copying the pixels into a pixel buffer. The buffer used for
     * copying must be allocated before the callback.
     */
    private static class PixelBufferCopier implements CaretAnnotation {
        private final PixelStore buffer;

        //region Init

        public PixelBufferCopier(PixelStore buffer) {
            this.buffer = buffer;
        }

        //endregion
        //region CaretAnnotation Members

        @Override
        public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
            Rectangle2 bufferBounds = buffer.getBounds();

            // Same offset formula as the saver, but the copy runs from the delivered pixels into
            // the store.
            int bufferIndex = (pixelsRectangle.getTop() - bufferBounds.getTop()) * bufferBounds.getWidth()
                    + pixelsRectangle.getLeft() - bufferBounds.getLeft();
            // Full-width rectangles are contiguous in the store and are copied in a single call.
            if (pixelsRectangle.getWidth() == bufferBounds.getWidth()) {
                PixelStore.copyFromPixels(pixels, 0L, buffer, bufferIndex, pixels.length);
            } else {
                int pixelsIndex = 0;
                // Narrower rectangles are copied row by row, stepping the store index by its full
                // width each row.
                for (int y = 0; y < pixelsRectangle.getHeight(); y++) {
                    PixelStore.copyFromPixels(
                            pixels,
                            pixelsIndex,
                            buffer,
                            bufferIndex,
                            pixelsRectangle.getWidth()
                    );
                    pixelsIndex += pixelsRectangle.getWidth();
                    bufferIndex += bufferBounds.getWidth();
                }
            }
        }

        //endregion
    }

    private static class PartialRegionLoader extends RegionProcessor {
        private final PixelBufferCopier copier;

        public PartialRegionLoader(RasterImage3 image, PixelStore buffer, MemoryScope memoryManager) {
            super(image, memoryManager);
            this.copier = new PixelBufferCopier(buffer);
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            // The image delivers the pixels of this area, possibly as several rectangles, through
            // the copier's process method.
            image.loadPartialArgb32Pixels(areaToProcess, copier);
        }

        @Override
        public long getBytesPerPixel() {
            return 4L;
        }
    }

    /**
     * A delegate for an asynchronous operation to store data on the specified image.
     */
    public abstract static class PixelSaveCallback extends TypedBase {
        /**
         * Called synchronously by BufferRegionSaver for each region, before that region is saved
         * to the image.
         */
        public abstract void writePixels(Rectangle2 areaToStore, int[] pixels);

        /**
         * Runs writePixels as a task through TaskRunner, carrying the given callback and state,
         * and returns the task's AsyncResult.
         */
        public final AsyncResult createTask(Rectangle2 areaToStore, int[] pixels, AsyncCallback asynchronousCallback,
                                            Object asyncState) {
            return TaskRunner.run(new AsyncTask<Object>(this, asynchronousCallback, asyncState) {
                @Override
                public void run() {
                    PixelSaveCallback.this.writePixels(areaToStore, pixels);
                }
            });
        }

        /**
         * Passes an AsyncResult, such as one from createTask, to TaskRunner.endTask for this
         * callback.
         */
        public final void runTask(AsyncResult asyncResult) {
            TaskRunner.endTask(this, asyncResult);
        }
    }

    /**
     * Implements common functionality for region processors.
     */
    private abstract static class RegionProcessor implements com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelProcessor {
        /**
         * The processed image.
         */
        protected final RasterImage3 image;
        /**
         * Fixed at construction; setMemoryManager cannot replace it.
         */
        private final MemoryScope memoryManager;

        protected RegionProcessor(RasterImage3 image, MemoryScope memoryManager) {
            this.image = image;
            this.memoryManager = memoryManager;
        }

        @Override
        public final MemoryScope getMemoryManager() {
            return memoryManager;
        }

        @Override
        public final void setMemoryManager(MemoryScope memoryScope) {
            // Always throws, so the scope seen through getMemoryManager never changes.
            throw new NotSupportedException(
                    "Memory manager change is not allowed because it is injected through the constructor");
        }

        @Override
        public abstract void process(Rectangle2 areaToProcess);

        @Override
        public abstract long getBytesPerPixel();

        @Override
        public final long getRegionBytes(Rectangle2 areaToProcess) {
            // Height times the row size; a 100 by 50 area at 4 bytes per pixel gives 400 bytes per
            // row and 20000 bytes in all.
            return areaToProcess.getHeight() * getRowBytes(areaToProcess);
        }

        @Override
        public final long getRowBytes(Rectangle2 areaToProcess) {
            // The int width is multiplied by a long, so the result is computed in long.
            return areaToProcess.getWidth() * getBytesPerPixel();
        }
    }

    //endregion
}
