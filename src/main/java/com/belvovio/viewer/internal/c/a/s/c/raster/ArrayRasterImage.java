/*
 * Keeps a width-by-height image of 32-bit pixels in one of three stores chosen at construction: an
 * int array, a byte array with four bytes per pixel, or a stream reached through getInner.
 * writeRegion copies a row-major block of pixels into the store. The inner RasterPathRenderer
 * reads a block back out, optionally maps it through the fill, and passes it to a Blitter. Both
 * use the same layout, pixel (col,row) at index row*width+col or at byte offset four times that.
 * Both take a single-copy route when the block spans whole rows.
 */
package com.belvovio.viewer.internal.c.a.s.c.raster;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.b.MaskSpec;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontLoadException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.drawing9.AbstractRasterImage;
import com.belvovio.viewer.internal.drawing9.BufferUtils;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;
import com.belvovio.viewer.internal.drawing9.CachingPixelSource;
import com.belvovio.viewer.internal.drawing9.ColorUtil;
import com.belvovio.viewer.internal.drawing9.Layer2;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.RasterState;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.StreamAllocator;

public final class ArrayRasterImage extends AbstractRasterImage
{
    private final int width;
    private final int height;

    /**
     * Static, so it is shared by every instance. A value of 0 allows the int array stage and 1
     * allows the byte array stage. Nothing in this class changes it.
     */
    private static int allocationMode = 0;

    /**
     * At most one of intData and byteData is non-null, because the byte array is tried only when
     * the int array is null. When both are null, pixels live in the stream.
     */
    private int[] intData;
    private byte[] byteData;

