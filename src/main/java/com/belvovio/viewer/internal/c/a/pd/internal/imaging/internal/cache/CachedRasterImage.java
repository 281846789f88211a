/*
 * Keeps a 32-bit image's pixels in one of three backing stores: an int array, a byte array holding
 * four bytes per pixel, or a seekable stream with the same four-byte layout. The constructor picks
 * the store, either by passing in an int array or by calling allocateBuffer. savePixels then
 * writes rectangular regions into that store, and the nested PixelLoader reads them back for the
 * base class. Both directions use the same two paths: a single block copy when the area spans full
 * image rows from column 0, and a row-by-row copy otherwise. The static memoryMode is shared by
 * every instance and is read only when a buffer is allocated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.StreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelAreas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.CacheReadException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Provides access to image pixel data which is backed with a memory buffer, byte array, or I/O stream.
 */
public final class CachedRasterImage extends RasterImage3 {

    /**
     * Each pixel is one 32-bit int, stored in byteData or the stream as four bytes through
     * EndianBitConverter, so byte offsets are pixel offsets times four.
     */
    private static final int BYTES_PER_PIXEL = 4;

    private final int width;
    private final int height;

    // Only one of the following is used.
    private int[] pixelData;
    /**
     * Holds width*height*4 bytes when used; when both arrays are null, getStream() is the backing
     * store.
     */
    private byte[] byteData;

    /**
     * Static, so changing it affects every image allocated afterwards but not buffers that already
     * exist.
     */
    private static int memoryMode = CacheMode.REGULAR_MODE;

    /**
     * Allocates storage through allocateBuffer before attaching the loader, so the buffer exists
     * before any loading can read it.
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;

        allocateBuffer();
        setSource(new PixelLoader(this));
    }

    /**
     * The given array becomes pixelData by reference and no buffer is allocated; loading reads it
     * row-major, so it is expected to hold width*height pixels.
     */
    public CachedRasterImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;

