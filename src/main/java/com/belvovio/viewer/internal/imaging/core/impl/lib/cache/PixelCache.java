/*
 * Keeps a fixed-size image's pixels as 32-bit values in one of three backings chosen once at
 * construction: an int array, a byte array holding four big-endian bytes per pixel, or a stream
 * from StreamAllocator. writePixels stores a rectangle of pixels into that backing. The nested
 * CacheLoader, registered in the constructor, reads a rectangle back, optionally maps it through
 * the color palette and hands it to a PixelConsumer. Both sides test the backings in the same
 * order (int array, then byte array, then stream) and use the same row-major layout. A pixel at
 * (px, py) therefore lives at index py*width+px, or at four times that as a byte offset.
 */
package com.belvovio.viewer.internal.imaging.core.impl.lib.cache;

import com.belvovio.viewer.internal.imaging.core.impl.lib.errors.DataReadException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.core.impl.lib.pixels.ColorPalette2;
import com.belvovio.viewer.internal.imaging.core.impl.lib.pixels.DataConsumer;
import com.belvovio.viewer.internal.imaging.core.impl.lib.pixels.PixelConsumer;
import com.belvovio.viewer.internal.imaging.core.impl.lib.pixels.PixelLoader;
import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.buffers.ByteArrays;
import com.belvovio.viewer.internal.buffers.CachedColorMap;
import com.belvovio.viewer.internal.buffers.ColorHelper2;
import com.belvovio.viewer.internal.buffers.ImageBase;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.buffers.StreamAllocator;

public final class PixelCache extends RasterImage2 {

    /**
     * Image dimensions, fixed at construction; they set the row stride for every offset computed
     * below.
     */
    private final int width;
    private final int height;
    /**
     * At most one of these arrays is non-null after initStorage; when both are null, reads and
     * writes fall through to the stream branches that go through getSource().
     */
    private int[] intStorage;
    private byte[] byteStorage;
    /**
     * Static, so one value governs the storage choice for every instance: 0 permits only the int
     * array attempt and 1 only the byte array attempt.
     */
    private static int allocMode;

    public PixelCache(int width, int height) {
        this.width = width;
        this.height = height;

        // Storage must exist before the loader is registered, because CacheLoader reads this
        // instance's arrays or stream directly.
        initStorage();

        setCache(new CacheLoader(this));
    }

