/*
 * Exposes a flat int array of 32-bit ARGB pixels as a cache source that can only hand out ARGB
 * regions; raw-data access is reported as unavailable, and both raw-data methods throw. A partial
 * load wraps the array, its stride and the requested bounds in a RegionCopier and passes it to
 * EffectRunner together with the pixel format. Each rectangle the copier is given is clipped to
 * the requested bounds, copied row by row into a packed array and forwarded to the caller's
 * PixelProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PixelSource;

public class ArgbImage implements CacheSource {
    /**
     * Row length in array elements, not bytes, because a pixel at (x, y) is read from index y *
     * stride + x.
     */
    private final int stride;
    private final int[] pixels;
    private final PixelSource pixelFormat;

    /**
     * The height is accepted but not stored; the row count follows from the array length divided
     * by the stride.
     */
    public ArgbImage(int stride, int height, int[] pixels, PixelSource pixelFormat) {
        this.stride = stride;
        this.pixels = pixels;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Callers can test this before calling getRawDataSettings or loadRawData, which both
        // throw.
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelsData) {
        // The copier reads the shared array directly, and its constructor throws StrideException
        // when the array length is not a multiple of the stride.
        RegionCopier regionCopier = new RegionCopier(pixels, this.stride, bounds, pixelsData);
        EffectRunner.run(bounds, regionCopier, pixelFormat.getFormat());
    }

    @Override
    public void loadRawData(Rectangle2 bounds, RawDataSettings2 rawDataSettings, RawDataCallback loadCallback) {
        throw new NotImplementedException();

    }


    private static class RegionCopier implements FillRenderer {
        private final int[] sourcePixels;
        private final int sourceStride;
        /**
         * Filled by CloneTo in the constructor rather than keeping a reference to the caller's
         * rectangle.
         */
        private final Rectangle2 sourceBounds = new Rectangle2();
        private final PixelProcessor target;

        public RegionCopier(int[] sourcePixels, int sourceStride, Rectangle2 sourceBounds, PixelProcessor target) {
            this.sourcePixels = sourcePixels;
            this.sourceStride = sourceStride;
            this.target = target;
            sourceBounds.CloneTo(this.sourceBounds);
            PixelBufferUtils.checkStrideAlignment(sourcePixels.length, sourceStride);
        }

        @Override
        public void process(Rectangle2 value) {
            // Only the part of the incoming rectangle inside the requested bounds is copied; if
            // they do not overlap, the target is not called at all.
            Rectangle2 overlap = Rectangle2.intersect(sourceBounds, value);
            if (!overlap.isEmpty()) {

                // Packed row-major buffer with no stride padding: for a 3x2 overlap at (5, 4) with
                // stride 10, source indices 45..47 and 55..57 land in slots 0..5.
                int[] pixels = (int[]) ArrayFactory.create(0).newArray(int.class, (long) overlap.getWidth() * overlap.getHeight());
                int writeIndex = 0;
                final int yEnd = overlap.getBottom();
                final int xEnd = overlap.getRight();
                final int xStart = overlap.getLeft();
                for (int y = overlap.getTop(); y < yEnd; y++) {
                    int base = y * this.sourceStride;
                    for (int x = xStart; x < xEnd; x++) {
                        pixels[writeIndex++] = sourcePixels[base + x];
                    }
                }
                // The end point is the exclusive right and bottom corner of the overlap, matching
                // the loop limits above.
                target.process(overlap, pixels, overlap.getLocation(), new Point2(xEnd, yEnd));

            }
        }
    }

}
