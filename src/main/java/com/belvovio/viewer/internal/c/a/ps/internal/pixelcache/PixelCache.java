/*
 * Stores a fixed-size image of 32-bit pixels in one of three backings chosen at construction: an
 * int array, a byte array holding four big-endian bytes per pixel, or a temporary cache stream.
 * storePixels copies a rectangle of packed ints into the backing. The nested RowLoader, installed
 * as the pixel source by both constructors, copies a rectangle back out. It maps the pixels
 * through the owner's palette when one is set and passes them to a PixelLoader. Both directions
 * branch alike: rectangles spanning whole rows are moved as one contiguous run, others row by row
 * using the image width as stride, and stream access goes through a bounded buffer in whole-pixel
 * chunks. Most other image operations throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelcache;

import com.belvovio.viewer.internal.external.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.external.imaging.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.external.imaging.ps.internal.drawing2.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteOrderConverter;
import com.belvovio.viewer.internal.external.imaging.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.external.imaging.ps.internal.drawing2.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.external.imaging.ps.internal.drawing2.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.TempStreamFactory;
import com.belvovio.viewer.internal.external.imaging.ps.internal.errors.CacheReadException;
import com.belvovio.viewer.internal.external.imaging.ps.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.external.imaging.ps.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.external.imaging.ps.internal.raster.PixelLoader;
import com.belvovio.viewer.internal.external.imaging.ps.internal.raster.PixelSource;
import com.belvovio.viewer.internal.external.imaging.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.external.imaging.ps.runtime.drawing.ImageSource;

public final class PixelCache extends RasterImage2 {
    /**
     * Holds the int values accepted by setMemoryMode; the static block registers their names with
     * EnumBase, and the private constructor keeps other classes from creating instances.
     */
    public static final class CacheMode extends EnumBase {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        static {
            EnumBase.register(new EnumBase.ConstantEntry(CacheMode.class, Integer.class) {
                {

                    this.addConstant("RegularMode", 0L);
                    this.addConstant("ByteArrayMode", 1L);
                    this.addConstant("StreamMode", 2L);
                }
            });
        }

        private CacheMode() {
        }
    }

    /**
     * Width times height times this gives the byte size of the byte-array and stream backings.
     */
    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Shared by every PixelCache and read by allocateBuffer, so a change affects only caches
     * constructed afterwards; its default of 0 equals REGULAR_MODE.
     */
    private static int memoryMode;

    private final int width;
    private final int height;
    /**
     * byteData and intData are alternatives: allocateBuffer sets at most one of them, and when
     * both are null the pixels live in the cache stream.
     */
    private byte[] byteData;
    private int[] intData;


    public PixelCache(int width, int height) {
        this.width = width;
        this.height = height;
        this.allocateBuffer();
        this.setSource(new RowLoader(this));
    }

    /**
     * Uses the given array itself as the int backing, with no allocation or copy, so it is
     * expected to hold width * height pixels row by row, and later stores write into the caller's
     * array.
     */
    public PixelCache(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        this.intData = data;
        this.setSource(new RowLoader(this));
    }

    public static int getMemoryMode() {
        return memoryMode;
    }

    public static void setMemoryMode(int value) {
        memoryMode = value;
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
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, ColorPalette2 palette) {
        throw new NotImplementedException();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void adjust(int value) {
        throw new NotImplementedException();
    }

    @Override
    public void setScaleDefault(float height) {
        throw new NotImplementedException();
    }

    @Override
    public final void setRegion(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    @Override
    public void cropRegion(int width, int height, int offsetX, int offsetY) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveTo(ImageSource imageSource) {
        throw new NotImplementedException();
    }

    @Override
    protected void storePixels(Rectangle2 rect, int[] pixels) {
        ImageBase.createChecker(rect.getRectangle(), pixels, this.width, this.height).check(rect);

        int offX = rect.getLeft();
        // rectW holds the right edge, not the width; the test below compares it with the image
        // width to detect whole-row rectangles, where it then equals this.width and serves as the
        // row stride.
        int rectW = rect.getRight();
        int offY = rect.getTop();

        int areaW = rect.getWidth();
        int areaH = rect.getHeight();

        // Whole rows are stored as one contiguous block.
        if (offX == 0 && rectW == this.width) {
            if (this.intData != null) {
                // With width 10 and offY 2 the run starts at index 20 and is 10 * areaH ints long.
                System.arraycopy(pixels, 0, this.intData, offY * rectW, rectW * areaH);
            } else if (this.byteData != null) {
                int pixelId = 0;
                int count = rectW * areaH;
                // Each pixel takes four big-endian bytes, so the byte position is the pixel index
                // times 4; row 2 of a 10-wide image starts at byte 80.
                int pos = offY * rectW * 4;
                for (int i = 0; i < count; i++) {
                    ByteOrderConverter.writeBigEndian(pixels[pixelId ++], this.byteData, pos);
                    pos += 4;
                }
            } else {
                // Written to the cache stream in chunks of the allocated buffer size.
                int count = rectW * areaH * 4;
                // The loop chunks by buffer.length rather than the requested count; step rounds
                // that length down to a multiple of 4 so each chunk holds whole pixels, so a
                // 10-byte buffer gives 8-byte chunks of two pixels.
                byte[] buffer = AntiDiagonalPaintContext.allocate(count);
                int step = buffer.length / 4 * 4;
                // A buffer under 4 bytes cannot hold one pixel; step 0 would make every chunk
                // empty and the loop would never finish, hence the exception.
                if (step == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int offset = offY * rectW * 4;
                for (int src = 0; count > 0; ) {
                    int read = MathUtils.min(step, count);
                    for (int cnt = 0; cnt < read; cnt += 4) {
                        ByteOrderConverter.writeBigEndian(pixels[src++], buffer, cnt);
                    }

                    // Each chunk seeks to its own byte offset before writing, so the write does
                    // not depend on where the stream was left.
                    this.getCacheStream().seek(offset, 0);
                    this.getCacheStream().write(buffer, 0, read);

                    offset += read;
                    count -= read;
                }
            }
        } else {
            if (this.intData != null) {
                // The destination advances by the image width per row while the source advances by
                // areaW, since pixels is packed tightly; a 4x2 rectangle at (3, 2) on a 10-wide
                // image lands at indices 23 and 33.
                int pos = offY * this.width + offX;
                for (int i = 0; i < areaH; i++) {
                    System.arraycopy(pixels, i * areaW, this.intData, pos, areaW);
                    pos += this.width;
                }
            } else if (this.byteData != null) {
                int pixelId = 0;
                for (int i = 0; i < areaH; i++) {
                    // Each row's byte position is recomputed from its pixel index, while pixelId
                    // keeps running across rows because the source array is packed.
                    int pos = ((offY + i) * this.width + offX) * 4;
                    for (int j = 0; j < areaW; j++) {
                        ByteOrderConverter.writeBigEndian(pixels[pixelId ++], this.byteData, pos);
                        pos += 4;
                    }
                }
            } else {
                // Only one row's bytes are requested, since the rows of a partial rectangle are
                // not contiguous in the stream; each row is then written in step-sized chunks
                // starting at its own offset.
                int count = areaW * 4;
                byte[] buffer = AntiDiagonalPaintContext.allocate(count);
                int step = buffer.length / 4 * 4;
                if (step == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int pixelId = 0;
                for (int i = 0; i < areaH; i++) {
                    int offset = ((offY + i) * this.width + offX) * 4;
                    for (int rem = count; rem > 0; ) {
                        int read = MathUtils.min(rem, step);
                        for (int cnt = 0; cnt < read; cnt += 4) {
                            ByteOrderConverter.writeBigEndian(pixels[pixelId++], buffer, cnt);
                        }

                        this.getCacheStream().seek(offset, 0);
                        this.getCacheStream().write(buffer, 0, read);

                        offset += read;
                        rem -= read;
                    }
                }
            }
        }
    }

    // Picks the storage: a temporary stream, an int array or a byte array, depending on the modes.
    private void allocateBuffer() {
        // count starts as a pixel count and becomes a byte count before a byte array or fallback
        // stream is sized; 100 x 50 gives 5000 pixels, 20000 bytes.
        int count = this.width * this.height;
        // With the stream factory in mode 1 the stream backing is used whatever memoryMode holds.
        if (TempStreamFactory.getMode() == 1) {
            this.setCacheStream(TempStreamFactory.create(count * BYTES_PER_PIXEL));
        } else {
            try {
                if (memoryMode != CacheMode.REGULAR_MODE) {
                    throw new OutOfMemoryException();
                }

                this.intData = new int[count];
            } catch (OutOfMemoryError ignored) {
            }

            // Reaching here with intData null means the int array was not allocated; a byte array
            // is tried next, and the stream is the last resort.
            if (this.intData == null) {
                count *= BYTES_PER_PIXEL;
                try {
                    if (memoryMode != CacheMode.BYTE_ARRAY_MODE) {
                        throw new OutOfMemoryException();
                    }

                    this.byteData = new byte[count];
                } catch (OutOfMemoryError ignored) {
                }

                if (this.byteData == null) {
                    this.setCacheStream(TempStreamFactory.create(count));
                }
            }
        }
    }

    /**
     * Reads a rectangle back out of its owner, taking the same three backings and the same
     * whole-row and row-by-row branches as storePixels, in the opposite direction.
     */
    private static class RowLoader implements PixelSource {
        private final PixelCache owner;

        public RowLoader(PixelCache owner) {
            this.owner = owner;
        }

        /**
         * Always false; getHeader and loadRawData in this loader throw NotImplementedException.
         */
        @Override
        public boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public ImageHeader getHeader() {
            throw new NotImplementedException();
        }

        @Override
        public void loadPixels(Rectangle2 rect, PixelLoader loader) {
            int count = rect.getWidth() * rect.getHeight();
            // A positive ItemCollection3.getMaxPixelCount() caps the pixel count of one request;
            // zero or less means no cap.
            if (ItemCollection3.getMaxPixelCount() > 0 && count > ItemCollection3.getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }

            int offX = rect.getLeft();
            int rectW = rect.getRight();
            int offY = rect.getTop();

            // palW holds the bottom edge; together with rectW it is handed to the loader in a
            // Color2 at the end.
            int palW = rect.getBottom();

            int areaH = rect.getHeight();
            int areaW = rect.getWidth();

            // Whichever backing is read, the result is one packed array of areaW x areaH pixels,
            // row after row.
            int[] buffer = new int[count];
            if (offX == 0 && rectW == this.owner.width) {
                if (this.owner.intData != null) {
                    System.arraycopy(this.owner.intData, offY * rectW, buffer, 0, rectW * areaH);
                } else if (this.owner.byteData != null) {
                    int count2 = rectW * areaH;

                    int offset = offY * rectW * 4;
                    for (int i = 0; i < count2; i++) {
                        buffer[i] = ByteOrderConverter.readInt32BigEndian(this.owner.byteData, offset);
                        offset += 4;
                    }
                } else {
                    int count2 = rectW * areaH * 4;
                    byte[] cache = AntiDiagonalPaintContext.allocate(count2);
                    int step = cache.length / 4 * 4;
                    if (step == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    int offset = offY * rectW * 4;
                    for (int dest = 0; count2 > 0; ) {
                        int read = MathUtils.min(count2, step);
                        this.owner.getCacheStream().seek(offset, 0);
                        // Any short read raises CacheReadException, so the returned buffer has no
                        // slots left unfilled by the stream.
                        if (this.owner.getCacheStream().read(cache, 0, read) != read) {
                            throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                        }

                        // step is narrowed to this chunk so the unpack loop covers exactly the
                        // bytes just read; it can only shrink on the last chunk, after which
                        // count2 is 0.
                        step = read;
                        offset += read;
                        count2 -= read;

                        for (int i = 0; i < step; i += 4) {
                            int rgb = ByteOrderConverter.readInt32BigEndian(cache, i);
                            buffer[dest++] = rgb;
                        }
                    }
                }
            } else {
                if (this.owner.intData != null) {
                    int offset = offY * this.owner.width + offX;
                    for (int i = 0; i < areaH; i++) {
                        System.arraycopy(this.owner.intData, offset, buffer, i * areaW, areaW);
                        offset += this.owner.width;
                    }
                } else if (this.owner.byteData != null) {
                    int dest = 0;
                    for (int i = 0; i < areaH; i++) {
                        int offset = ((offY + i) * this.owner.width + offX) * 4;
                        for (int j = 0; j < areaW; j++) {
                            int rgb = ByteOrderConverter.readInt32BigEndian(this.owner.byteData, offset);
                            buffer[dest++] = rgb;
                            offset += 4;
                        }
                    }
                } else {
                    int count2 = areaW * 4;
                    byte[] cache = AntiDiagonalPaintContext.allocate(count2);
                    int step = cache.length / 4 * 4;
                    if (step == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }

                    for (int i = 0, dest = 0; i < areaH; i++) {
                        // step2 restarts at the full chunk size for each row, because the previous
                        // row's last chunk may have narrowed it.
                        int step2 = step;
                        int offset = ((offY + i) * this.owner.width + offX) * 4;
                        for (int amount, rem = count2; rem > 0; ) {
                            amount = MathUtils.min(rem, step2);
                            this.owner.getCacheStream().seek(offset, 0);

                            if (this.owner.getCacheStream().read(cache, 0, amount) != amount) {
                                throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            offset += amount;
                            rem -= amount;
                            step2 = amount;
                            for (int l = 0; l < step2; l += 4) {
                                int d = ByteOrderConverter.readInt32BigEndian(cache, l);
                                buffer[dest++] = d;
                            }
                        }
                    }
                }
            }

            // The palette is applied after any backing is read and before the loader sees the
            // pixels.
            if (this.owner.getPalette() != null) {
                this.applyPalette(buffer);
            }

            loader.process(rect.getRectangle(), buffer, rect.getContext().getData(), new Color2(rectW, palW));
        }

        @Override
        public void loadRawData(Rectangle2 rect, ImageHeader header, PixelDataWriter writer) {
            throw new NotImplementedException();
        }

        /**
         * Replaces each pixel in place with the palette color at the index ConverterFactory gives
         * for it, so every loaded color is one of the palette's entries.
         */
        private void applyPalette(int[] original) {
            ColorPalette2 palette = this.owner.getPalette();
            ConverterFactory convert = new ConverterFactory(palette);
            for (int i = 0; i < original.length; i++) {
                int rgb = palette.getArgb(convert.getIndex(original[i]));
                original[i] = rgb;
            }
        }
    }
}
