/*
 * Keeps an image's pixels in one of three stores: an int array, a byte array with four big-endian
 * bytes per pixel, or a cache stream reached through getState. allocateBuffer picks the store at
 * construction, and storePixels writes a rectangle of pixels into whichever store exists. The
 * nested CacheLoader, installed as the image source, reads a rectangle back out, applies the
 * palette when one is set and passes the pixels to a LineProcessor. Both directions split on
 * whether the rectangle spans full rows. Full-width rows form one contiguous run, while narrower
 * rectangles need one copy per row at a stride of the image width.
 */
package com.belvovio.viewer.internal.c.a.n.internal.raster;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.ImageProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.IndexMapCache;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.TieredStreamAllocator;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

public final class CachedRasterImage extends com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2 {
    // 0 permits the int buffer, 1 permits the byte buffer.
    private static int storageMode;
    /**
     * Image size in pixels; every store holds width5 * height5 pixels in row-major order.
     */
    private final int width5;
    private final int height5;
    private int[] intBuffer;
    private byte[] byteBuffer;

    /**
     * Creates new instance.
     *
     * @param width  Width of the image.
     * @param height Height of the image.
     */
    public CachedRasterImage(int width, int height) {
        this.width5 = width;
        this.height5 = height;
        allocateBuffer();
        setSource(new CacheLoader(this));
    }

    /**
     * Uses the caller's array as the store, so the caller and this image share the pixels; the
     * array length is not checked against width * height.
     */
    public CachedRasterImage(int width, int height, int[] intBuffer) {
        this.width5 = width;
        this.height5 = height;
        this.intBuffer = intBuffer;
        setSource(new CacheLoader(this));
    }

    @Override
    public int getWidth() {
        return this.width5;
    }

    @Override
    public int getHeight() {
        return this.height5;
    }

    @Override
    public boolean isBusy() {
        throw new NotImplementedException();
    }

    @Override
    public void resetState() {
        throw new NotImplementedException();
    }

