/*
 * Holds a width×height image of 32-bit ARGB pixels in one of three backings, chosen at
 * construction: an int array, a byte array with four bytes per pixel, or a scratch stream set on
 * the base class. savePixels writes a rectangle of packed pixels into whichever backing exists.
 * The nested RowLoader is installed as the pixel source by both constructors; it reads a rectangle
 * back the same way, optionally remaps its colors, and hands it to an ImageDataSink. Both paths
 * test intBuffer, then byteBuffer, then use the stream, with the same row-major layout. The static
 * cacheMode is shared by every instance and is read only when a buffer is allocated.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.raster;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.imaging.exceptions.DataFormatException;
import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.image.PixelValidator;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.RasterUtil;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.ScratchStreams;
import com.belvovio.viewer.internal.core.api.imaging.internal.loading.ColorPalette2;
import com.belvovio.viewer.internal.core.api.imaging.internal.loading.ImageDataSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.loading.PixelSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.loading.PixelSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class PixelCache extends RasterImage3 {
    /**
     * Size of one stored pixel in byteBuffer and in the stream. Every byte offset in this class is
     * a pixel offset times this value.
     */
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Static and shared by all instances. allocateBuffer reads it, so changing it only affects
     * caches constructed later. Values follow CacheMode.
     */
    private static int cacheMode = 0;

    private final int width;
    private final int height;
    /**
     * allocateBuffer sets at most one of intBuffer and byteBuffer. When both are null, the pixels
     * live in the base class stream.
     */
    private int[] intBuffer;
    private byte[] byteBuffer;

    /**
     * Allocates a fresh backing according to the current cacheMode and the ScratchStreams mode
     * before installing the RowLoader.
     */
    public PixelCache(int width, int height) {
        this.width = width;
        this.height = height;
        allocateBuffer();
        setSource(new RowLoader(this));
    }

    /**
     * Adopts the caller's array reference as the int backing without allocating. The array must
     * therefore hold width*height pixels in row-major order, and writes through either reference
     * are shared.
     */
    public PixelCache(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        this.intBuffer = data;

        setSource(new RowLoader(this));
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int value) {
        cacheMode = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * 32 bits per pixel, matching the four bytes of BYTES_PER_PIXEL.
     */
    @Override
    public int getPixelSize() {
        return 32;
    }

    @Override
    public boolean canWriteInPlace() {
        throw new NotImplementedException();
    }

    @Override
    public void readRegion(int sourceX, int sourceY, ColorPalette2 outPalette) {
        throw new NotImplementedException();
    }

    @Override
    public void flush() {
        throw new NotImplementedException();
    }

    @Override
    public void setRowColor(int rgb) {
        throw new NotImplementedException();
    }

    @Override
    public void applyGamma(float gamma) {
        throw new NotImplementedException();
    }

    @Override
    public final void fillRectangle(Rectangle2 rect) {
        throw new NotImplementedException();
    }

    @Override
    public void cropTo(int x, int y, int width, int height) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeStream(Stream2 s) {
        throw new NotImplementedException();
    }

    /**
     * Checks the area against the image bounds through PixelValidator before any index arithmetic.
     * argb is read as the area's pixels row by row, with areaWidth pixels per row.
     */
    @Override
    protected void savePixels(Rectangle2 area, int[] argb) {
        PixelValidator.validatePixels(area.copy(), argb, width, height).checkRange(area);

        int areaLeft = area.getLeft();
        int areaRight = area.getRight();
        int areaTop = area.getTop();
        int areaWidth = area.getWidth();
        int areaHeight = area.getHeight();

        // A full-width area is one contiguous run in row-major order, so it is copied in a single
        // block starting at pixel areaTop*width. With width 100 and an area starting at row 10
        // with height 5, that is 500 pixels from offset 1000, or from byte 4000.
        if (areaLeft == 0 && areaRight == width) {
            if (intBuffer != null) {
                System.arraycopy(argb, 0, intBuffer, areaTop * areaRight, areaRight * areaHeight);
            } else if (byteBuffer != null) {
                // flush buffer to byteBuffer
                for (int i = 0, index = areaTop * areaRight * BYTES_PER_PIXEL, count = areaRight * areaHeight; i < count; i++) {
                    BigEndianConverter.writeInt32(argb[i], byteBuffer, index);
                    index += BYTES_PER_PIXEL;
                }
            } else {
                // Stream backing: MemoryHelper.allocateBytes may return less than requested. The
                // chunk size is therefore its length rounded down to whole pixels, which keeps
                // every pixel inside one chunk. A buffer under 4 bytes cannot hold a single pixel,
                // so saving aborts.
                int bytesToWrite = areaRight * areaHeight * BYTES_PER_PIXEL;
                byte[] buffer = MemoryHelper.allocateBytes(bytesToWrite);
                int maxBytesToReadAtOnce = (buffer.length / 4) * 4;
                if (maxBytesToReadAtOnce == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int position = areaTop * areaRight * BYTES_PER_PIXEL;

                int readIndex = 0;
                int bytesToWriteAtOnce;
                // Each chunk is encoded into the scratch buffer from offset 0 and then written at
                // its absolute byte position after a seek. The stream position left by earlier
                // calls therefore does not matter.
                while (bytesToWrite > 0) {
                    bytesToWriteAtOnce = MathHelper.Min(maxBytesToReadAtOnce, bytesToWrite);
                    for (int i = 0; i < bytesToWriteAtOnce; i += BYTES_PER_PIXEL) {
                        BigEndianConverter.writeInt32(argb[readIndex++], buffer, i);
                    }

                    getStream().seek(position, 0);
                    getStream().write(buffer, 0, bytesToWriteAtOnce);

                    position += bytesToWriteAtOnce;
                    bytesToWrite -= bytesToWriteAtOnce;
                }
            }
        } else {
            // A partial-width area is written row by row. Source rows are areaWidth pixels apart
            // in argb; target rows are width pixels apart.
            if (intBuffer != null) {
                int index = areaTop * (width) + areaLeft;
                for (int h = 0; h < areaHeight; h++) {
                    System.arraycopy(argb, h * areaWidth, intBuffer, index, areaWidth);
                    index += width;
                }
            } else if (byteBuffer != null) {
                for (int h = 0, index = 0; h < areaHeight; h++) {
                    // Byte offset of the row start. With width 100, areaLeft 20 and areaTop 10,
                    // row 0 begins at (10*100+20)*4 = 4080.
                    int bufferIndex = ((areaTop + h) * width + areaLeft) * BYTES_PER_PIXEL;

                    for (int w = 0; w < areaWidth; w++) {
                        BigEndianConverter.writeInt32(argb[index++], byteBuffer, bufferIndex);
                        bufferIndex += BYTES_PER_PIXEL;
                    }
                }
            } else {
                int bytesToWrite = areaWidth * BYTES_PER_PIXEL;
                byte[] buffer = MemoryHelper.allocateBytes(bytesToWrite);
                int maxBytesToReadAtOnce = (buffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (maxBytesToReadAtOnce == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                // index runs across all rows of argb. absoluteIndex restarts at each row's offset
                // in the stream, and bytesToWrite is reset to one row's bytes.
                for (int h = 0, index = 0; h < areaHeight; h++) {
                    int absoluteIndex = ((areaTop + h) * width + areaLeft) * BYTES_PER_PIXEL;

                    bytesToWrite = areaWidth * BYTES_PER_PIXEL;
                    int bytesToWriteAtOnce;

                    while (bytesToWrite > 0) {
                        bytesToWriteAtOnce = MathHelper.Min(bytesToWrite, maxBytesToReadAtOnce);
                        for (int i = 0; i < bytesToWriteAtOnce; i += BYTES_PER_PIXEL) {
                            BigEndianConverter.writeInt32(argb[index++], buffer, i);
                        }
                        getStream().seek(absoluteIndex, 0);
                        getStream().write(buffer, 0, bytesToWriteAtOnce);

                        absoluteIndex += bytesToWriteAtOnce;
                        bytesToWrite -= bytesToWriteAtOnce;
                    }
                }
            }
        }
    }

    /**
     * Chooses the backing for a new cache. When ScratchStreams reports allocation mode 1, the
     * stream is used and no array is tried.
     */
    private void allocateBuffer() {
        int numberOfPixels = width * height;
        if (ScratchStreams.getAllocationMode() == 1) {
            setStream(ScratchStreams.allocate(numberOfPixels * BYTES_PER_PIXEL));
            return;
        }

        // try an int array first, then a byte array, then fall back to a scratch stream
        try {
            // Any cacheMode other than REGULAR_MODE raises OutOfMemoryException here instead of
            // allocating the int array. A real OutOfMemoryError from the allocation is swallowed,
            // which leaves intBuffer null.
            if (cacheMode != CacheMode.REGULAR_MODE) {
                throw new OutOfMemoryException();
            }

            intBuffer = new int[numberOfPixels];
        } catch (OutOfMemoryError outOfMemoryError) {
        }

        if (intBuffer == null) {
            // Same size in bytes as the stream path; for example, a 1000×1000 image needs
            // 4,000,000 bytes.
            int bufferSize = numberOfPixels * BYTES_PER_PIXEL;

            try {
                // The byte array is attempted only in BYTE_ARRAY_MODE. Any other mode raises
                // OutOfMemoryException here.
                if (cacheMode != CacheMode.BYTE_ARRAY_MODE) {
                    throw new OutOfMemoryException();
                }
                byteBuffer = new byte[bufferSize];
            } catch (OutOfMemoryError outOfMemoryError) {
            }

            // Reached with both arrays null. The stream then becomes the only backing, sized to
            // hold every pixel.
            if (byteBuffer == null) {
                setStream(ScratchStreams.allocate(bufferSize));
            }
        }
    }

    /**
     * PixelSource that serves reads from its owner's backing. It keeps no pixel state of its own
     * and reads the owner's fields directly on each call.
     */
    private static class RowLoader implements PixelSource {
        private final PixelCache owner;

        public RowLoader(PixelCache owner) {
            this.owner = owner;
        }

        @Override
        public boolean isCached() {
            return false;
        }

        @Override
        public ImageSettings getSettings() {
            throw new NotImplementedException();
        }

        @Override
        public void requestPixels(Rectangle2 area, ImageDataSink sink) {
            // A positive RasterUtil.getMaxPixels() caps the size of one request; zero or less
            // means there is no cap. The check runs before the result array is allocated.
            int pixelCount = area.getWidth() * area.getHeight();
            if (RasterUtil.getMaxPixels() > 0 && pixelCount > RasterUtil.getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int areaLeft = area.getLeft();
            int areaRight = area.getRight();
            int areaTop = area.getTop();
            int areaBottom = area.getBottom();
            int areaWidth = area.getWidth();
            int areaHeight = area.getHeight();

            int[] data = new int[pixelCount];
            // Mirrors savePixels: the same three backings and the same full-width and row-by-row
            // cases, so the offsets computed here match those used when writing.
            if (areaLeft == 0 && areaRight == owner.width) {
                if (owner.intBuffer != null) {
                    System.arraycopy(owner.intBuffer, areaTop * areaRight, data, 0, areaRight * areaHeight);
                } else if (owner.byteBuffer != null) {
                    for (int i = 0, index = areaTop * areaRight * BYTES_PER_PIXEL, count = areaRight * areaHeight; i < count; i++) {
                        data[i] = BigEndianConverter.readInt32(owner.byteBuffer, index);
                        index += BYTES_PER_PIXEL;
                    }
                } else {
                    // Stream read: each chunk is read at its absolute position and must come back
                    // complete. Otherwise DataFormatException stops the load rather than returning
                    // partly filled pixels.
                    int bytesToWrite = areaRight * areaHeight * BYTES_PER_PIXEL;
                    byte[] buffer = MemoryHelper.allocateBytes(bytesToWrite);
                    int maxBytesToReadAtOnce = (buffer.length / 4) * 4;

                    if (maxBytesToReadAtOnce == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int position = areaTop * areaRight * BYTES_PER_PIXEL;

                    int index = 0;
                    int bytesToWriteAtOnce;
                    int bytesToReadAtOnce = maxBytesToReadAtOnce;
                    while (bytesToWrite > 0) {
                        bytesToWriteAtOnce = MathHelper.Min(bytesToWrite, bytesToReadAtOnce);

                        owner.getStream().seek(position, 0);
                        if (owner.getStream().read(buffer, 0, bytesToWriteAtOnce) != bytesToWriteAtOnce) {
                            throw new DataFormatException("Cannot read the cached color data. Cannot continue execution.");
                        }

                        // The decode loop uses the size of the chunk just read, so a short final
                        // chunk decodes only its own pixels.
                        bytesToReadAtOnce = bytesToWriteAtOnce;
                        position += bytesToWriteAtOnce;
                        bytesToWrite -= bytesToWriteAtOnce;
                        for (int i = 0; i < bytesToReadAtOnce; i += BYTES_PER_PIXEL) {
                            data[index++] = BigEndianConverter.readInt32(buffer, i);
                        }
                    }
                }
            } else {
                if (owner.intBuffer != null) {
                    int index = areaTop * (owner.width) + areaLeft;
                    for (int h = 0; h < areaHeight; h++) {
                        System.arraycopy(owner.intBuffer, index, data, h * areaWidth, areaWidth);
                        index += owner.width;
                    }
                } else if (owner.byteBuffer != null) {
                    for (int h = 0, index = 0; h < areaHeight; h++) {
                        int bufferIndex = ((areaTop + h) * owner.width + areaLeft) * BYTES_PER_PIXEL;

                        for (int w = 0; w < areaWidth; w++) {
                            data[index++] = BigEndianConverter.readInt32(owner.byteBuffer, bufferIndex);
                            bufferIndex += BYTES_PER_PIXEL;
                        }
                    }
                } else {
                    int bytesToWrite = areaWidth * BYTES_PER_PIXEL;
                    byte[] buffer = MemoryHelper.allocateBytes(bytesToWrite);
                    int maxBytesToReadAtOnce = (buffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (maxBytesToReadAtOnce == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int index = 0;
                    for (int h = 0; h < areaHeight; h++) {
                        // bytesToReadAtOnce restarts at the full chunk size for each row, because
                        // the previous row may have ended on a shorter chunk.
                        int bytesToReadAtOnce = maxBytesToReadAtOnce;
                        int absoluteIndex = ((areaTop + h) * owner.width + areaLeft) * BYTES_PER_PIXEL;
                        bytesToWrite = areaWidth * BYTES_PER_PIXEL;
                        int bytesToWriteAtOnce;

                        while (bytesToWrite > 0) {
                            bytesToWriteAtOnce = MathHelper.Min(bytesToWrite, bytesToReadAtOnce);
                            owner.getStream().seek(absoluteIndex, 0);
                            if (owner.getStream().read(buffer, 0, bytesToWriteAtOnce) != bytesToWriteAtOnce) {
                                throw new DataFormatException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            absoluteIndex += bytesToWriteAtOnce;
                            bytesToWrite -= bytesToWriteAtOnce;
                            bytesToReadAtOnce = bytesToWriteAtOnce;
                            for (int i = 0; i < bytesToReadAtOnce; i += BYTES_PER_PIXEL) {
                                data[index++] = BigEndianConverter.readInt32(buffer, i);
                            }
                        }
                    }
                }
            }

            // When the owner has a color space, pixels are remapped after reading and before the
            // sink sees them. Without one, the stored values pass through unchanged.
            if (owner.getColorSpace() != null) {
                remapColors(data);
            }

            // The sink receives the area, its top-left location, and a point at the area's right
            // and bottom edges. The area and location are passed as copy() results.
            sink.writePixels(area.copy(), data, area.getLocation().copy(), new Point2(areaRight, areaBottom));
        }

        @Override
        public void requestRawData(Rectangle2 area, ImageSettings desiredSettings, PixelSink sink) {
            throw new NotImplementedException();
        }

        /**
         * Builds one CachedPalette per request from the owner's color space. It then replaces each
         * pixel with the color space's color at the index that lookup returns for that pixel.
         */
        private void remapColors(int[] data) {
            ColorPalette2 converterPalette = owner.getColorSpace();
            CachedPalette cachedPalette = new CachedPalette(converterPalette);
            for (int i = 0; i < data.length; i++) {
                data[i] = converterPalette.getColor(cachedPalette.lookup(data[i]));
            }
        }
    }

    /**
     * Named values for the static cacheMode. The static block registers each constant with
     * EnumBase under a display name and the same number as its int field, so the two sets of
     * values must stay in step.
     */
    public static final class CacheMode extends EnumBase {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        private CacheMode() {
        }

        static {
            register(new PlainEnumInfo(CacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);
                }
            });
        }
    }
}