    private void initStorage()
    {
        // Each pixel takes one int or four bytes, so 200x100 needs 20000 ints or 80000 bytes.
        int pixelCount = width * height;
        // Stream allocation mode bypasses both arrays and leaves them null, so the stream branches
        // handle every later access.
        if (StreamAllocator.getMode() == 1)
        {
            setAllocation(StreamAllocator.allocate(pixelCount * 4));
        }
        else
        {
            // optimistic approach: Create 'int' collection to store pixels
            try
            {
                // A nonzero allocMode rejects the int array by throwing OutOfMemoryException2
                // before anything is allocated.
                if (allocMode != 0)
                    throw new OutOfMemoryException2();

                intStorage = new int[pixelCount];
            }
            catch (OutOfMemoryError e)
            {
            }

            // The swallowed OutOfMemoryError leaves intStorage null, and that null is how the
            // failure is detected here.
            if (intStorage == null)
            {
                // if previous attempt failed - let's try create a bytes buffer
                try
                {
                    // Only allocMode 1 lets the byte array be tried.
                    if (allocMode != 1)
                        throw new OutOfMemoryException2();

                    // x4 - for four bytes we have one int
                    byteStorage = new byte[pixelCount * 4];
                }
                catch (OutOfMemoryError e)
                {
                }

                // With both arrays still null, all later reads and writes are routed to the stream
                // branches.
                if (byteStorage == null)
                {
                    // if previous attempt failed too - switch to stream allocator
                    // x4 - for four bytes we have one int
                    setAllocation(StreamAllocator.allocate(pixelCount * 4));
                }
            }
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isCached()
    {
        throw new NotImplementedException2();
    }

    @Override
    public void loadImage()
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void readStream(Stream2 stream)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void writePixels(Rectangle2 rect, int[] pixels)
    {
        // Checks rect and pixels against the image size before anything is written.
        ImageBase.validatePixelRect(rect.copy(), pixels, width, height).verify(rect);

        int x = rect.getLeft();
        // Holds the rectangle's right edge and shadows the field; the full-row branch runs only
        // when it equals this.width, so there the two are the same.
        int width = rect.getRight();
        int y = rect.getTop();
        int w = rect.getWidth();
        int h = rect.getHeight();

        // A rectangle spanning the whole width is one contiguous run of storage starting at offset
        // y*width. For a 100-pixel-wide image, y=3 and h=2 copy 200 pixels starting at index 300.
        if (x == 0 && width == this.width)
        {
            // writing full rows
            if (intStorage != null)
            {
                System.arraycopy(pixels, 0, intStorage, y * width, width * h);
            }
            else if (byteStorage != null)
            {
                // Byte offset of row y, with four bytes per pixel in big-endian order.
                int pointer = y * width * 4;

                int count = width * h;

                for (int i = 0; i < count; i++)
                {
                    BigEndianCodec.writeInt(pixels[i], byteStorage, pointer);
                    pointer += 4;
                }
            }
            else
            {
                // stream storage
                int count = width * h * 4;
                // The chunk size comes from the buffer's actual length, not from count, rounded
                // down to whole pixels; a buffer with no room for one pixel stops the write.
                byte[] buffer = ByteArrays.allocate(count);
                int llen = (buffer.length / 4) * 4;
                if (llen == 0)
                    throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");

                int pointer = y * width * 4;
                int pixelIndex = 0;
                int currentBufLen;

                // Example: count 1000 bytes with a 400-byte buffer writes chunks of 400, 400 and
                // 200 at consecutive offsets, with pixelIndex continuing across chunks.
                while (count > 0)
                {
                    currentBufLen = DoubleMath.min(llen, count);

                    for (int j = 0; j < currentBufLen; j += 4)
                    {
                        BigEndianCodec.writeInt(pixels[pixelIndex++], buffer, j);
                    }

                    // write buffer
                    getSource().seek(pointer, 0);
                    getSource().write(buffer, 0, currentBufLen);

                    pointer += currentBufLen;
                    count -= currentBufLen;
                }
            }
        }
        else
        {
            // writing partial rows
            if (intStorage != null)
            {
                // save partial rows to int array
                int pointer = y * this.width + x;

                for (int i = 0; i < h; i++)
                {
                    System.arraycopy(pixels, i * w, intStorage, pointer, w);
                    pointer += this.width;
                }
            }
            else if (byteStorage != null)
            {
                int pixelIndex = 0;

                for (int i = 0; i < h; i++)
                {
                    // The offset is recomputed per row because the rectangle's rows are not
                    // adjacent in storage.
                    int pointer = ((y + i) * this.width + x) * 4;
                    for (int j = 0; j < w; j++)
                    {
                        BigEndianCodec.writeInt(pixels[pixelIndex++], byteStorage, pointer);
                        pointer += 4;
                    }
                }
            }
            else
            {
                // save partial rows to stream
                int llen = w * 4;
                // The buffer is sized for one rectangle row, and each row is written in chunks of
                // at most dataLimit bytes. The code seeks before every chunk because each row
                // starts at its own offset.
                byte[] buffer = ByteArrays.allocate(llen);
                int dataLimit = (buffer.length / 4) * 4;
                if (dataLimit == 0)
                    throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");

                int pixelIndex = 0;

                for (int i = 0; i < h; i++)
                {
                    int currentBufLen = dataLimit;

                    int pointer = ((y + i) * this.width + x) * 4;
                    int lineLen = w * 4;

                    while (lineLen > 0)
                    {
                        int bufLen = DoubleMath.min(lineLen, currentBufLen);

                        // prepare buffer
                        for (int j = 0; j < bufLen; j += 4)
                        {
                            BigEndianCodec.writeInt(pixels[pixelIndex++], buffer, j);
                        }

                        // write buffer
                        getSource().seek(pointer, 0);
                        getSource().write(buffer, 0, bufLen);

                        pointer += bufLen;
                        lineLen -= bufLen;
                    }
                }
            }
        }
    }

    /**
     * Reads pixels back out of its owner's storage; the owner registers it through setCache.
     */
    private static class CacheLoader implements PixelLoader {

        private final PixelCache owner;

        public CacheLoader(PixelCache owner) {
            this.owner = owner;
        }

        public boolean isDataAvailable() {
            return false;
        }

        public RenderState getRenderState()
        {
            throw new NotImplementedException2();
        }

        public void loadPixels(Rectangle2 rect, PixelConsumer consumer)
        {
            int length = rect.getWidth() * rect.getHeight();

            // When the configured default is positive it caps the pixel count per request, and a
            // larger rectangle is refused before the buffer is allocated; zero or a negative value
            // means no cap.
            if (ColorHelper2.getDefaultValue() > 0 && length > ColorHelper2.getDefaultValue())
                throw new OutOfMemoryException2();

            int x = rect.getLeft();
            // These are the right and bottom edges, not sizes: width doubles as the full-row test,
            // and both end up in the Point2 passed to the consumer.
            int width = rect.getRight();
            int y = rect.getTop();
            int height = rect.getBottom();
            int h = rect.getHeight();
            int w = rect.getWidth();

            int[] buffer = new int[length];

            // Mirrors writePixels with the same branch order and layout, so pixels are read from
            // the same backing and offsets they were written to.
            if (x == 0 && width == owner.width)
            {
                // reading full rows
                if (owner.intStorage != null)
                {
                    // load pixels from int storage
                    System.arraycopy(owner.intStorage, y * width, buffer, 0, width * h);
                }
                else if (owner.byteStorage != null)
                {
                    int count = width * h;
                    int pointer = y * width * 4;

                    for (int i = 0; i < count; i++)
                    {
                        int pix = BigEndianCodec.readInt(owner.byteStorage, pointer);
                        buffer[i] = pix;
                        pointer += 4;
                    }
                }
                else
                {
                    // load rows from the stream
                    int count = width * h * 4;
                    // As in writePixels, the buffer's real length rounded down to whole pixels
                    // sets the chunk size.
                    byte[] tmp = ByteArrays.allocate(count);
                    int llen = (tmp.length / 4) * 4;
                    if (llen == 0)
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");

                    int pointer = y * width * 4;
                    int pixelIndex = 0;

                    while (count > 0)
                    {
                        int currentBufLen = DoubleMath.min(count, llen);

                        owner.getSource().seek(pointer, 0);
                        // Any read that returns fewer bytes than requested aborts with
                        // DataReadException instead of leaving part of the buffer unfilled.
                        if (owner.getSource().read(tmp, 0, currentBufLen) != currentBufLen)
                            throw new DataReadException("Cannot read the cached color data. Cannot continue execution.");

                        pointer += currentBufLen;
                        count -= currentBufLen;

                        for (int j = 0; j < currentBufLen; j += 4)
                        {
                            int pix = BigEndianCodec.readInt(tmp, j);
                            buffer[pixelIndex++] = pix;
                        }
                    }
                }
            }
            else
            {
                // reading partial rows
                if (owner.intStorage != null)
                {
                    // load rows from int storage
                    int pointer = y * owner.width + x;

                    // Row i of the result starts at i*w, while the source pointer steps by the
                    // owner's full width per row.
                    for (int i = 0; i < h; i++)
                    {
                        System.arraycopy(owner.intStorage, pointer, buffer, i * w, w);
                        pointer += owner.width;
                    }
                }
                else if (owner.byteStorage != null)
                {
                    int pixelIndex = 0;

                    for (int i = 0; i < h; i++)
                    {
                        int pointer = ((y + i) * owner.width + x) * 4;
                        for (int j = 0; j < w; j++)
                        {
                            int pix = BigEndianCodec.readInt(owner.byteStorage, pointer);
                            buffer[pixelIndex++] = pix;
                            pointer += 4;
                        }
                    }
                }
                else
                {
                    // load rows from the stream
                    int llen = (w * 4);
                    // One-row buffer; each row is read in chunks of at most dataLimit bytes,
                    // seeking before every chunk.
                    byte[] tmp = ByteArrays.allocate(llen);
                    int dataLimit = (tmp.length / 4) * 4;
                    if (dataLimit == 0)
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");

                    int pixelIndex = 0;

                    for (int i = 0; i < h; i++)
                    {
                        int currentBufLen = dataLimit;

                        int pointer = ((y + i) * owner.width + x) * 4;
                        int lineLen = w * 4;

                        while (lineLen > 0)
                        {
                            int bufLen = DoubleMath.min(lineLen, currentBufLen);
                            owner.getSource().seek(pointer, 0);
                            if (owner.getSource().read(tmp, 0, bufLen) != bufLen)
                                throw new DataReadException("Cannot read the cached color data. Cannot continue execution.");

                            pointer += bufLen;
                            lineLen -= bufLen;

                            // Narrowing currentBufLen to the bytes just read keeps the decode loop
                            // within this chunk's data.
                            currentBufLen = bufLen;

                            for (int j = 0; j < currentBufLen; j += 4)
                            {
                                int pix = BigEndianCodec.readInt(tmp, j);
                                buffer[pixelIndex++] = pix;
                            }
                        }
                    }
                }
            }

            // Palette mapping happens only when the owner has a color model; otherwise the stored
            // values are passed on unchanged.
            if (owner.getColorModel() != null)
            {
                applyPalette(buffer);
            }

            // The consumer receives a copy of rect, the filled buffer, a copy of the rectangle's
            // top-left and a Point2 built from its right and bottom edges.
            consumer.accept(rect.copy(), buffer, rect.getLocation().copy(), new Point2(width, height));
        }

        public void loadRawData(Rectangle2 rect, RenderState options, DataConsumer consumer)
        {
            throw new NotImplementedException2();
        }

        /**
         * Builds one CachedColorMap per call and rewrites buffer in place: each stored value is
         * looked up to a palette index, and that index's color replaces it.
         */
        private void applyPalette(int[] buffer)
        {
            ColorPalette2 palette = owner.getColorModel();
            CachedColorMap map = new CachedColorMap(palette);

            for (int i = 0; i < buffer.length; i++)
            {
                buffer[i] = palette.getColor(map.lookup(buffer[i]));
            }
        }
    }

}