    /**
     * Storage is allocated before the renderer is created, because the renderer reads the owner's
     * intData, byteData and width directly.
     */
    public ArrayRasterImage(int width, int height)
    {
        this.width = width;
        this.height = height;
        this.allocatePixels();
        this.setRenderer(new RasterPathRenderer(this));
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    /**
     * These stream operations, like getBrush and paint in the renderer, throw
     * NotSupportedException2 for this image.
     */
    @Override
    public boolean preservesPosition()
    {
        throw new NotSupportedException2();
    }

    @Override
    public void rewind()
    {
        throw new NotSupportedException2();
    }

    @Override
    protected void bindBase(AsyncStream inner)
    {
        throw new NotSupportedException2();
    }

    /**
     * colorData holds the pixels of the region row by row, width times height ints, starting at
     * its top-left pixel.
     */
    @Override
    protected void writeRegion(Rectangle2 rectangle, int[] colorData)
    {
        // The result of Layer2.clipPixels for this image's size is applied to rectangle before any
        // edge or size is read from it below.
        Layer2.clipPixels(rectangle.copy(), colorData, this.width, this.height).applyTo(rectangle);
        int x = rectangle.getLeft();
        // Right edge, not width. In the whole-row branch it equals this.width, so y*srcWidth is
        // the start of row y.
        int srcWidth = rectangle.getRight();
        int y = rectangle.getTop();
        int rectWidth = rectangle.getWidth();
        int rectHeight = rectangle.getHeight();

        // When the region starts at column 0 and ends at the image's right edge, its rows are
        // contiguous in storage and can be copied as one block. Example: width 100, rows 5 to 7
        // copies 300 ints starting at index 500.
        if (x == 0 && srcWidth == this.width)
        {
            if (this.intData != null)
            {
                System.arraycopy(colorData, 0, this.intData, y * srcWidth, srcWidth * rectHeight);
            }
            else
            {
                if (this.byteData != null)
                {
                    int remainder = srcWidth * rectHeight;
                    // Byte stores use four bytes per pixel. Row 5 of a 100-wide image starts at
                    // byte 2000.
                    int offset = y * srcWidth * 4;
                    for (int i = 0; i < remainder; i++)
                    {
                        ByteConverter2.writeInt32(colorData[i], this.byteData, offset);
                        offset += 4;
                    }
                }
                else
                {
                    // One buffer covering the whole region is requested. If the returned buffer is
                    // shorter, its length is rounded down to whole pixels, for example 10 bytes
                    // gives 8, or two pixels per chunk. Zero means not even one pixel fits, which
                    // is rejected.
                    int remainder = srcWidth * rectHeight * 4;
                    byte[] buffer = BufferUtils.allocateBytes(remainder);
                    int bufIntSize = (buffer.length / 4) * 4;
                    if (bufIntSize == 0)
                    {
                        throw new MaskSpec("The buffer allocated is too small to continue partial saving.");
                    }

                    int offset = y * srcWidth * 4;

                    int colorDataIndex = 0;
                    while (remainder > 0)
                    {
                        // Each chunk packs copy/4 pixels. colorDataIndex advances one per pixel
                        // across chunks, so chunks follow each other in the source data.
                        int copy = MathUtils.minInt(bufIntSize, remainder);

                        for (int i = 0; i < copy; i += 4)
                        {
                            int value = colorData[colorDataIndex++];
                            ByteConverter2.writeInt32(value, buffer, i);
                        }

                        // Seeking before every write keeps each chunk at its own byte offset,
                        // whatever position the previous write left behind.
                        this.getInner().seek(offset, 0);
                        this.getInner().write(buffer, 0, copy);
                        offset += copy;
                        remainder -= copy;
                    }
                }
            }
        }
        else
        {
            // Rows are not contiguous here, so each row is copied on its own and the destination
            // moves one full image row each time. Example: width 100, region at x=10, y=2, five
            // wide: row r starts at index 210+100r.
            if (this.intData != null)
            {
                int offset = y * this.width + x;
                for (int r = 0; r < rectHeight; r++)
                {
                    System.arraycopy(colorData, r * rectWidth, this.intData, offset, rectWidth);
                    offset += this.width;
                }
            }
            else if (this.byteData != null)
            {
                int colorDataIndex = 0;
                for (int r = 0; r < rectHeight; r++)
                {
                    // The byte offset is recomputed from the row, so the columns outside the
                    // region are skipped between rows.
                    int offset = ((y + r) * this.width + x) * 4;
                    for (int c = 0; c < rectWidth; c++)
                    {
                        int value = colorData[colorDataIndex++];
                        ByteConverter2.writeInt32(value, this.byteData, offset);
                        offset += 4;
                    }
                }
            }
            else
            {
                // Only one row's worth of bytes is requested, because each row is written at its
                // own offset.
                int remainder = rectWidth * 4;
                byte[] buffer = BufferUtils.allocateBytes(remainder);
                int bufIntSize = (buffer.length / 4) * 4;
                if (bufIntSize == 0)
                {
                    throw new MaskSpec("The buffer allocated is too small to continue partial saving.");
                }

                int colorDataIndex = 0;
                for (int r = 0; r < rectHeight; r++)
                {
                    int offset = ((y + r) * this.width + x) * 4;
                    remainder = rectWidth * 4;
                    while (remainder > 0)
                    {
                        int copy = MathUtils.minInt(remainder, bufIntSize);
                        for (int i = 0; i < copy; i += 4)
                        {
                            int value = colorData[colorDataIndex++];
                            ByteConverter2.writeInt32(value, buffer, i);
                        }

                        this.getInner().seek(offset, 0);
                        this.getInner().write(buffer, 0, copy);
                        offset += copy;
                        remainder -= copy;
                    }
                }
            }
        }
    }

    /**
     * The store is picked in order. A stream is used straight away when StreamAllocator's mode is
     * 1. Otherwise the int array is tried, then the byte array, then a stream. A caught
     * OutOfMemoryError leaves the array field null, which moves the code on to the next stage.
     */
    private void allocatePixels()
    {
        int pixelsCount = this.width * this.height;
        if (StreamAllocator.getMode() == 1)
        {
            this.setSource(StreamAllocator.allocate(pixelsCount * 4));
        }
        else
        {
            try
            {
                // A mode other than 0 throws MaskSpec here instead of allocating the int array.
                if (allocationMode != 0)
                {
                    throw new MaskSpec();
                }

                this.intData = new int[pixelsCount];
            }
            catch (OutOfMemoryError error)
            {
            }

            if (this.intData == null)
            {
                int bytesCount = pixelsCount * 4;
                try
                {
                    // Likewise, the byte array is allocated only when allocationMode is 1.
                    if (allocationMode != 1)
                    {
                        throw new MaskSpec();
                    }

                    this.byteData = new byte[bytesCount];
                }
                catch (OutOfMemoryError e1)
                {
                }

                // Used only when neither array exists. The stream is sized for four bytes per
                // pixel.
                if (this.byteData == null)
                {
                    this.setSource(StreamAllocator.allocate(bytesCount));
                }
            }
        }
    }

    /**
     * Reads the owner's private storage directly, so it depends on allocatePixels having run. The
     * constructor order ensures this.
     */
    private static class RasterPathRenderer implements PathRenderer
    {
        private final ArrayRasterImage owner;

        public RasterPathRenderer(ArrayRasterImage owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isOpaque()
        {
            // Always reports non-opaque output, whatever the pixel data holds.
            return false;
        }

        @Override
        public RasterState getBrush()
        {
            throw new NotSupportedException2();
        }

        @Override
        public void renderPath(Rectangle2 invalidationRect, Blitter blitter)
        {
            // This is the region's area in pixels, not a side length. A positive
            // ColorUtil.getCurrent() acts as a pixel limit: a 200x300 region is 60000 pixels and
            // throws MaskSpec under a limit of 50000. A value of 0 or less means no limit.
            int squareSide = invalidationRect.getWidth() * invalidationRect.getHeight();
            if (ColorUtil.getCurrent() > 0 && squareSide > ColorUtil.getCurrent())
                throw new MaskSpec();

            int x = invalidationRect.getLeft();
            int srcWidth = invalidationRect.getRight();
            int y = invalidationRect.getTop();
            int srcHeight = invalidationRect.getBottom();
            int rectHeight = invalidationRect.getHeight();
            int rectWidth = invalidationRect.getWidth();

            // One int per region pixel, filled row-major to match the layout writeRegion expects.
            int[] pixels = new int[squareSide];
            if (x == 0 && srcWidth == this.owner.width)
            {
                if (this.owner.intData != null)
                {
                    System.arraycopy(this.owner.intData, y * srcWidth, pixels, 0, srcWidth * rectHeight);
                }
                else
                {
                    if (this.owner.byteData != null)
                    {
                        int remainder = srcWidth * rectHeight;
                        int offset = y * srcWidth * 4;

                        for (int i = 0; i < remainder; i++)
                        {
                            int value = ByteConverter2.readInt32(this.owner.byteData, offset);
                            pixels[i] = value;
                            offset += 4;
                        }
                    }
                    else
                    {
                        // Reading mirrors the chunked write. A read that returns fewer bytes than
                        // asked throws FontLoadException instead of leaving part of pixels
                        // unfilled.
                        int remainder = srcWidth * rectHeight * 4;
                        byte[] buffer = BufferUtils.allocateBytes(remainder);
                        int bufIntSize = (buffer.length / 4) * 4;
                        if (bufIntSize == 0)
                        {
                            throw new MaskSpec("The buffer allocated is too small to continue partial loading.");
                        }

                        int offset = y * srcWidth * 4;
                        int pixelOffset = 0;
                        while (remainder > 0)
                        {
                            int read = MathUtils.minInt(remainder, bufIntSize);
                            this.owner.getInner().seek(offset, 0);
                            if (this.owner.getInner().read(buffer, 0, read) != read)
                            {
                                throw new FontLoadException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            offset += read;
                            remainder -= read;

                            // Only the bytes just read are decoded, and pixelOffset continues
                            // across chunks.
                            for (int i = 0; i < read; i += 4)
                            {
                                int value = ByteConverter2.readInt32(buffer, i);
                                pixels[pixelOffset++] = value;
                            }
                        }
                    }
                }
            }
            else
            {
                if (this.owner.intData != null)
                {
                    int offset = y * this.owner.width + x;
                    for (int r = 0; r < rectHeight; r++)
                    {
                        System.arraycopy(this.owner.intData, offset, pixels, r * rectWidth, rectWidth);
                        offset += this.owner.width;
                    }
                }
                else if (this.owner.byteData != null)
                {
                    int i = 0;

                    for (int r = 0; r < rectHeight; r++)
                    {
                        int offset = ((y + r) * this.owner.width + x) * 4;

                        for (int c = 0; c < rectWidth; c++)
                        {
                            int value = ByteConverter2.readInt32(this.owner.byteData, offset);
                            pixels[i++] = value;
                            offset += 4;
                        }
                    }
                }
                else
                {
                    // One buffer sized for a single row is requested and reused for every row.
                    // Each row seeks to its own offset.
                    int remainder = rectWidth * 4;
                    byte[] buffer = BufferUtils.allocateBytes(remainder);
                    int bufIntSize = (buffer.length / 4) * 4;
                    if (bufIntSize == 0)
                    {
                        throw new MaskSpec("The buffer allocated is too small to continue partial loading.");
                    }

                    int colorDataIndex = 0;
                    for (int r = 0; r < rectHeight; r++)
                    {
                        int copyBufIntSize = bufIntSize;
                        int offset = ((y + r) * this.owner.width + x) * 4;
                        remainder = rectWidth * 4;
                        while (remainder > 0)
                        {
                            int read = MathUtils.minInt(remainder, copyBufIntSize);
                            this.owner.getInner().seek(offset, 0);
                            if (this.owner.getInner().read(buffer, 0, read) != read)
                            {
                                throw new FontLoadException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            offset += read;
                            remainder -= read;
                            copyBufIntSize = read;

                            for (int i = 0; i < copyBufIntSize; i += 4)
                            {
                                int value = ByteConverter2.readInt32(buffer, i);
                                pixels[colorDataIndex++] = value;
                            }
                        }
                    }
                }
            }

            // Without a fill the pixels are blitted exactly as stored.
            if (this.owner.getFill() != null)
            {
                this.applyFill(pixels);
            }

            // The blitter gets the region, its pixels, the region's top-left corner, and a Point2
            // made of the right and bottom edges.
            blitter.blit(invalidationRect.copy(), pixels, invalidationRect.getLocation().copy(),
                    new Point2(srcWidth, srcHeight));
        }

        @Override
        public void paint(Rectangle2 rectangle, RasterState raster, Compositor compositor)
        {
            throw new NotSupportedException2();
        }

        /**
         * Rewrites pixels in place. Each value is passed to the cache's getWidthAt, and the
         * returned index is looked up with the fill's getHeightAt.
         */
        private void applyFill(int[] pixels)
        {
            PixelSource fill = this.owner.getFill();
            // A new CachingPixelSource is built for each call, so nothing cached carries over
            // between renders.
            CachingPixelSource cache = new CachingPixelSource(fill);
            for (int i = 0; i < pixels.length; i++)
            {
                int index = cache.getWidthAt(pixels[i]);
                pixels[i] = fill.getHeightAt(index);
            }
        }
    }
}
