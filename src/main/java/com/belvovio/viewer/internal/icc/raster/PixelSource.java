/*
 * Wraps one pixel buffer, either packed ints or raw bytes, and pushes it to sinks over a requested
 * rectangle. On the int path, writePixels passes the ints to an IntRowSink; when a transform is
 * set it first clones the array and remaps every entry, so the stored array keeps its values. On
 * the byte path, writeRawPixels hands the bytes to a PixelSink unchanged. createSource exposes
 * both paths as a ChunkProcessor whose calls forward back to this instance.
 */
package com.belvovio.viewer.internal.icc.raster;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.ChunkProcessor;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.ImageSource;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.IntRowSink;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.NotSupportedException2;

public class PixelSource {
    /**
     * Exactly one of intPixels and bytePixels is non-null, depending on which constructor ran.
     */
    private final int[] intPixels;
    /**
     * May be null, in which case writeTransformed passes intPixels on without remapping.
     */
    private final ImageSource transform;
    private final byte[] bytePixels;

    public PixelSource(int[] intPixels, ImageSource transform) {
        this.intPixels = intPixels;
        this.transform = transform;
        this.bytePixels = null;
    }

    public PixelSource(byte[] bytePixels, ImageSource transform) {
        this.intPixels = null;
        this.transform = transform;
        this.bytePixels = bytePixels;
    }

    public final ChunkProcessor createSource() {
        return new Source2(this);
    }

    public final void writePixels(IntRect bounds, IntRowSink output) {
        writeTransformed(bounds, output);
    }

    public final void writeRawPixels(IntRect bounds, RasterSettings targetBitmapInfo, PixelSink output) {
        // The start offset is fixed at (0, 0) and the end comes from the right and bottom of
        // bounds, so the buffer is read from its beginning whatever bounds' location is; the
        // transform is not used on this path.
        output.pushPixels(bounds, bytePixels, new IntPoint(0, 0), new IntPoint(bounds.getRight(), bounds.getBottom()));
    }

    /**
     * Each entry is looked up in a CachedPalette built from the transform, and the resulting
     * offset is fed to transform.getRowLength; a new palette is built on every call.
     */
    private static void applyTransform(int[] argbBuffer, ImageSource transform) {
        CachedPalette cachedPalette = new CachedPalette(transform);
        for (int i = 0; i < argbBuffer.length; i++) {
            argbBuffer[i] = transform.getRowLength(cachedPalette.getRowOffset(argbBuffer[i]));
        }
    }

    private void writeTransformed(IntRect bounds, IntRowSink output) {
        int[] pixels = intPixels;
        int rx = bounds.getRight();
        int by = bounds.getBottom();
        if (transform != null) {
            // Remapping works on this clone, so intPixels is never overwritten and repeated calls
            // start from the same input.
            pixels = pixels.clone();
            applyTransform(pixels, transform);
        }
        // The sink gets bounds' location as the start point and its right and bottom, read before
        // the remap, as the end point.
        output.processInts(bounds.copy(), pixels, bounds.getLocation().copy(), new IntPoint(rx, by));
    }


    /**
     * Lets a PixelSource act as a ChunkProcessor: both processing calls forward to the owner,
     * while isReady is not supported and throws.
     */
    private static class Source2 implements ChunkProcessor {
        private final PixelSource owner;

        public Source2(PixelSource owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isReady() {
            throw new NotSupportedException2();
        }

        @Override
        public final void processWith(IntRect bounds, IntRowSink output) {
            owner.writePixels(bounds.copy(), output);
        }

        @Override
        public final void process(IntRect bounds, RasterSettings targetBitmapInfo, PixelSink output) {
            owner.writeRawPixels(bounds, targetBitmapInfo, output);
        }
    }
}
