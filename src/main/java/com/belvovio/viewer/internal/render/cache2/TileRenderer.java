/*
 * Copies pixel data between a BitmapTileCache and callers, treating the tile as row-major ints
 * tileWidth wide. The data sits either in the cache's IntBufferView or in its data stream at four
 * bytes per pixel. Reads start in renderTiles, which splits a region into horizontal strips small
 * enough for int-sized buffers and passes each to renderTile. renderTile fills memory-manager
 * region buffers segment by segment, maps colors through the cache palette when one is set, and
 * hands them to the PixelSink. Writes go through renderRegion.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.adapters.imaging.StreamContainer;
import com.belvovio.viewer.internal.core.adapters.imaging.exceptions.DataReadException;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.core.impl.compat.system.binary.ByteConverter2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.core.adapters.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class TileRenderer {
    /**
     * When true, a RenderError throws from its constructor; when false it is returned up to
     * TileCallback.
     */
    private final boolean throwOnError;
    private final BitmapTileCache cache;

    TileRenderer(boolean throwOnError, BitmapTileCache cache) {
        this.throwOnError = throwOnError;
        this.cache = cache;
    }

    /**
     * Wraps this renderer as a ManagedImage so a Painter can pull pixels through renderTiles.
     */
    ManagedImage asCallback() {
        return new TileCallback(this);
    }

    public RenderError renderTiles(Rectangle2 region, PixelSink output) {
        RenderError error = null;
        int pixelCount = region.getWidth() * region.getHeight();
        // Both limits matter: the int pixel count can wrap, and the byte count must not exceed
        // Integer.MAX_VALUE.
        long byteCount = (long) region.getWidth() * region.getHeight() * (Integer.SIZE / 8);

        int partCount = MathOps.min(4, region.getHeight());
        int height = region.getHeight();
        int width = region.getWidth();
        int partHeight = height;

        boolean splitNeeded = false;
        ItemList<Rectangle2> regions = new ItemList<>();

        // split into horizontal strips until one strip fits into an int array
        while (pixelCount < 0 || byteCount > 2147483647L) {
            // The first split already doubles to 8 strips. Example: 40000 × 20000 is 800,000,000
            // pixels but 3,200,000,000 bytes, so partCount becomes 8 and partHeight 2500, giving
            // 400,000,000 bytes per strip.
            splitNeeded = true;
            partCount = MathOps.min(partCount * 2, height);
            partHeight = height / partCount;
            pixelCount = width * partHeight;
            byteCount = (long) width * partHeight * (Integer.SIZE / 8);
        }

        if (splitNeeded) {
            for (int i = 0; i < partCount; i++) {
                regions.addItem(
                        new Rectangle2(region.getX(), region.getY() + (i * partHeight), width,
                                partHeight));
            }

            // Rows lost to integer division go into one extra strip: a height of 20001 over 8
            // strips of 2500 leaves a final 1-row strip.
            int extraHeight = height - (partHeight * partCount);
            if (extraHeight > 0) {
                regions.addItem(
                        new Rectangle2(region.getX(), region.getY() + (partHeight * partCount),
                                width, extraHeight));
            }
        } else {
            regions.addItem(region.copy());
        }

        Iterator iterator = regions.iterator();
        try {
            while (true) {
                if (iterator.hasNext() == false) {
                    break;
                }

                Rectangle2 item = (Rectangle2) iterator.next();
                // Strips render top to bottom; the first error stops the loop and is returned.
                RenderError curError = renderTile(item, output);
                if (curError != null) {
                    error = curError;
                    break;
                }

            }
        } finally {
            Disposable disposable = (Disposable) iterator;
            disposable.dispose();
        }

        return error;
    }

    /**
     * Writes a caller's pixel block into the cache. The region is clipped to the tile size by
     * RasterImage2.clipPixels, and pixels is read from index 0 with the clipped width as stride. A
     * full-width block is stored as one run starting at top × width; anything narrower goes row by
     * row.
     */
    public void renderRegion(Rectangle2 region, int[] pixels) {
        int width = cache.getTileWidth();
        Rectangle2 rect = RasterImage2.clipPixels(region, pixels, width, cache.getTileHeight());
        int areaLeft = rect.getLeft();
        int areaRight = rect.getRight();
        int top = rect.getTop();
        int imageWidth = rect.getWidth();
        int itemHeight = rect.getHeight();
        IntBufferView localCache = cache.getPixels();
        if (areaLeft == 0 && areaRight == width) {
            if (localCache != null) {
                IntBufferView.copyToBuffer(pixels, 0L, localCache, (long) top * imageWidth, (long) imageWidth * itemHeight);
            } else {
                int byteCount = imageWidth * itemHeight * (Integer.SIZE / 8);
                writeRegionToCache(pixels, byteCount, top, imageWidth);
            }

        } else {
            if (localCache != null) {
                // Example: with tileWidth 100, left 10 and top 5, the first row lands at int 510
                // and the next at 610.
                long srcOffset = ((long) top * width) + areaLeft;

                for (int i = 0; i < itemHeight; i++) {
                    IntBufferView.copyToBuffer(pixels, i * imageWidth, localCache, srcOffset, imageWidth);
                    srcOffset += width;
                }
            } else {
                writeRowsToCache(pixels, areaLeft, top, imageWidth, itemHeight);
            }
        }
    }

    /**
     * Replaces each pixel in place by its nearest palette color, using one NearestColorPalette
     * built per call.
     */
    private static void applyPalette(int[] pixels, Palette palette) {
        NearestColorPalette colorIndexPalette = new NearestColorPalette(palette);
        int length = pixels.length;
        for (int i = 0; i < length; i++) {
            pixels[i] = palette.getArgb32Color(colorIndexPalette.getNearestColorIndex(pixels[i]));
        }
    }

    /**
     * Reads one strip. The memory manager supplies a buffer for the region, and each segment's
     * bounds are used directly as tile coordinates. Each segment is filled from the cache,
     * recolored through the palette if set, and written to output with its top-left and
     * bottom-right points. On a read error the error is returned at once, and the finally blocks
     * still dispose the iterator and the buffer; otherwise null is returned.
     */
    private RenderError renderTile(Rectangle2 region, PixelSink output) {
        RenderError error = null;
        int imageWidth = region.getWidth();
        int imageHeight = region.getHeight();
        int pixelCount = imageWidth * imageHeight;

        error = null;
        IntBufferView localCache = cache.getCurrent().createRegionBuffer(region);
        try {
            Iterator iterator = localCache.readAll(false).iterator();
            try {
                while (true) {
                    if (iterator.hasNext() == false) {
                        break;
                    }

                    ArraySegment segment = (ArraySegment) iterator.next();
                    RenderError localError = null;
                    int areaLeft = segment.bounds.getLeft();
                    int areaTop = segment.bounds.getTop();
                    int areaHeight = segment.bounds.getHeight();
                    int areaWidth = segment.bounds.getWidth();
                    int[] pixels = segment.getInts();

                    // A segment spanning the full tile width is contiguous in the cache, so it is
                    // copied in one block from areaTop × areaWidth.
                    if (areaLeft == 0 && areaWidth == cache.getTileWidth()) {
                        if (cache.getPixels() != null) {
                            IntBufferView.copyFromBuffer(cache.getPixels(), (long) areaTop * areaWidth,
                                    pixels, 0L, (long) areaWidth * areaHeight);
                        } else {
                            int byteCount = areaWidth * areaHeight * (Integer.SIZE / 8);
                            // A one-element array serves as the out-parameter for the error.
                            RenderError[] err = {localError};
                            readRegionFromCache(pixels, byteCount, areaTop, areaWidth, err);
                            localError = err[0];
                        }
                    } else {
                        if (cache.getPixels() != null) {
                            // Narrower segments are copied row by row, stepping the cache offset
                            // by tileWidth per row.
                            long srcOffset = (long) areaTop * cache.getTileWidth() + areaLeft;
                            for (int i = 0; i < areaHeight; i++) {
                                IntBufferView.copyFromBuffer(cache.getPixels(), srcOffset, pixels, (long) i * areaWidth, areaWidth);
                                srcOffset += cache.getTileWidth();
                            }
                        } else {
                            RenderError[] err = {localError};
                            readRowsFromCache(pixels, areaLeft, areaTop, areaWidth, areaHeight, err);
                            localError = err[0];
                        }
                    }

                    if (localError != null) {
                        error = localError;
                        return error;
                    }

                    // The palette is applied after loading and before output, so the cache keeps
                    // the unmapped colors.
                    if (cache.getPalette() != null) {
                        applyPalette(pixels, cache.getPalette());
                    }

                    output.writePixels(segment.bounds, pixels, new Point2(areaLeft, areaTop),
                            new Point2(areaLeft + areaWidth, areaTop + areaHeight));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    Disposable disposable = (Disposable) iterator;
                    disposable.dispose();
                }
            }
        } finally {
            localCache.dispose();
        }

        error = null;
        return error;
    }

    /**
     * Streams a full-width block into the cache in chunks of at most 1 MiB, starting at byte
     * areaTop × areaWidth × 4. pixelArrayOffset counts bytes and is divided by four for the int
     * index. Example: 2,500,000 bytes go out as 1,048,576, 1,048,576 and 402,848.
     */
    private void writeRegionToCache(int[] pixels, int byteCount, int areaTop, int areaWidth) {
        int bufferSize = 1024 * 1024;
        byte[] buffer = new byte[MathOps.min(bufferSize, byteCount)];

        long pixelOffset = (long) areaTop * areaWidth * (Integer.SIZE / 8);
        StreamContainer dataStream = cache.getDataStreamContainer();
        dataStream.seek(pixelOffset, 0);

        int pixelArrayOffset = 0;
        while (byteCount > 0) {
            int curStep = MathOps.min(bufferSize, byteCount);
            ByteConverter2.ByteArrays.intsToBytes(pixels, pixelArrayOffset / (Integer.SIZE / 8),
                    buffer, 0, curStep);
            dataStream.write(buffer, 0, curStep);

            pixelArrayOffset += curStep;
            byteCount -= curStep;
        }
    }

    /**
     * Writes one row per seek: each row's int offset (areaTop + i) × tileWidth + areaLeft is
     * scaled by four to a byte position, e.g. tileWidth 100, areaLeft 10 and areaTop 5 put row 0
     * at byte 2040.
     */
    private void writeRowsToCache(int[] pixels, int areaLeft, int areaTop, int areaWidth, int areaHeight) {
        int byteCount = areaWidth * (Integer.SIZE / 8);
        byte[] buffer = new byte[byteCount];

        StreamContainer dataStream = cache.getDataStreamContainer();
        for (int i = 0; i < areaHeight; i++) {
            ByteConverter2.ByteArrays.intsToBytes(pixels, i * areaWidth, buffer, 0, buffer.length);
            long posOffset = ((long) (areaTop + i) * cache.getTileWidth()) + areaLeft;
            dataStream.seek(posOffset * (Integer.SIZE / 8), 0);
            dataStream.write(buffer, 0, buffer.length);
        }
    }

    /**
     * Reading counterpart of writeRegionToCache. A short read creates a severity-1 RenderError,
     * which either throws at once or is stored and ends the loop. outError[0] is written on
     * return, null on success.
     */
    private void readRegionFromCache(int[] pixels, int byteCount, int areaTop, int areaWidth, RenderError[] outError) {
        int bufferSize = 1024 * 1024;
        byte[] buffer = new byte[MathOps.min(bufferSize, byteCount)];

        long pixelOffset = (long) areaTop * areaWidth * (Integer.SIZE / 8);
        StreamContainer dataStream = cache.getDataStreamContainer();
        dataStream.seek(pixelOffset, 0);

        RenderError error = null;
        int pixelArrayOffset = 0;
        while (byteCount > 0) {
            int curStep = MathOps.min(bufferSize, byteCount);
            if (dataStream.read(buffer, 0, curStep) != curStep) {
                error = new RenderError("Cannot read the cached color data. Cannot continue execution.",
                        1, throwOnError);
                break;
            }

            ByteConverter2.ByteArrays.bytesToInts(buffer, 0, pixels, pixelArrayOffset / (Integer.SIZE / 8), curStep);

            pixelArrayOffset += curStep;
            byteCount -= curStep;
        }

        outError[0] = error;
    }

    /**
     * Row-by-row counterpart of writeRowsToCache, seeking to each row's byte position; the first
     * short read ends the loop with a severity-1 error, reported as in readRegionFromCache.
     */
    private void readRowsFromCache(int[] pixels, int areaLeft, int areaTop, int areaWidth, int areaHeight, RenderError[] outError) {
        int byteCount = areaWidth * (Integer.SIZE / 8);
        byte[] buffer = new byte[byteCount];

        StreamContainer dataStream = cache.getDataStreamContainer();
        int tileWidth = cache.getTileWidth();
        RenderError error = null;
        for (int i = 0; i < areaHeight; i++) {
            long posOffset = ((long) (areaTop + i) * tileWidth) + areaLeft;
            dataStream.seek(posOffset * (Integer.SIZE / 8), 0);
            if (dataStream.read(buffer, 0, buffer.length) != buffer.length) {
                error = new RenderError("Cannot read the cached color data. Cannot continue execution.",
                        1, throwOnError);
                break;
            }
            ByteConverter2.ByteArrays.bytesToInts(buffer, 0, pixels, i * areaWidth, buffer.length);
        }

        outError[0] = error;
    }

    /**
     * Adapter for Painter: setPixelSink renders the rectangle through renderTiles and raises any
     * returned error, so read failures surface as exceptions even when throwOnError is false.
     */
    private static class TileCallback implements ManagedImage {
        private final TileRenderer owner;

        TileCallback(TileRenderer owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isDirty() {
            return false;
        }

        @Override
        public final RawDataSettings2 getSettings() {
            throw new NotSupportedException2();
        }

        @Override
        public void setPixelSink(Rectangle2 rect, PixelSink output) {
            RenderError error = owner.renderTiles(rect, output);
            if (error != null) {
                error.raise();
            }
        }

        @Override
        public void processTo(Rectangle2 rect, RawDataSettings2 settings,
                              BytePixelSink output) {
            throw new NotSupportedException2();
        }
    }

    /**
     * Carries a read failure. Severity 1 is raised as DataReadException and any other value as
     * OutOfMemoryError; this file creates only severity 1.
     */
    public static class RenderError {
        private final String message;
        private final int severity;

        /**
         * With throwOnError true the constructor throws, so the new object is never handed back.
         */
        RenderError(String message, int severity, boolean throwOnError) {
            this.message = message;
            this.severity = severity;
            if (throwOnError) {
                raise();
            }
        }

        void raise() {
            int ERROR_LEVEL_IO = 1;
            if (severity == ERROR_LEVEL_IO) {
                throw new DataReadException(message);
            } else {
                throw new OutOfMemoryError(message);
            }
        }
    }
}
