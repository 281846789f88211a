/*
 * Stores the pixels of a width-by-height raster, one int each, in one of three places chosen when
 * the raster is built: an int array, a byte array with four bytes per pixel, or a cache stream.
 * Every path uses the same row-major layout, with pixel (x, y) at index y * width + x, or at byte
 * offset four times that. renderRegion copies a region's pixels into the store, and the nested
 * loader's encode reads a region back, maps it through the palette when one is set, and passes it
 * to a ColorTransform. Regions that span the full width move as one run and narrower ones move row
 * by row, while stream access goes through a scratch buffer in whole-pixel chunks.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.caching;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.core.BaseRecord;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorHelper2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.core.ConditionalOperand;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.core.LayoutContext;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.core.PaintFill;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.core.PathOperation;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RasterSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwBaseException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Raster that keeps its pixels in an int array, a byte array or a cache stream.
 */

public final class CachedRaster extends Renderer {

    /**
     * Gates the in-memory stores in allocateBuffer: the int array is attempted only when this is 0
     * and the byte array only when it is 1, otherwise OutOfMemoryException2 is thrown in place of
     * that allocation. It is private and assigned only here, so it stays 0.
     */
    private static int allocationMode = 0;

    private static class CachedRasterLoader implements StreamEncoder {
        private final CachedRaster owner;