        pixelData = pixels;
        setSource(new PixelLoader(this));
    }

    public static int getMemoryMode() {
        return CachedRasterImage.memoryMode;
    }

    public static void setMemoryMode(int memoryMode) {
        CachedRasterImage.memoryMode = memoryMode;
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
     * @return 32
     */
    @Override
    public int getBitDepth() {
        return 32;
    }

    @Override
    public boolean isStreamSeekable() {
        throw new NotImplementedException();
    }

    @Override
    public void loadRegion(int top, int height, ColorPalette2 dstPalette) {
        throw new NotImplementedException();
    }

    @Override
    public void flushStream() {
        throw new NotImplementedException();
    }

    @Override
    public void setBitDepth(int bitsPerPixel) {
        throw new NotImplementedException();
    }

    @Override
    public void setGamma(float gamma) {
        throw new NotImplementedException();
    }

    @Override
    public final void requestPixels(Rectangle2 area) {
        throw new NotImplementedException();
    }

    @Override
    public void fillRectangle(int top, int height, int width, int color) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeToStream(Stream2 stream2) {
        throw new NotImplementedException();
    }

    /**
     * Saves a region of pixel data from the specified packed pixels at the specified coordinates of the image.
     *
     * @param sourceArea Rectangle representing the area of source picture to save.
     * @param pixels     Packed pixels.
     */
    @Override
    protected void savePixels(Rectangle2 sourceArea, int[] pixels) {
        // The intersection call runs before any copying.
        PixelAreas.intersectWithPixels(sourceArea.getBounds(), pixels, this.width, this.height).writeRegion(sourceArea);

        int x = sourceArea.getX();
        int y = sourceArea.getY();
        int stride = sourceArea.getStride();
        // This local shadows the field: width is the area's width, while this.width is the image
        // width used for row offsets.
        int width = sourceArea.getWidth();
        int rows = sourceArea.getHeight();

        // A region starting at column 0 whose stride equals the image width covers whole rows, so
        // it is contiguous in the store and can be copied in one run from row y.
        if (x == 0 && stride == this.width) {
            if (this.pixelData != null) {
                System.arraycopy(pixels, 0, this.pixelData, y * stride, stride * rows);
            } else if (this.byteData != null) {
                // For example, y=3 and stride=100 start at byte (3*100)*4 = 1200 and write
                // stride*rows pixels.
                int pixels2 = stride * rows;
                int offset = (y * stride) * BYTES_PER_PIXEL;
                for (int i = 0; i < pixels2; i++) {
                    EndianBitConverter.putBytes(pixels[i], this.byteData, offset);
                    offset += BYTES_PER_PIXEL;
                }
            } else {
                int bytes = stride * rows * BYTES_PER_PIXEL;
                byte[] arr = MemoryUtils.allocateBytes((long) bytes);
                // The loop allows for allocateBytes returning less than was asked for; the usable
                // size is rounded down to whole pixels, and a size of zero would never advance the
                // loop, so it fails instead.
                int arrSize = (arr.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (arrSize == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int offset = (y * stride) * BYTES_PER_PIXEL;
                int i = 0;
                // Writes in chunks of at most arrSize bytes, for example 1000 bytes with arrSize
                // 400 gives writes of 400, 400 and 200, each one seeking to its absolute offset
                // first.
                while (bytes > 0) {
                    int curSize = MathUtils.min(arrSize, bytes);
                    for (int j = 0; j < curSize; j += BYTES_PER_PIXEL) {
                        EndianBitConverter.putBytes(pixels[i++], arr, j);
                    }
                    getStream().seek(offset, 0);
                    getStream().write(arr, 0, curSize);
                    offset += curSize;
                    bytes -= curSize;
                }
            }
        } else {
            if (this.pixelData != null) {
                // Rows of the source are packed at width pixels each, while rows in the image are
                // this.width apart, so the two indices advance by different steps.
                int index = y * this.width + x;
                for (int i = 0; i < rows; i++) {
                    System.arraycopy(pixels, i * width, this.pixelData, index, width);
                    index += this.width;
                }
            } else if (this.byteData != null) {
                int k = 0;
                for (int i = 0; i < rows; i++) {
                    // For example, x=10, y=5 and an image width of 200 give ((5+0)*200+10)*4 =
                    // 4040 bytes for the first row.
                    int offset = ((y + i) * this.width + x) * BYTES_PER_PIXEL;
                    for (int j = 0; j < width; j++) {
                        EndianBitConverter.putBytes(pixels[k++], this.byteData, offset);
                        offset += BYTES_PER_PIXEL;
                    }
                }
            } else {
                // The scratch buffer only needs one area row, because each row is seeked to
                // separately.
                int bytes = width * BYTES_PER_PIXEL;
                byte[] arr = MemoryUtils.allocateBytes((long) bytes);
                int arrSize = (arr.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (arrSize == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int k = 0;
                for (int i = 0; i < rows; i++) {
                    int offset = ((y + i) * this.width + x) * BYTES_PER_PIXEL;
                    int byteCount = bytes;
                    // Splits a row into chunks when the scratch buffer is smaller than the row; k
                    // keeps counting across rows and chunks.
                    while (byteCount > 0) {
                        int curSize = MathUtils.min(byteCount, arrSize);
                        for (int j = 0; j < curSize; j += BYTES_PER_PIXEL) {
                            EndianBitConverter.putBytes(pixels[k++], arr, j);
                        }
                        getStream().seek(offset, 0);
                        getStream().write(arr, 0, curSize);
                        offset += curSize;
                        byteCount -= curSize;
                    }
                }
            }
        }
    }

    /**
     * Allocates a new buffer to store image data. Buffer can be based on I/O stream, byte array or pixel array.
     */
    private void allocateBuffer() {
        // Tries storage in the order stream (forced by the stream cache mode), int array, byte
        // array, and finally stream as a fallback.
        int pixels = width * height;
        // mode 1 of the stream cache keeps all image data in a stream
        if (StreamCache.getMode() == 1) {
            setStream(StreamCache.allocateStream((long) (pixels * BYTES_PER_PIXEL)));
        } else {
            try {
                if (memoryMode != CacheMode.REGULAR_MODE) {
                    throw new OutOfMemoryException();
                }

                // An OutOfMemoryError from this allocation is caught and swallowed, which leaves
                // pixelData null and moves on to the byte array attempt.
                pixelData = new int[pixels];
            } catch (OutOfMemoryError ex) {
            }
            if (pixelData == null) {
                int bytes = pixels * BYTES_PER_PIXEL;
                try {
                    if (memoryMode != CacheMode.BYTE_ARRAY_MODE) {
                        throw new OutOfMemoryException();
                    }

                    byteData = new byte[bytes];
                } catch (OutOfMemoryError ex) {
                }
                // When neither array could be used, the image data lives in a stream of
                // width*height*4 bytes.
                if (byteData == null) {
                    setStream(StreamCache.allocateStream((long) bytes));
                }
            }
        }
    }

    /**
     * Supplies pixels back to the base class by reading whichever store the parent uses; it reads
     * the parent's private fields directly and keeps no state of its own.
     */
    private static class PixelLoader implements ImageSource {
        private final CachedRasterImage parent;

        public PixelLoader(CachedRasterImage parent) {
            this.parent = parent;
        }

        @Override
        public boolean isCancelled() {
            // Loading is never reported as cancelled.
            return false;
        }

        @Override
        public PixelData getDataSource() {
            throw new NotImplementedException();
        }

        /**
         * Gets the region of pixel data loaded for the specified rectangle of the image
         * and passes it to the callback.
         *
         * @param sourceArea Rectangle representing the area of source picture to load.
         * @param callback   Loaded frame callback.
         */
        @Override
        public void loadPixels(Rectangle2 sourceArea, FrameWriteCallback callback) {
            int pixelsCount = sourceArea.getWidth() * sourceArea.getHeight();
            // A maximum of zero or less disables the limit; otherwise a request with more pixels
            // than the maximum fails before the output array is allocated.
            if ((ColorUtils.getMaxPixels() > 0) && (pixelsCount > ColorUtils.getMaxPixels())) {
                throw new OutOfMemoryException();
            }

            int x = sourceArea.getX();
            int y = sourceArea.getY();
            int stride = sourceArea.getStride();
            int bufferHeight = sourceArea.getBufferHeight();
            int width = sourceArea.getWidth();
            int rows = sourceArea.getHeight();
            // The output is packed at the area's width per row, pixelsCount in total, whichever
            // store it is read from.
            int[] pixels = new int[pixelsCount];
            // Same contiguity test as savePixels, so a full-row region is read in a single run
            // starting at y*stride.
            if (x == 0 && stride == parent.width) {
                if (parent.pixelData != null) {
                    System.arraycopy(parent.pixelData, y * stride, pixels, 0, stride * rows);
                } else if (parent.byteData != null) {
                    int pixels2 = stride * rows;
                    int offset = (y * stride) * BYTES_PER_PIXEL;
                    for (int i = 0; i < pixels2; i++) {
                        pixels[i] = EndianBitConverter.readInt32(parent.byteData, offset);
                        offset += BYTES_PER_PIXEL;
                    }
                } else {
                    // Reads in chunks no larger than the scratch buffer; a short read means the
                    // stream holds less than the layout implies, and it fails rather than
                    // returning partly filled pixels.
                    int bytes = stride * rows * BYTES_PER_PIXEL;
                    byte[] arr = MemoryUtils.allocateBytes((long) bytes);
                    int arrSize = (arr.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (arrSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int offset = (y * stride) * BYTES_PER_PIXEL;
                    int i = 0;
                    while (bytes > 0) {
                        int curSize = MathUtils.min(bytes, arrSize);
                        parent.getStream().seek(offset, 0);
                        if (parent.getStream().read(arr, 0, curSize) != curSize) {
                            throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                        }
                        offset += curSize;
                        bytes -= curSize;
                        for (int j = 0; j < curSize; j += BYTES_PER_PIXEL) {
                            int pixel = EndianBitConverter.readInt32(arr, j);
                            pixels[i++] = pixel;
                        }
                    }
                }
            } else {
                // Copies one image row segment of width pixels per area row, with rows in the
                // source this.width apart.
                if (parent.pixelData != null) {
                    int index = y * parent.width + x;
                    for (int i = 0; i < rows; i++) {
                        System.arraycopy(parent.pixelData, index, pixels, i * width, width);
                        index += parent.width;
                    }
                } else if (parent.byteData != null) {
                    int k = 0;
                    for (int i = 0; i < rows; i++) {
                        int offset = ((y + i) * parent.width + x) * BYTES_PER_PIXEL;
                        for (int j = 0; j < width; j++) {
                            int pixel = EndianBitConverter.readInt32(parent.byteData, offset);
                            pixels[k++] = pixel;
                            offset += BYTES_PER_PIXEL;
                        }
                    }
                } else {
                    // Each area row is seeked to on its own and read in chunks; byteCount is reset
                    // for every row.
                    int bytes = width * BYTES_PER_PIXEL;
                    byte[] arr = MemoryUtils.allocateBytes((long) bytes);
                    int arrSize = (arr.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (arrSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int byteCount = bytes;
                    int k = 0;
                    for (int i = 0; i < rows; i++) {
                        int offset = ((y + i) * parent.width + x) * BYTES_PER_PIXEL;
                        byteCount = bytes;
                        while (byteCount > 0) {
                            int curSize = MathUtils.min(byteCount, arrSize);
                            parent.getStream().seek(offset, 0);
                            if (parent.getStream().read(arr, 0, curSize) != curSize) {
                                throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            offset += curSize;
                            byteCount -= curSize;
                            for (int j = 0; j < curSize; j += BYTES_PER_PIXEL) {
                                int pixel = EndianBitConverter.readInt32(arr, j);
                                pixels[k++] = pixel;
                            }
                        }
                    }
                }
            }
            // Only images with a palette are transformed; otherwise the raw stored values are
            // passed on unchanged.
            if (parent.getPalette() != null) {
                applyColorTransform(pixels);
            }
            // Hands on the area bounds, the loaded pixels, the pixel format of the area and the
            // stride and buffer height as a Point2.
            callback.writeFrame(sourceArea.getBounds(), pixels, sourceArea.getPixelData().getFormat(), new Point2(stride, bufferHeight));
        }

        @Override
        public void copyRegion(Rectangle2 targetArea, PixelData sourceData, PixelDataWriter copyData) {
            throw new NotImplementedException();
        }

        /**
         * Performs preprocessing color transform for pixels if the current {@link RasterImage3} has a palette.
         * The array of source pixels will be entirely replaced with processed ones.
         *
         * @param pixels Array of pixels to transform.
         */
        private void applyColorTransform(int[] pixels) {
            // Each pixel is replaced in place by the palette color at the index that PaletteLookup
            // returns for it, so the output holds only palette colors.
            ColorPalette2 palette = parent.getPalette();
            PaletteLookup lookup = new PaletteLookup(palette);
            for (int i = 0; i < pixels.length; i++) {
                int colorIndex = lookup.findIndex(pixels[i]);
                int color = palette.getColor(colorIndex);
                pixels[i] = color;
            }
        }
    }

    /**
     * Integer constants for the memory modes, used as the values of memoryMode; the private
     * constructor prevents instances.
     */
    public static final class CacheMode extends EnumBase {

        public static final int REGULAR_MODE = 0;

        public static final int BYTE_ARRAY_MODE = 1;

        public static final int STREAM_MODE = 2;

        static {
            // Registers the three constants with EnumBase under display names, with values
            // matching the int fields.
            EnumBase.register(new ConstantEnumBuilder(CacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);
                }
            });
        }

        private CacheMode() {
        }
    }
}
