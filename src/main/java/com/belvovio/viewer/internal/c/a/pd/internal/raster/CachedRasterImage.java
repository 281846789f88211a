/*
 * Keeps a 32-bit image's pixels in one of three backings and serves them back by rectangle.
 * allocateBuffer picks the backing: an int array, a byte array with four bytes per pixel, or a
 * stream from PixelStorage. The choice depends on PixelStorage's mode, the static cacheMode and
 * whether allocation succeeds; the image-taking constructor instead fills an int array straight
 * from the source when the storage mode is not 1. writePixels stores a rectangle into whichever
 * backing is set. The nested CachedPixelSource, installed as delegate by each constructor, reads
 * rectangles back and hands them to an ImageEncoder, converting colors through the color space
 * when one is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.BufferAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PixelCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PixelStorage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.awtimage.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * RasterImage that caches raw pixels in internal storage
 */
public final class CachedRasterImage extends RasterImage4 {
    private final int width;
    private final int height;
    /**
     * Four bytes per pixel in row-major order, encoded and decoded by PixelCodec; set only when
     * allocateBuffer falls through to it after the int array is not created.
     */
    private byte[] byteBuffer;
    /**
     * Row-major pixels at index y * width + x; writePixels and readRegion check it before
     * byteBuffer and the stream, so when it is set the other backings are not used.
     */
    private int[] pixelBuffer;
    /**
     * Equals 4 (32 / 8); every byte offset into byteBuffer or the stream is a pixel index times
     * this.
     */
    private static final int BYTES_PER_PIXEL = (Integer.SIZE / Byte.SIZE);
    /**
     * Static, so it is shared by all instances; allocateBuffer reads it when an image is built, so
     * changing it affects only allocations made afterwards.
     */
    private static int cacheMode;
    private RenderedImage sourceImage = null;