    @Override
    protected void renderInto(ByteStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void storePixels(Rectangle2 area, int[] pixels) {
        // area is overwritten with the result of ImageProcessor.checkPixelArea, so the bounds read
        // below come from that call rather than from the caller's rectangle.
        ImageProcessor.checkPixelArea(area.duplicate(), pixels, this.width5, this.height5).copyTo(area);
        int left = area.getLeft();
        final int right = area.getRight();
        final int top = area.getTop();
        // These locals shadow the fields and hold the rectangle's size; this.width5 stays the
        // image row stride.
        final int width5 = area.getWidth();
        final int height5 = area.getHeight();
        // A rectangle that does not span whole rows is copied one row at a time.
        if (left != 0 || right != this.width5) {

            if (this.intBuffer != null) {
                // Start of the rectangle's first row; each step adds the image width to reach the
                // next row.
                int dest = top * this.width5 + left;
                for (int y = 0; y < height5; y++) {
                    System.arraycopy(pixels, y * width5, this.intBuffer, dest, width5);
                    dest += this.width5;
                }

            } else if (this.byteBuffer != null) {
                int pos = 0;
                for (int y = 0; y < height5; y++) {
                    // Byte offset of the row start at four bytes per pixel. Example: image width
                    // 100, top 2 and left 5 give (2*100+5)*4 = 820.
                    int dstBase = ((top + y) * this.width5 + left) * 4;
                    for (int x = 0; x < width5; x++) {
                        BigEndianConverter.writeInt(pixels[pos++], this.byteBuffer, dstBase);
                        dstBase += 4;
                    }
                }

            } else {
                final int rowCount = width5 * 4;
                byte[] rowBuffer = BufferUtils.allocate(rowCount);
                // Rounded down to whole pixels so a chunk never splits a pixel. A buffer under
                // four bytes leaves nothing to write with, hence the exception. Example: a
                // 400-byte row with a 256-byte buffer is written as 256 and then 144 bytes.
                int maxBufferSize = rowBuffer.length / 4 * 4;
                if (maxBufferSize == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int pos = 0;
                for (int y = 0; y < height5; y++) {
                    int currentRow = ((top + y) * this.width5 + left) * 4;
                    int remaining = rowCount;
                    while (remaining > 0) {
                        int chunkSize = MathUtils.minInt(remaining, maxBufferSize);
                        for (int x = 0; x < chunkSize; x += 4) {
                            BigEndianConverter.writeInt(pixels[pos++], rowBuffer, x);
                        }

                        // Each chunk is written at its own byte offset, so the stream position
                        // left by earlier calls does not affect where pixels land.
                        getState().seek(currentRow, 0);
                        getState().write(rowBuffer, 0, chunkSize);
                        currentRow += chunkSize;
                        remaining -= chunkSize;
                    }
                }
            }

        } else {
            // Here right equals the image width, so the rectangle is height5 full rows: one
            // contiguous run of right * height5 pixels starting at pixel top * right.
            int rowLength = right * height5;

            if (this.intBuffer != null) {
                System.arraycopy(pixels, 0, this.intBuffer, top * right, rowLength);
            } else {

                if (this.byteBuffer != null) {
                    int index = top * right * 4;
                    for (int i = 0; i < rowLength; i++) {
                        BigEndianConverter.writeInt(pixels[i], this.byteBuffer, index);
                        index += 4;
                    }

                } else {

                    final int totalBytes = rowLength * 4;
                    byte[] rowBuffer = BufferUtils.allocate(totalBytes);
                    int maxBufferSize = rowBuffer.length / 4 * 4;
                    if (maxBufferSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                    }

                    int currentRow = top * right * 4;
                    int pos = 0;
                    int remaining = totalBytes;
                    while (remaining > 0) {
                        int chunkSize = MathUtils.minInt(maxBufferSize, remaining);
                        for (int x = 0; x < chunkSize; x += 4) {
                            BigEndianConverter.writeInt(pixels[pos++], rowBuffer, x);
                        }

                        getState().seek(currentRow, 0);
                        getState().write(rowBuffer, 0, chunkSize);
                        currentRow += chunkSize;
                        remaining -= chunkSize;
                    }
                }
            }
        }
    }

    private void allocateBuffer() {
        final int size = this.width5 * this.height5;
        // Mode 1 of TieredStreamAllocator skips both arrays and keeps the pixels in a stream of
        // four bytes per pixel.
        if (TieredStreamAllocator.getMode() == 1) {
            setCacheStream(TieredStreamAllocator.allocate(size * 4));
            return;
        }

        // An OutOfMemoryError from the allocation is caught and leaves intBuffer null, so the next
        // store is tried.
        try {
            if (storageMode != 0) {
                throw new OutOfMemoryException();
            }
            this.intBuffer = new int[size];
        } catch (java.lang.OutOfMemoryError ignored) {
        }

        if (this.intBuffer == null) {
            try {
                // The byte array is only attempted when storageMode is 1.
                if (storageMode != 1) {
                    throw new OutOfMemoryException();
                }
                this.byteBuffer = new byte[size * 4];
            } catch (java.lang.OutOfMemoryError ignored) {
            }

            // fall back to a stream-backed cache.
            if (this.byteBuffer == null) {
                // Reached when neither array was created; the pixels then go through the cache
                // stream with the same four-byte layout.
                setCacheStream(TieredStreamAllocator.allocate(size * 4));
            }
        }
    }

    /**
     * Cache loader
     */
    private static class CacheLoader implements ExtendedRenderer {
        /**
         * Gives the static loader access to the owner's private stores, palette and cache stream.
         */
        private final CachedRasterImage owner;

        /**
         * Instantiates new loader.
         *
         * @param owner Image instance owner.
         */
        public CacheLoader(CachedRasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public RawDataSettings2 getInfo() {
            throw new NotImplementedException();
        }

        @Override
        public void drawWith(Rectangle2 area, LineProcessor processor) {
            final int length = area.getWidth() * area.getHeight();
            // A positive PixelBufferFactory.getMaxPixels caps the rectangle size, since one int
            // per pixel is allocated below; a value of 0 or less means no cap.
            if (PixelBufferFactory.getMaxPixels() > 0 && length > PixelBufferFactory.getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int[] buffer;
            int left = area.getLeft();
            final int right = area.getRight();
            final int top = area.getTop();
            final int bottom = area.getBottom();
            final int height = area.getHeight();
            final int width = area.getWidth();
            buffer = new int[length];

            // Mirrors storePixels: rectangles narrower than the image are read row by row at the
            // image-width stride.
            if (left != 0 || right != this.owner.width5) {
                if (this.owner.intBuffer != null) {
                    int index = top * this.owner.width5 + left;
                    for (int i = 0; i < height; i++) {
                        System.arraycopy(this.owner.intBuffer, index, buffer, i * width, width);
                        index += this.owner.width5;
                    }

                } else if (this.owner.byteBuffer != null) {
                    int bufPtr = 0;
                    for (int i = 0; i < height; i++) {
                        int bufferIndex = ((top + i) * this.owner.width5 + left) * 4;
                        for (int j = 0; j < width; j++) {
                            int val = BigEndianConverter.readInt(this.owner.byteBuffer, bufferIndex);
                            buffer[bufPtr++] = val;
                            bufferIndex += 4;
                        }
                    }

                } else {
                    final int rowCount = width * 4;
                    byte[] rowBuffer = BufferUtils.allocate(rowCount);
                    int maxBufferSize = rowBuffer.length / 4 * 4;
                    if (maxBufferSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int bufPtr = 0;
                    for (int i = 0; i < height; i++) {
                        int chunkSize = maxBufferSize;
                        int pos = ((top + i) * this.owner.width5 + left) * 4;
                        int remaining = rowCount;
                        while (remaining > 0) {
                            chunkSize = MathUtils.minInt(remaining, chunkSize);
                            this.owner.getState().seek(pos, 0);
                            // A short read means the stream holds fewer bytes than the image
                            // needs, and it is treated as a format error rather than returning
                            // partial pixels.
                            if (this.owner.getState().read(rowBuffer, 0, chunkSize) != chunkSize) {
                                throw new ImageFormatException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            pos += chunkSize;
                            remaining -= chunkSize;
                            for (int k = 0; k < chunkSize; k += 4) {
                                int val = BigEndianConverter.readInt(rowBuffer, k);
                                buffer[bufPtr++] = val;
                            }

                        }

                    }

                }

            } else {

                int rowLength = right * height;
                if (this.owner.intBuffer != null) {
                    int index = top * right;
                    // A whole-image read with no palette hands over the backing int array itself
                    // instead of a copy, so a processor that writes to it changes the image. With
                    // a palette a copy is needed, because applyPalette rewrites the buffer in
                    // place and would overwrite the stored pixels.
                    if (index == 0 && rowLength == this.owner.intBuffer.length && this.owner.getPalette() == null) {
                        buffer = this.owner.intBuffer;
                    } else {
                        System.arraycopy(this.owner.intBuffer, index, buffer, 0, rowLength);
                    }

                } else {

                    if (this.owner.byteBuffer != null) {
                        int index = top * right * 4;
                        for (int i = 0; i < rowLength; i++) {
                            int val = BigEndianConverter.readInt(this.owner.byteBuffer, index);
                            buffer[i] = val;
                            index += 4;
                        }

                    } else {

                        final int totalBytes = rowLength * 4;
                        byte[] rowBuffer = BufferUtils.allocate(totalBytes);
                        int maxBufferSize = rowBuffer.length / 4 * 4;
                        if (maxBufferSize == 0) {
                            throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                        }

                        int pos = top * right * 4;
                        int bufPtr = 0;
                        int chunkSize = maxBufferSize;
                        int remaining = totalBytes;
                        while (remaining > 0) {
                            chunkSize = MathUtils.minInt(remaining, chunkSize);
                            this.owner.getState().seek(pos, 0);
                            if (this.owner.getState().read(rowBuffer, 0, chunkSize) != chunkSize) {
                                throw new ImageFormatException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            pos += chunkSize;
                            remaining -= chunkSize;
                            for (int k = 0; k < chunkSize; k += 4) {
                                int val = BigEndianConverter.readInt(rowBuffer, k);
                                buffer[bufPtr++] = val;
                            }

                        }

                    }
                }
            }

            // apply palette, if needed
            if (this.owner.getPalette() != null) {
                applyPalette(buffer);
            }

            // The end point passed is the rectangle's right and bottom edge; the rectangle and its
            // location are passed as copies.
            processor.process(area.duplicate(), buffer, area.getLocation().copy(), new Point2(right, bottom));
        }

        @Override
        public void prepare(Rectangle2 area, RawDataSettings2 outputSettings, RowRenderer processor) {
            throw new NotImplementedException();
        }

        /**
         * Each pixel value is replaced in place by colorMap.indexOf applied to the IndexMapCache
         * lookup of that value; one cache is built per call and reused for every pixel.
         */
        private void applyPalette(int[] data) {
            final ColorTable colorMap = this.owner.getPalette();
            IndexMapCache cache = new IndexMapCache(colorMap);
            for (int i = 0; i < data.length; i++) {
                int col = data[i];
                data[i] = colorMap.indexOf(cache.lookup(col));
            }
        }
    }
}