        public CachedRasterLoader(CachedRaster owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public ConditionalOperand getState() {
            throw new NotImplementedException2();
        }

        /**
         * Builds a destWidth by destHeight array of the pixels starting at (left, top), from
         * intBuffer if set, else byteBuffer, else the cache stream, then converts it through the
         * palette and hands it to the transform.
         */
        @Override
        public void encode(ColorModelSource adapter, ColorTransform transform) {
            int dataArraySize = adapter.getDestWidth() * adapter.getDestHeight();
            // A positive ColorHelper2 counter caps the pixel count of one request, and zero or
            // less disables the check: with a counter of 1,000,000, a 2000 by 1000 destination
            // (2,000,000 pixels) is refused before any array is allocated.
            if (ColorHelper2.getCounter() > 0 && dataArraySize > ColorHelper2.getCounter()) {
                throw new OutOfMemoryException2();
            }

            int left = adapter.getLeft();
            int width = adapter.getWidth();
            int top = adapter.getTop();
            int height = adapter.getHeight();
            int destWidth = adapter.getDestWidth();
            int destHeight = adapter.getDestHeight();

            int[] data = new int[dataArraySize];

            // A region starting at column 0 and spanning the whole raster width has adjacent rows,
            // so it is one run from pixel top * width; for a raster 100 wide with top 10 and five
            // rows, that is 500 ints from index 1000.
            if (left == 0 && width == owner.width) {
                if (owner.intBuffer != null) {
                    System.arraycopy(owner.intBuffer, top * width, data, 0, width * destHeight);
                } else if (owner.byteBuffer != null) {
                    int imageSize = width * destHeight;
                    // Four bytes per pixel, so in that example reading starts at byte 4000.
                    int dataIndex = (top * width) * 4;
                    for (int bufIndex = 0; bufIndex < imageSize; bufIndex++) {
                        data[bufIndex] = LayoutContext.readInt(owner.byteBuffer, dataIndex);
                        dataIndex += 4;
                    }
                } else {
                    int imageSize = width * destHeight * 4;
                    // The scratch buffer may come back smaller than asked, so its usable size is
                    // rounded down to whole pixels (1023 bytes gives 1020), and a buffer under
                    // four bytes leaves zero, which is rejected.
                    final byte[] buffer = PathOperation.allocate(imageSize);
                    int bufSize = buffer.length / 4 * 4;
                    if (bufSize == 0) {
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");
                    }

                    int srcIndex = (top * width) * 4;
                    int dataIndex = 0;
                    int chunkSize;
                    // Each pass seeks to the next unread byte and reads one chunk; a short read
                    // fails the load rather than leaving part of the array at zero. imageSize and
                    // bufSize are multiples of four, so every chunk holds whole pixels.
                    while (imageSize > 0) {
                        chunkSize = MathOps.min(imageSize, bufSize);
                        owner.getCacheStream().seek(srcIndex, 0);
                        if (owner.getCacheStream().read(buffer, 0, chunkSize) != chunkSize) {
                            throw new LzwBaseException("Cannot read the cached color data. Cannot continue execution.");
                        }
                        // chunkSize never exceeds bufSize, so this only shrinks the limit on the
                        // final chunk.
                        bufSize = chunkSize;
                        srcIndex += chunkSize;
                        imageSize -= chunkSize;
                        for (int offset = 0; offset < bufSize; offset += 4) {
                            int val = LayoutContext.readInt(buffer, offset);
                            data[dataIndex++] = val;
                        }
                    }
                }
            } else {
                // Narrower regions: the store's rows are owner.width pixels apart while the output
                // rows are destWidth apart, so the two positions advance by different amounts.
                if (owner.intBuffer != null) {
                    final int imageOffset = top * owner.width + left;
                    int position = imageOffset;
                    int dataIndex = 0;

                    for (int y = 0; y < destHeight; y++) {
                        System.arraycopy(owner.intBuffer, position, data, dataIndex, destWidth);
                        position += owner.width;
                        dataIndex += destWidth;
                    }

                } else if (owner.byteBuffer != null) {
                    int dataIndex = 0;
                    int x, y;
                    for (y = 0; y < destHeight; y++) {
                        // Byte offset of row top + y: raster width 100, top 10, left 20 and y 0
                        // give (1000 + 20) * 4 = 4080.
                        int bufIndex = ((top + y) * owner.width + left) * 4;
                        for (x = 0; x < destWidth; x++) {
                            int val = LayoutContext.readInt(owner.byteBuffer, bufIndex);
                            data[dataIndex++] = val;
                            bufIndex += 4;
                        }
                    }
                } else {
                    final int rowSize = destWidth * 4;
                    final byte[] bufRow = PathOperation.allocate(rowSize);
                    int bufSize = bufRow.length / 4 * 4;
                    if (bufSize == 0) {
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");
                    }

                    int dataIndex = 0;
                    int chunkSize2;
                    for (int y = 0; y < destHeight; y++) {
                        // Reset for each row so that a short last chunk of the previous row does
                        // not shrink this row's chunks; each row needs its own seek because rows
                        // are not adjacent in the stream.
                        chunkSize2 = bufSize;
                        int srcIndex = ((top + y) * owner.width + left) * 4;
                        int imageSize = rowSize;
                        int chunkSize;
                        while (imageSize > 0) {
                            chunkSize = MathOps.min(imageSize, chunkSize2);
                            owner.getCacheStream().seek(srcIndex, 0);
                            if (owner.getCacheStream().read(bufRow, 0, chunkSize) != chunkSize) {
                                throw new LzwBaseException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            srcIndex += chunkSize;
                            imageSize -= chunkSize;
                            chunkSize2 = chunkSize;
                            for (int offset = 0; offset < chunkSize2; offset += 4) {
                                int val = LayoutContext.readInt(bufRow, offset);
                                data[dataIndex++] = val;
                            }
                        }
                    }
                }
            }

            // Palette mapping runs after reading, so all three store paths return converted
            // pixels.
            if (owner.getColorPalette() != null) {
                convertColors(data);
            }

            transform.apply(adapter.getArea(), data, adapter.getSettings().getMode(), new Point2(width, height));
        }

        @Override
        public void encodeBlock(ColorModelSource adapter, ConditionalOperand container, ScanlineFilter postFilter) {
            throw new NotImplementedException2();
        }

        /**
         * Replaces each color with its match from the owner's palette.
         *
         * @param data The data.
         */
        private void convertColors(int[] data) {
            PixelTable draftPal = owner.getColorPalette();
            // One BaseRecord built from the palette maps each pixel to an index that getColor
            // turns back into a color; the array is changed in place.
            final BaseRecord conversion = new BaseRecord(draftPal);

            for (int i = 0; i < data.length; i++) {
                data[i] = draftPal.getColor(conversion.map(data[i]));
            }
        }
    }

    private final int width;
    private final int height;
    /**
     * allocateBuffer sets at most one of these two arrays, and with both null the pixels live in
     * the cache stream.
     */
    private int[] intBuffer;
    private byte[] byteBuffer;

    /**
     * Initializes a new instance of the {@link CachedRaster} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public CachedRaster(int width, int height) {
        this.width = width;
        this.height = height;
        // Throws OutOfMemoryException2 for negative or oversized dimensions before any loader
        // exists.
        allocateBuffer();
        setLoader(new CachedRasterLoader(this));
    }

    /**
     * Initializes a new instance of the {@link CachedRaster} class.
     * It accepts a user provided buffer for data caching.
     *
     * @param width  The width.
     * @param height The height.
     * @param buffer The color buffer. It will NOT be initialized with default values.
     */
    public CachedRaster(int width, int height, int[] buffer) {
        this.width = width;
        this.height = height;
        // The caller's array becomes the store without allocateBuffer, so no size check runs; its
        // length has to cover width * height pixels for the indexes used by renderRegion and
        // encode.
        this.intBuffer = buffer;
        setLoader(new CachedRasterLoader(this));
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
    public boolean isRewindable() {
        throw new NotImplementedException2();
    }

    @Override
    public void reset() {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeTo(OutputSink stream) {
        throw new NotImplementedException2();
    }

    /**
     * Writes data into the store for the adapter's region, with the same layout and three store
     * paths as the loader's encode.
     */
    @Override
    protected void renderRegion(ColorModelSource adapter, int[] data) {
        // Runs first, so the copy below stores data as it stands after RasterSource has been
        // applied to the adapter.
        RasterSource.create(adapter.getArea(), data, this.width, this.height).apply(adapter);

        int left = adapter.getLeft();
        // This local width is the region width and shadows the field; this.width remains the row
        // stride.
        int width = adapter.getWidth();
        int top = adapter.getTop();
        int srcWidth = adapter.getDestWidth();
        int srcHeight = adapter.getDestHeight();

        if (left == 0 && width == this.width) {
            if (this.intBuffer != null) {
                System.arraycopy(data, 0, this.intBuffer, top * width, width * srcHeight);
            } else if (this.byteBuffer != null) {
                int imageSize = width * srcHeight;
                int dataIndex = (top * width) * 4;
                for (int bufIndex = 0; bufIndex < imageSize; bufIndex++) {
                    LayoutContext.writeInt(data[bufIndex], this.byteBuffer, dataIndex);
                    dataIndex += 4;
                }
            } else {
                int imageSize = width * srcHeight * 4;
                final byte[] buffer = PathOperation.allocate(imageSize);
                // A buffer too small for one pixel stops the save.
                int bufSize = buffer.length / 4 * 4;
                if (bufSize == 0) {
                    throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");
                }

                int destIndex = (top * width) * 4;
                int dataIndex = 0;
                int chunkSize;
                // Each pass packs up to bufSize bytes of pixels, then seeks and writes them;
                // 10,000 bytes with a 4096-byte buffer go out as 4096, 4096 and 1808.
                while (imageSize > 0) {
                    chunkSize = MathOps.min(bufSize, imageSize);
                    for (int offset = 0; offset < chunkSize; offset += 4) {
                        LayoutContext.writeInt(data[dataIndex++], buffer, offset);
                    }
                    getCacheStream().seek(destIndex, 0);
                    getCacheStream().write(buffer, 0, chunkSize);
                    destIndex += chunkSize;
                    imageSize -= chunkSize;
                }
            }
        } else {
            if (this.intBuffer != null) {
                final int imageOffset = top * this.width + left;
                int position = imageOffset;
                int dataIndex = 0;
                for (int y = 0; y < srcHeight; y++) {
                    System.arraycopy(data, dataIndex, this.intBuffer, position, srcWidth);
                    position += this.width;
                    dataIndex += srcWidth;
                }

            } else if (this.byteBuffer != null) {
                int dataIndex = 0;
                int x, y;
                for (y = 0; y < srcHeight; y++) {
                    int bufIndex = ((top + y) * this.width + left) * 4;
                    for (x = 0; x < srcWidth; x++) {
                        LayoutContext.writeInt(data[dataIndex++], this.byteBuffer, bufIndex);
                        bufIndex += 4;
                    }
                }
            } else {
                final int rowSize = srcWidth * 4;
                final byte[] bufRow = PathOperation.allocate(rowSize);
                int bufSize = bufRow.length / 4 * 4;
                if (bufSize == 0) {
                    throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");
                }

                int dataIndex = 0;
                for (int y = 0; y < srcHeight; y++) {
                    int destIndex = ((top + y) * this.width + left) * 4;
                    int imageSize = rowSize;
                    int chunkSize;
                    while (imageSize > 0) {
                        chunkSize = MathOps.min(imageSize, bufSize);
                        for (int offset = 0; offset < chunkSize; offset += 4) {
                            LayoutContext.writeInt(data[dataIndex++], bufRow, offset);
                        }
                        getCacheStream().seek(destIndex, 0);
                        getCacheStream().write(bufRow, 0, chunkSize);
                        destIndex += chunkSize;
                        imageSize -= chunkSize;
                    }
                }
            }
        }
    }


    /**
     * In cache mode 1 the pixels go straight to a stream; otherwise the int array, the byte array
     * and a stream are tried in turn. An OutOfMemoryError from an array allocation is swallowed
     * and leaves that field null, which moves on to the next option.
     */
    private void allocateBuffer() {
        long pixelCount = (long) this.width * this.height;
        // The product is computed as a long so it cannot overflow before the check: 50,000 by
        // 50,000 is 2,500,000,000 pixels, above Integer.MAX_VALUE, and is rejected.
        if (this.width < 0 || this.height < 0 || pixelCount > Integer.MAX_VALUE) {
            throw new OutOfMemoryException2("The image size is too large to allocate.");
        }
        int cntPixels = (int) pixelCount;
        if (PaintFill.getCacheMode() == 1) {
            setCacheStream(PaintFill.createStream(byteCount(cntPixels)));
        } else {
            try {
                if (allocationMode != 0) {
                    throw new OutOfMemoryException2();
                }
                this.intBuffer = new int[cntPixels];
            } catch (OutOfMemoryError e1) {
            }

            if (this.intBuffer == null) {
                int cntBytes = byteCount(cntPixels);
                try {
                    if (allocationMode != 1) {
                        throw new OutOfMemoryException2();
                    }
                    this.byteBuffer = new byte[cntBytes];
                } catch (OutOfMemoryError e1) {
                }

                if (this.byteBuffer == null) {
                    setCacheStream(PaintFill.createStream(cntBytes));
                }
            }
        }
    }

    /**
     * At four bytes per pixel, 600,000,000 pixels (30,000 by 20,000) pass the pixel check but need
     * 2,400,000,000 bytes and are rejected here.
     */
    private static int byteCount(int cntPixels) {
        long cntBytes = (long) cntPixels * 4;
        if (cntBytes > Integer.MAX_VALUE) {
            throw new OutOfMemoryException2("The image size is too large to allocate.");
        }
        return (int) cntBytes;
    }
}