    /**
     * Create blank caching image
     *
     * @param width  Image width
     * @param height Image height
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.allocateBuffer();
        // The delegate reads the owner's fields on every call, so it sees whichever backing was
        // chosen above.
        this.setDelegate(new CachedPixelSource(this));
    }

    /**
     * Copies sourceImage, which is cast to BufferedImage, into the cache. Under PixelStorage mode
     * 1 the pixels go through writePixels into a freshly created stream; otherwise the array
     * returned by ImagePixels.fromImage becomes pixelBuffer directly, without allocateBuffer and
     * regardless of cacheMode.
     */
    public CachedRasterImage(int width, int height, RenderedImage sourceImage) {
        this.width = width;
        this.height = height;
        if (PixelStorage.getMode() == 1) {
            this.allocateBuffer();
            try {
                Rectangle2 rect = new Rectangle2(0, 0, width, height);
                writePixels(rect, ImagePixels.fromImage((BufferedImage) sourceImage, rect));
            } catch (OutOfMemoryError ex) {
                // If fetching the whole image at once runs out of memory, it is copied again in
                // horizontal bands a quarter of the height tall, the last band shrunk to what is
                // left; for height 9 the bands are 2 rows at 0, 2, 4 and 6, then 1 row at 8.
                int sectionSize = (height / 4);
                int skippedLines = 0;
                while (skippedLines < height) {
                    Rectangle2 rect = new Rectangle2(0, skippedLines, width, sectionSize);
                    writePixels(rect, ImagePixels.fromImage((BufferedImage) sourceImage, rect));
                    skippedLines += sectionSize;
                    if (skippedLines + sectionSize > height) {
                        sectionSize = height - skippedLines;
                    }
                }
            }
        } else
            this.pixelBuffer = ImagePixels.fromImage((BufferedImage) sourceImage);

        this.setDelegate(new CachedPixelSource(this));
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int mode) {
        cacheMode = mode;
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
    public int getBitDepth() {
        // Fixed at 32 because every backing holds one 32-bit int per pixel.
        return 32;
    }

    /**
     * This override and the loadPixels, stream, bit-depth, filter, clear and crop methods below
     * throw NotSupportedException4; the cache is written through writePixels and read through its
     * delegate.
     */
    @Override
    public boolean canReuseStream() {
        throw new NotSupportedException4();
    }

    public void loadPixels(int x, int y, ColorTable table) {
        throw new NotSupportedException4();
    }

    @Override
    public void writeToStream() {
        throw new NotSupportedException4();
    }

    @Override
    public void setBitDepth(int bitDepth) {
        throw new NotSupportedException4();
    }

    @Override
    public void applyFilterDefault(float filterFactor) {
        throw new NotSupportedException4();
    }

    @Override
    public final void clearRegion(Rectangle2 region) {
        throw new NotSupportedException4();
    }

    @Override
    public void crop(int x, int y, int width, int height) {
        throw new NotSupportedException4();
    }

    @Override
    protected void assignStream(Stream stream) {
        throw new NotSupportedException4();
    }

    /**
     * Stores the pixels of area, given row by row with no gaps, into the active backing after
     * validating the area against the image size. A full-width area is one contiguous run starting
     * at pixel top * width, so it is copied in one pass. A narrower area is copied row by row, the
     * destination advancing by the image width per row while the source advances by the area
     * width.
     */
    @Override
    protected void writePixels(Rectangle2 area, int[] pixels) {
        RasterImage2.validatePixelArea(area.copy(), pixels, width,
                height).validate(area);
        int left = area.getLeft();
        int right = area.getRight();
        int top = area.getTop();
        // From here on width and height are the area's; the image's are reached through this.width
        // and this.height.
        int width = area.getWidth();
        int height = area.getHeight();
        if ((left == 0) && (right == this.width)) {
            if (this.pixelBuffer != null) {
                // right equals the image width here, so top * right is the first pixel of row top;
                // e.g. top 3 on a 100-wide image starts at index 300 and copies 100 * height
                // pixels.
                System.arraycopy(pixels, 0, this.pixelBuffer, top * right, right * height);
            } else if (this.byteBuffer != null) {
                int delta = right * height;
                int position = top * right * BYTES_PER_PIXEL;
                for (int i = 0; i < delta; i++) {
                    PixelCodec.writeInt(pixels[i], this.byteBuffer, position);
                    position += BYTES_PER_PIXEL;
                }
            } else {
                // With no array backing, pixels go to the stream through a scratch buffer.
                // BufferAllocator may return less than requested, so the usable size is rounded
                // down to whole pixels, e.g. 1023 bytes gives 1020 bytes or 255 pixels, and zero
                // means not even one pixel fits.
                int totalSize = right * height * BYTES_PER_PIXEL;
                byte[] chunk = BufferAllocator.allocate((long) totalSize);
                int chunkBytes = (chunk.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (chunkBytes == 0) {
                    throw new OutOfMemoryException2(
                            "The buffer allocated is too small to continue partial saving.");
                }

                int currentIndex = 0;
                int offset = top * right * BYTES_PER_PIXEL;
                int chunkSize;
                // Each pass encodes up to chunkBytes worth of pixels into the scratch buffer and
                // writes them at the matching stream offset, so any buffer size covers the whole
                // run.
                while (totalSize > 0) {
                    chunkSize = MathHelper.min(chunkBytes, totalSize);
                    for (int i = 0; i < chunkSize; i = i + BYTES_PER_PIXEL) {
                        PixelCodec.writeInt(pixels[currentIndex++], chunk, i);
                    }
                    this.getStream().seek(offset, 0);
                    this.getStream().write(chunk, 0, chunkSize);
                    offset += chunkSize;
                    totalSize -= chunkSize;
                }
            }
        } else {
            if (this.pixelBuffer != null) {
                // Starts at pixel (left, top) and moves down one image row per area row.
                int offset = (top * this.width) + left;
                for (int i = 0; i < height; ++i) {
                    System.arraycopy(pixels, i * width, this.pixelBuffer, offset, width);
                    offset += this.width;
                }
            } else if (this.byteBuffer != null) {
                int currentPixel = 0;
                for (int y = 0; y < height; ++y) {
                    int offset = (((top + y) * this.width) + left) * BYTES_PER_PIXEL;
                    for (int x = 0; x < width; ++x) {
                        PixelCodec.writeInt(pixels[currentPixel++], this.byteBuffer, offset);
                        offset += BYTES_PER_PIXEL;
                    }
                }
            } else {
                // The scratch buffer is sized for one area row; rows are written separately
                // because they are not adjacent in the stream, and a row longer than the buffer is
                // split into several writes.
                int totalSize = width * BYTES_PER_PIXEL;
                byte[] chunk = BufferAllocator.allocate((long) totalSize);
                int chunkBytes = (chunk.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (chunkBytes == 0) {
                    throw new OutOfMemoryException2(
                            "The buffer allocated is too small to continue partial saving.");
                }

                // currentIndex runs through pixels across all rows, since the input has no gaps
                // between rows.
                int currentIndex = 0;
                for (int y = 0; y < height; ++y) {
                    final int lineWidthBytes = width * BYTES_PER_PIXEL;
                    int remainingSize = lineWidthBytes;
                    int offset = (((top + y) * this.width) + left) * BYTES_PER_PIXEL;
                    int chunkSize;
                    while (remainingSize > 0) {
                        chunkSize = MathHelper.min(remainingSize, chunkBytes);
                        for (int i = 0; i < chunkSize; i = i + BYTES_PER_PIXEL) {
                            PixelCodec.writeInt(pixels[currentIndex++], chunk, i);
                        }
                        this.getStream().seek(offset, 0);
                        this.getStream().write(chunk, 0, chunkSize);
                        offset += chunkSize;
                        remainingSize -= chunkSize;
                    }
                }
            }
        }
    }

    /**
     * Chooses the backing for a width * height image; PixelStorage mode 1 gets a stream of 4 bytes
     * per pixel. Otherwise an int array is tried, then a byte array, then a stream, each later
     * step reached only when the earlier one left its field null. The int array is attempted only
     * in REGULAR mode and the byte array only in BYTE_ARRAY mode; other modes throw
     * OutOfMemoryException2 at that step instead of allocating. An OutOfMemoryError from an
     * allocation is swallowed, leaving the field null.
     */
    private void allocateBuffer() {
        int dataSize = this.width * this.height;
        if (PixelStorage.getMode() == 1) {
            long capacity = dataSize * BYTES_PER_PIXEL;
            this.setStream(PixelStorage.createStream(capacity));
        } else {
            try {
                if (cacheMode != CacheMode.REGULAR) {
                    throw new OutOfMemoryException2();
                }
                this.pixelBuffer = new int[dataSize];
            } catch (OutOfMemoryError ignored) {
            }
            if (this.pixelBuffer == null) {
                int capacity = dataSize * BYTES_PER_PIXEL;
                try {
                    if (cacheMode != CacheMode.BYTE_ARRAY) {
                        throw new OutOfMemoryException2();
                    }
                    this.byteBuffer = new byte[capacity];
                } catch (OutOfMemoryError ignored) {
                }
                if (this.byteBuffer == null) {
                    this.setStream(PixelStorage.createStream((long) capacity));
                }
            }
        }
    }

    /**
     * Integer constants that steer allocateBuffer's choice of backing, registered with EnumBase
     * under display names; the private constructor prevents instances.
     */
    public static final class CacheMode extends EnumBase {
        public static final int REGULAR = 0;
        public static final int BYTE_ARRAY = 1;
        public static final int STREAM = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(CacheMode.class, Integer.class) {
                {
                    addValue("RegularMode", 0L);
                    addValue("ByteArrayMode", 1L);
                    addValue("StreamMode", 2L);
                }
            });
        }

        private CacheMode() {
        }
    }

    /**
     * Reads regions back out of its owner's backing for encoders; it holds no pixels itself and
     * picks the backing from the owner's fields on every call.
     */
    private static class CachedPixelSource implements PixelDataSource {
        private final CachedRasterImage owner;

        public CachedPixelSource(CachedRasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isSequential() {
            return false;
        }

        @Override
        public RenderSettings getDataSource() {
            throw new NotSupportedException4();
        }

        /**
         * Gathers the pixels of region from the owner's backing into int arrays and passes them to
         * the encoder. A region larger than ColorHelper2.getMaxPixels, when that limit is
         * positive, is refused with OutOfMemoryException2 before anything is read. Array backings
         * and partial-width regions give a single encode call covering the region; full-width
         * regions read from the stream are encoded one row at a time.
         */
        @Override
        public void readRegion(Rectangle2 region, ImageEncoder encoder) {
            int pixelsCount = region.getWidth() * region.getHeight();
            if ((ColorHelper2.getMaxPixels() > 0) && (pixelsCount > ColorHelper2.getMaxPixels())) {
                throw new OutOfMemoryException2();
            }

            int left = region.getLeft();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int width = region.getWidth();
            int height = region.getHeight();
            if ((left == 0) && (right == this.owner.width)) {
                if (this.owner.pixelBuffer != null) {
                    // A full-width region is one contiguous run of right * height pixels starting
                    // at top * right.
                    int delta = right * height;
                    int start = top * right;
                    int[] buffer;
                    // A request for the whole image hands over pixelBuffer itself without copying,
                    // unless a color space is set, because submitPixels then converts the array in
                    // place.
                    if ((start == 0) && (delta == this.owner.pixelBuffer.length)
                            && (this.owner.getColorSpace() == null)) {
                        buffer = this.owner.pixelBuffer;
                    } else {
                        // Any other run is copied into an array exactly the size of the region.
                        buffer = new int[pixelsCount];
                        System.arraycopy(this.owner.pixelBuffer, start, buffer, 0, delta);
                    }
                    submitPixels(encoder, region, buffer, region.getLocation().copy(), new Point2(right,
                            bottom));
                } else if (this.owner.byteBuffer != null) {
                    int delta = right * height;
                    int start = top * right * BYTES_PER_PIXEL;
                    int[] buffer = new int[pixelsCount];
                    for (int i = 0; i < delta; i++) {
                        buffer[i] = PixelCodec.readInt(this.owner.byteBuffer, start);
                        start += BYTES_PER_PIXEL;
                    }
                    submitPixels(encoder, region, buffer, region.getLocation().copy(), new Point2(right,
                            bottom));
                } else {
                    // Stream reads use a scratch buffer rounded down to whole pixels, as in
                    // writePixels. Decoded pixels fill a one-row array, and a row can span two
                    // chunks or one chunk can hold several rows, so count carries over between
                    // chunks.
                    int totalSize = right * height * BYTES_PER_PIXEL;
                    byte[] chunk = BufferAllocator.allocate((long) totalSize);
                    int chunkBytes = (chunk.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (chunkBytes == 0) {
                        throw new OutOfMemoryException2(
                                "The buffer allocated is too small to continue partial loading.");
                    }

                    int count = 0;
                    int offset = top * right * BYTES_PER_PIXEL;
                    int skippedLines = 0;
                    int chunkSize;
                    int[] buffer = new int[right];
                    while (totalSize > 0) {
                        chunkSize = MathHelper.min(totalSize, chunkBytes);
                        this.owner.getStream().seek(offset, 0);
                        // A read returning fewer bytes than asked stops the load with
                        // ImagingException.
                        if (this.owner.getStream().read(
                                chunk, 0, chunkSize) != chunkSize) {
                            throw new ImagingException(
                                    "Cannot read the cached color data. Cannot continue execution.");
                        }
                        // Only chunkSize bytes are valid after the read, so the decode loop uses
                        // that; a smaller final chunk also shrinks chunkBytes, but totalSize then
                        // reaches zero and the loop ends.
                        chunkBytes = chunkSize;
                        offset += chunkSize;
                        totalSize -= chunkSize;

                        for (int i = 0; i < chunkBytes; i += BYTES_PER_PIXEL) {
                            int pixel = PixelCodec.readInt(chunk, i);
                            buffer[count++] = pixel;
                            if (buffer.length == count) {
                                // Each filled row is encoded as a one-row rectangle at (left, top
                                // + skippedLines) ending at (right, same row), and a fresh array
                                // is started for the next row.
                                submitPixels(encoder, new Rectangle2(left, top + skippedLines,
                                                right, 1), buffer, new Point2(left,
                                                top + skippedLines), new Point2(
                                                right, top + skippedLines));
                                buffer = new int[right];
                                count = 0;
                                skippedLines++;
                            }
                        }
                    }
                }
            } else {
                // Partial-width regions are packed row by row into one array of width * height
                // pixels, then encoded once.
                int[] buffer = new int[pixelsCount];
                if (this.owner.pixelBuffer != null) {
                    // The source starts at (left, top) and steps one image row per region row.
                    int start = (top * this.owner.width) + left;
                    for (int y = 0; y < height; ++y) {
                        System.arraycopy(this.owner.pixelBuffer, start, buffer, (y
                                * width), width);
                        start += this.owner.width;
                    }
                } else if (this.owner.byteBuffer != null) {
                    int position = 0;
                    for (int y = 0; y < height; ++y) {
                        int start = (((top + y) * this.owner.width) + left)
                                * BYTES_PER_PIXEL;
                        for (int x = 0; x < width; ++x) {
                            int pixel = PixelCodec.readInt(this.owner.byteBuffer, start);
                            buffer[position++] = pixel;
                            start += BYTES_PER_PIXEL;
                        }
                    }
                } else {
                    // The stream path reads each region row at its own offset in one or more
                    // scratch-buffer reads; rowChunkBytes is reset per row because a short final
                    // read in the previous row shrinks it.
                    int totalSize = width * BYTES_PER_PIXEL;
                    byte[] chunk = BufferAllocator.allocate((long) totalSize);
                    int chunkBytes = (chunk.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (chunkBytes == 0) {
                        throw new OutOfMemoryException2(
                                "The buffer allocated is too small to continue partial loading.");
                    }

                    // count keeps running across rows, so row y lands at index y * width.
                    int count = 0;
                    for (int y = 0; y < height; ++y) {
                        int rowChunkBytes = chunkBytes;
                        final int lineWidthBytes = width * BYTES_PER_PIXEL;
                        int remainingSize = lineWidthBytes;
                        int start = (((top + y) * this.owner.width) + left)
                                * BYTES_PER_PIXEL;
                        int chunkSize;
                        while (remainingSize > 0) {
                            chunkSize = MathHelper.min(remainingSize, rowChunkBytes);
                            this.owner.getStream().seek(start, 0);
                            if (this.owner.getStream()
                                    .read(chunk, 0, chunkSize) != chunkSize) {
                                throw new ImagingException(
                                        "Cannot read the cached color data. Cannot continue execution.");
                            }
                            start += chunkSize;
                            remainingSize -= chunkSize;
                            rowChunkBytes = chunkSize;

                            for (int i = 0; i < rowChunkBytes; i += BYTES_PER_PIXEL) {
                                int pixel = PixelCodec.readInt(chunk, i);
                                buffer[count++] = pixel;
                            }
                        }
                    }
                }
                this.submitPixels(encoder, region, buffer, region.getLocation().copy(), new Point2(
                        right, bottom));
            }
        }

        @Override
        public void loadRegion(Rectangle2 region, RenderSettings settings,
                               ImageDecoder decoder) {
            throw new NotSupportedException4();
        }

        /**
         * Converts pixels in place when the owner has a color space, then hands them with the
         * start and end points to the encoder.
         */
        private void submitPixels(ImageEncoder encoder, Rectangle2 region, int[] pixels, Point2 startPoint,
                                  Point2 endPoint) {
            if (this.owner.getColorSpace() != null) {
                this.convertColors(pixels);
            }
            encoder.encode(region, pixels, startPoint, endPoint);
        }

        /**
         * Replaces each pixel with the table color at the index PaletteCache.lookup returns for
         * it; a new cache is built on each call, so lookups are not shared between regions or
         * rows.
         */
        private void convertColors(int[] pixels) {
            ColorTable colorTable = this.owner.getColorSpace();
            PaletteCache cache = new PaletteCache(colorTable);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = colorTable.getColor(cache.lookup(pixels[i]));
            }
        }
    }
}
