/*
 * Holds a raster's 32-bit pixel values in one of three stores: an int array, a byte array using
 * four bytes per pixel, or a seekable stream from StreamAllocator. writePixelData stores a
 * rectangle of pixels into whichever store exists. The nested loader reads a rectangle back from
 * the same store, remaps it through the color model if one is set, and hands it to a RowDecoder.
 * Both sides locate pixel (x, y) at element y*width+x, or at byte offset (y*width+x)*4 through
 * ByteConverter2. Pending-state and stream-writing operations throw NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster;

import com.belvovio.viewer.internal.components.graphics.engine.array.errors.LimitExceededException;
import com.belvovio.viewer.internal.components.graphics.engine.array.errors.NotSupportedException2;
import com.belvovio.viewer.internal.components.graphics.engine.array.io.SeekableStream;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.StateException;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterSource;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamAllocator;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;

public final class CachedRaster extends RasterImage2 {

    private final int width;
    private final int height;
    /**
     * At most one of byteBuffer and pixelBuffer is set; when both are null, the pixels live in the
     * stream installed with setStream.
     */
    private byte[] byteBuffer;
    private int[] pixelBuffer;

    // selects which in-memory buffer kind allocateBuffer may use
    private static int storageMode;

    public CachedRaster(int width, int height) {
        this.width = width;
        this.height = height;

        // Storage is chosen before the loader is registered, so the loader reads whichever store
        // allocateBuffer picked.
        this.allocateBuffer();
        this.setSource(new CachedPixelLoader(this));
    }

    public CachedRaster(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        // The given array itself becomes the pixel store and allocateBuffer is not called, so
        // writes through writePixelData show up in the caller's array.
        this.pixelBuffer = pixels;
        this.setSource(new CachedPixelLoader(this));
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean isPending() {
        throw new NotSupportedException2();
    }

    @Override
    public void flushPending() {
        throw new NotSupportedException2();
    }

    @Override
    protected void writeStream(SeekableStream stream) {
        throw new NotSupportedException2();
    }

    @Override
    protected void writePixelData(Rectangle2 region, int[] pixels) {
        int offset;
        int partSize;
        byte[] data;
        int i;
        int byteLength;
        // The region is clipped against the raster through a copy, and the clipped bounds are
        // copied back into region, so every later bound comes from the clipped area.
        RasterSource.clipPixelRegion(region.copy(), pixels, this.width, this.height).copyTo(region);
        int pixelIndex;
        int left = region.getLeft();
        int right = region.getRight();
        int top = region.getTop();
        int areaWidth = region.getWidth();
        int areaHeight = region.getHeight();
        // A full-width region covers whole rows, so its pixels form one contiguous run starting at
        // top*width; right equals width in this branch.
        if (left == 0 && right == this.width) {
            if (this.pixelBuffer != null) {
                System.arraycopy(pixels, 0, this.pixelBuffer, top * right, right * areaHeight);
            } else if (this.byteBuffer != null) {
                int count = right * areaHeight;
                // Each pixel takes four bytes: with top 3 on a 10-wide raster, writing starts at
                // byte 3*10*4 = 120.
                offset = top * right * 4;
                for (i = 0; i < count; i++, offset = offset + 4) {
                    ByteConverter2.writeInt(pixels[i], this.byteBuffer, offset);
                }
            } else {
                byteLength = right * areaHeight * 4;
                data = ByteArrayUtils.allocate(byteLength);
                // The scratch size is rounded down to whole pixels: a 10-byte buffer gives 8,
                // which holds two pixels per chunk; fewer than 4 bytes cannot hold one pixel.
                i = data.length / 4 * 4;
                if (i == 0)
                    throw new LimitExceededException("The buffer allocated is too small to continue partial saving.");
                offset = top * right * 4;
                pixelIndex = 0;
                // Each pass fills at most i bytes, writes them to the stream at the running
                // offset, then advances offset and reduces byteLength by the chunk size until the
                // run is written.
                for ( ; byteLength > 0; byteLength -= partSize, offset += partSize) {
                    partSize = MathUtils.min(i, byteLength);
                    for (int k = 0; k < partSize; k += 4) {
                        ByteConverter2.writeInt(pixels[pixelIndex++], data, k);
                    }
                    getStream().seek(offset, 0);
                    getStream().write(data, 0, partSize);
                }
            }
        } else if (this.pixelBuffer != null) {
            // Rows of a partial-width region are not contiguous, so each row starts at
            // top*width+left and the next one is width further on: width 100, top 2, left 5 begins
            // at 205.
            offset = top * this.width + left;
            for (i = 0; i < areaHeight; i++, offset += this.width) {
                System.arraycopy(pixels, i * areaWidth, this.pixelBuffer, offset, areaWidth);
            }
        } else if (this.byteBuffer != null) {
            pixelIndex = 0;
            for (int j = 0; j < areaHeight; j++) {
                // Same row layout in bytes; in the example above, the first row starts at 205*4 =
                // 820.
                int currentUnit = ((top + j) * this.width + left) * 4;
                for (int k = 0; k < areaWidth; currentUnit = currentUnit + 4, k++) {
                    ByteConverter2.writeInt(pixels[pixelIndex++], this.byteBuffer, currentUnit);
                }
            }
        } else {
            // The stream case works row by row and splits each row into chunks of at most i bytes.
            // pixelIndex keeps counting across rows because pixels holds the rows one after
            // another with no gaps.
            byteLength = areaWidth * 4;
            data = ByteArrayUtils.allocate(byteLength);
            i = data.length / 4 * 4;
            if (i == 0)
                throw new LimitExceededException("The buffer allocated is too small to continue partial saving.");
            pixelIndex = 0;
            int j;
            for (int k = 0; k < areaHeight; ++k) {
                j = byteLength;
                int l = ((top + k) * this.width + left) * 4;
                while (j > 0) {
                    partSize = MathUtils.min(j, i);
                    for (int m = 0; m < partSize; m += 4) {
                        ByteConverter2.writeInt(pixels[pixelIndex++], data, m);
                    }
                    getStream().seek(l, 0);
                    getStream().write(data, 0, partSize);
                    l += partSize;
                    j -= partSize;
                }
            }
        }
    }

    /**
     * In StreamAllocator mode 1 the whole raster goes to a stream. Otherwise an int array is tried
     * first, then a byte array, then a stream, and each later kind is tried only while the earlier
     * buffer is still null. Only an OutOfMemoryError from an array allocation is caught here; it
     * leaves that field null and moves on to the next kind.
     */
    private void allocateBuffer() {
        int area = this.width * this.height;
        if (StreamAllocator.getMode() == 1) {
            setStream(StreamAllocator.allocate(area * 4));
        } else {
  
            try {
                if (CachedRaster.storageMode != 0)
                    throw new LimitExceededException();
                this.pixelBuffer = new int[area];
            } catch (OutOfMemoryError ex) {
                // fall back to the next buffer kind
            }

            if (this.pixelBuffer == null) {
                // Byte size of the whole raster at four bytes per pixel, used for both the byte
                // array and the stream.
                int disposed = area * 4;

                try {
                    if (CachedRaster.storageMode != 1)
                        throw new LimitExceededException();
                    this.byteBuffer = new byte[disposed];
                } catch (OutOfMemoryError ex) {
                    // fall back to a stream
                }

                if (this.byteBuffer == null)
                    setStream(StreamAllocator.allocate(disposed));
            }
        }
    }

    /**
     * Reader side of the raster, registered as its source by both constructors; only decodeScan
     * does work, and the other members report not ready or throw NotSupportedException2.
     */
    private static class CachedPixelLoader implements ScanDecoder {
        private final CachedRaster raster;

        public CachedPixelLoader(CachedRaster raster) {
            this.raster = raster;
        }

        @Override
        public RawDataSettings2 getOutput() {
            throw new NotSupportedException2();
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void prepare(Rectangle2 region, RawDataSettings2 rawDataSettings, RowWriter writer) {
            throw new NotSupportedException2();
        }

        @Override
        public void decodeScan(Rectangle2 region, RowDecoder decoder) {
            int RCount;
            int k;
            int i;
            int j;
            int n1;
            int n2;
            int n3;
            byte[] arr1;
            int number1;
            int n4;
            int varOffset;
            int area = region.getWidth() * region.getHeight();
            // When ColorUtils.getDefaultAlpha() is positive, it caps the pixel count of one
            // request; a larger region throws before the result array is allocated.
            if (ColorUtils.getDefaultAlpha() > 0
                    && area > ColorUtils.getDefaultAlpha())
                throw new LimitExceededException();
            int left = region.getLeft();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int areaHeight = region.getHeight();
            int areaWidth = region.getWidth();
            int[] result = new int[area];
            // Reads use the same three stores and offsets as writePixelData; result is filled row
            // after row with no gaps.
            if (left == 0 && right == this.raster.width) {
                if (this.raster.pixelBuffer != null) {
                    System.arraycopy(this.raster.pixelBuffer, top * right, result, 0, right * areaHeight);
                } else if (this.raster.byteBuffer != null) {
                    int count = right * areaHeight;
                    k = top * right * 4;
                    for (int index = 0; index < count; index++) {
                        int num1 = ByteConverter2.readInt(this.raster.byteBuffer, k);
                        result[index] = num1;
                        k = k + 4;
                    }
                } else {
                    RCount = 0;
                    k = right * areaHeight * 4;
                    byte[] arr = ByteArrayUtils.allocate(k);
                    // The chunk size is rounded down to whole pixels, as on the write side; a
                    // short read throws StateException.
                    i = arr.length / 4 * 4;
                    if (i == 0)
                        throw new LimitExceededException(
                                "The buffer allocated is too small to continue partial loading.");
                    for (j = top * right * 4; k > 0; j = j + n1) {
                        n1 = MathUtils.min(k, i);
                        this.raster.getStream().seek(j, 0);
                        if (this.raster.getStream().read(arr, 0, n1) != n1)
                            throw new StateException("Cannot read the cached color data. Cannot continue execution.");
                        n2 = 0;
                        // i is narrowed to the bytes just read so the inner loop decodes exactly
                        // that chunk; it only shrinks on the last, shorter chunk, because min(k,
                        // i) is below i only when k is.
                        i = n1;
                        while (n2 < i) {
                            int num1 = ByteConverter2.readInt(arr, n2);
                            result[RCount] = num1;
                            RCount = RCount + 1;
                            n2 = n2 + 4;
                        }
                        k = k - n1;
                    }
                }
            } else if (this.raster.pixelBuffer != null) {
                j = top * this.raster.width + left;
                for (int row = 0; row < areaHeight; row = row + 1) {
                    System.arraycopy(this.raster.pixelBuffer, j, result, (row * areaWidth), areaWidth);
                    j = j + this.raster.width;
                }
            } else if (this.raster.byteBuffer != null) {
                int index = 0;
                for (int row = 0; row < areaHeight; row = row + 1) {
                    j = ((top + row) * this.raster.width + left) * 4;
                    for (int column = 0; column < areaWidth; column = column + 1) {
                        int num1 = ByteConverter2.readInt(this.raster.byteBuffer, j);
                        result[index] = num1;
                        j = j + 4;
                        index = index + 1;
                    }
                }
            } else {
                j = 0;
                RCount = areaWidth * 4;
                arr1 = ByteArrayUtils.allocate(RCount);
                i = arr1.length / 4 * 4;
                if (i == 0)
                    throw new LimitExceededException(
                            "The buffer allocated is too small to continue partial loading.");
                int value;
                for (n2 = 0; n2 < areaHeight; ++n2) {
                    n4 = i;
                    // Byte offset of this row in the stream; number1 counts the row's bytes still
                    // to read, and n4, reset to i for each row, is the chunk limit.
                    n1 = ((top + n2) * this.raster.width + left) * 4;
                    number1 = RCount;
                    while (number1 > 0) {
                        n3 = MathUtils.min(number1, n4);
                        this.raster.getStream().seek(n1, 0);
                        if (this.raster.getStream().read(arr1, 0, n3) != n3)
                            throw new StateException("Cannot read the cached color data. Cannot continue execution.");
                        n1 += n3;
                        number1 -= n3;
                        // n4 becomes the size of the chunk just read so the decode loop covers
                        // only those bytes; it can only drop on a row's final chunk.
                        n4 = n3;
                        for (varOffset = 0; varOffset < n4; varOffset = varOffset + 4) {
                            value = ByteConverter2.readInt(arr1, varOffset);
                            result[j++] = value;
                        }
                    }
                }
            }

            // With a color model set, the pixels are remapped in place before they are handed on.
            if (this.raster.getColorModel() != null)
                this.remapToPalette(result);

            // The decoder receives a copy of the region, the pixels, a copy of the region's size,
            // and the region's right and bottom edges as a point.
            decoder.decodeRow(region.copy(), result, region.getSize().copy(), new Point2(right, bottom));
        }

        /**
         * Each pixel is turned into an index through a ColorIndexCache built from the palette,
         * then replaced by the palette's lookupInverse of that index; a new cache is built on
         * every call.
         */
        private void remapToPalette(int[] pixels) {
            QuantTable colorPalette = this.raster.getColorModel();
            ColorIndexCache indexCache = new ColorIndexCache(colorPalette);
            for (int k = 0; k < pixels.length; k++) {
                int rgb = pixels[k];
                int index = indexCache.getIndex(rgb);
                pixels[k] = colorPalette.lookupInverse(index);
            }
        }
    }
}
