/*
 * Serves ARGB pixels from an in-memory int array stored row by row, with width ints per row,
 * through the DataLoader interface. loadPartialArgb32Pixels wraps the requested bounds in a
 * RegionCopier and passes it to AreaProcessor.processArea, which calls back process with
 * rectangles. For each rectangle, the overlap with the bounds is copied into a new packed array
 * and handed to the PixelProcessor. No raw data is offered: isRawDataAvailable returns false and
 * the two raw-data members throw.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.memory.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;

public class ArgbPixelSource implements DataLoader {

    private final int width;
    /**
     * ARGB values in row-major order; pixel (x, y) sits at index y * width + x. The array is kept
     * by reference, so it is read as it stands when pixels are loaded.
     */
    private final int[] pixels;
    private final PageRasterImage source;

    public ArgbPixelSource(int width, int height, int[] pixels, PageRasterImage source) {
        this.width = width;
        this.pixels = pixels;
        this.source = source;
    }

    /**
     * Always false, because getRawDataSettings and loadRawData both throw NotImplementedException.
     */
    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor processor) {
        // The copier copies the bounds into its own rectangle, so later changes to the caller's
        // bounds do not alter the clipping.
        RegionCopier coolb = new RegionCopier(pixels, width, bounds, processor);
        AreaProcessor.processArea(bounds, coolb, source.getOwner());
    }

    @Override
    public void loadRawData(Rectangle2 region, RawDataSettings2 settings, RawDataProcessor processor) {
        throw new NotImplementedException();
    }

    private static class RegionCopier implements PixelOperation {
        private final int[] pixels;
        private final int stride;
        private final PixelProcessor processor;
        /**
         * Private copy of the requested bounds; every rectangle passed to process is clipped
         * against it.
         */
        private final Rectangle2 clipRect = new Rectangle2();

        public RegionCopier(final int[] pixels, int stride, Rectangle2 rect, PixelProcessor processor) {
            this.pixels = pixels;
            this.stride = stride;
            this.processor = processor;
            rect.copyTo(this.clipRect);
            RasterHelper.checkArrayLength(pixels.length, stride);
        }

        @Override
        public void process(Rectangle2 rectangle) {
            // Only the part of the callback rectangle that lies inside the requested bounds is
            // copied.
            Rectangle2 clip = Rectangle2.intersect(clipRect, rectangle);
            if (!clip.isEmpty()) {
                // The product is computed as a long so that a large clip cannot overflow int
                // before the allocation. For example, a clip of 20 by 10 gives a chunk of 200
                // ints.
                int[] chunk = (int[]) ArrayAllocator.getAllocator(0).allocate(int.class, (long) clip.getWidth() * clip.getHeight());
                int offset = 0;
                final int bottom = clip.getBottom();
                final int right = clip.getRight();
                int left = clip.getLeft();
                final int top = clip.getTop();
                // Right and bottom are exclusive. The chunk is packed with clip-width ints per
                // row, so with left 80, top 40 and stride 100, chunk[0] is pixels[4080].
                for (int y = top; y < bottom; y++) {
                    int stripeIndex = y * stride;
                    for (int x = left; x < right; x++)
                        chunk[offset++] = pixels[stripeIndex + x];
                }
                // Passes the clip, its packed pixels, its top-left corner and the exclusive
                // bottom-right corner (right, bottom).
                processor.process(clip, chunk, clip.getLocation(), new Point2(right, bottom));
            }
        }
    }
}
