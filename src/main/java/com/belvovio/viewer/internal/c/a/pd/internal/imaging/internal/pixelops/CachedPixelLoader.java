/*
 * Reads and writes ARGB32 pixels of an ArgbPixelCache, through its in-memory cache block when
 * there is one and otherwise through its data stream, which stores 4 bytes per pixel in row-major
 * order. PartialPixelLoader exposes loadTiles as a CacheSource and throws any failure it returns.
 * loadTiles cuts a rectangle into horizontal stripes small enough for int-indexed buffers.
 * processTile fills each segment of a region buffer, maps colours through the palette if there is
 * one, and hands the segment to the PixelProcessor. savePixels writes in the other direction.
 * Short reads become LoadFailure values, which throw as soon as they are created when
 * throwOnCreate is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

import java.util.Iterator;

public final class CachedPixelLoader
{

    /**
     * Only partial ARGB32 loading is supported; raw-data members report no raw data or throw
     * NotSupportedException.
     */
    private static class PartialPixelLoader implements CacheSource
    {
        private final CachedPixelLoader owner;

        PartialPixelLoader(CachedPixelLoader owner)
        {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable()
        {
            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings()
        {
            throw new NotSupportedException();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle2 rectangle2, PixelProcessor pixelProcessor)
        {
            // A failure returned without having thrown is raised here, so callers of this adapter
            // always see an exception rather than a result.
            LoadFailure error = owner.loadTiles(rectangle2, pixelProcessor);
            if (error != null) error.throwError();
        }

        @Override
        public void loadRawData(Rectangle2 rectangle2, RawDataSettings2 rawDataSettings2, RawDataCallback rawDataCallback)
        {
            throw new NotSupportedException();
        }
    }


    /**
     * Describes a read failure; IMAGE_ERROR raises DecompressionException and any other kind
     * raises OutOfMemoryError.
     */
    public static class LoadFailure
    {
        public static final class ErrorCode extends EnumBase
        {

            /**
             * Registers the names for codes 0 and 1, matching OUT_OF_MEMORY and IMAGE_ERROR.
             */
            private static final class ErrorCodeRegistration extends ConstantEnumBuilder
            {
                ErrorCodeRegistration()
                {
                    super(ErrorCode.class, Integer.class);
                    this.addConstant("OutOfMemoryException", 0L);
                    this.addConstant("ImageException", 1L);
                }
            }
            public static final int OUT_OF_MEMORY = 0;
            public static final int IMAGE_ERROR = 1;

            static
            {
                EnumBase.register(new ErrorCodeRegistration());
            }

            private ErrorCode()
            {
            }

        }

        private final String message;
        private final int kind;

        /**
         * When throwOnCreate is true the constructor throws, so the caller never receives the
         * object; otherwise it is returned up to the caller of loadTiles.
         */
        LoadFailure(String message, int kind, boolean throwOnCreate)
        {
            this.message = message;
            this.kind = kind;
            if (throwOnCreate) this.throwError();
        }

        void throwError()
        {
            if (kind == ErrorCode.IMAGE_ERROR) throw new DecompressionException(message);
            else throw new OutOfMemoryError(message);
        }
    }

    private final boolean throwOnCreate;
    private final ArgbPixelCache source;

    /**
     * source supplies the size, cache block, data stream, palette and region loader that every
     * read and write uses.
     */
    CachedPixelLoader(boolean throwOnCreate, ArgbPixelCache source)
    {
        this.throwOnCreate = throwOnCreate;
        this.source = source;
    }

    CacheSource createLoader()
    {
        return new PartialPixelLoader(this);
    }

    /**
     * Returns null when every stripe loads, or the first failure, in which case later stripes are
     * skipped.
     */
    public LoadFailure loadTiles(Rectangle2 rectangle, PixelProcessor pixelProcessor)
    {
        int tilesY = 4;

        int tilesRectWidth = rectangle.getWidth();
        int tilesRectHeight = rectangle.getHeight();
        int pixelCount = tilesRectWidth * tilesRectHeight;
        long memSize = (long)tilesRectWidth * tilesRectHeight * 4L;

        boolean needTiling = false;

        // Caps the stripe count for rectangles under 4 rows high.
        tilesY = MathUtils.min(tilesY, rectangle.getHeight());
        int actualWidth = tilesRectWidth;
        int actualHeight = tilesRectHeight;

        // Split into horizontal stripes until a stripe's pixel data fits into an int-indexed buffer
        while (pixelCount < 0 || memSize > Integer.MAX_VALUE)
        {

            needTiling = true;

            tilesY = MathUtils.min(tilesY * 2, tilesRectHeight);
            actualHeight = tilesRectHeight / tilesY;
            pixelCount = actualWidth * actualHeight;
            memSize = (long)actualWidth * actualHeight * 4L;

        }

        ItemList<Rectangle2> list = new ItemList<Rectangle2>();
        if (needTiling)
        {

            for (int i = 0; i < tilesY; i++)
            {
                list.addItem(new Rectangle2(rectangle.getX(), rectangle.getY() + actualHeight * i, actualWidth, actualHeight));
            }

            // Rows lost to integer division form one extra, shorter stripe; with a height of 20001
            // and 8 stripes of 2500 rows, one last stripe of 1 row is added.
            int remaining = tilesRectHeight - actualHeight * tilesY;
            if (remaining > 0)
                list.addItem(new Rectangle2(rectangle.getX(), rectangle.getY() + actualHeight * tilesY, actualWidth, remaining));

        }
        else list.addItem(rectangle.Clone());

        Iterator<Rectangle2> iterator = list.iterator();
        try
        {
            LoadFailure failure;
            do
            {
                if (!iterator.hasNext()) return null;
                failure = processTile(iterator.next(), pixelProcessor);
            } while (failure == null);

            return failure;
        }
        finally
        {

            ((Disposable)iterator).dispose();
        }
    }

    public void savePixels(Rectangle2 rectangle, int[] pixels)
    {
        int width = source.getWidth();

        Rectangle2 adjustedRect = FloatValue.getFittingRectangle(rectangle, pixels, width, source.getHeight());
        int adjustedX = adjustedRect.getLeft();
        int adjustedRight = adjustedRect.getRight();
        int adjustedY = adjustedRect.getTop();
        int adjstedWidth = adjustedRect.getWidth();
        int adjustedHeight = adjustedRect.getHeight();
        PixelBuffer cacheBlock = source.getCacheBlock();
        // Rows are contiguous in the cache only when the rectangle spans the whole image width,
        // which allows a single copy.
        if (!(adjustedX == 0 && adjustedRight == width))
        {

            // We are writing partial lines and we need to copy them into the
            // destination line-by-line

            if (cacheBlock != null)
            {
                // For example, with an image width of 100 and a rectangle at x 10, y 5, width 20
                // and height 3, rows land at cache positions 510, 610 and 710, taken from pixel
                // offsets 0, 20 and 40.
                long pos = (long)adjustedY * width + adjustedX;
                for (long offset = 0; offset < adjustedHeight; offset++)
                {
                    PixelBuffer.copyToRaster(pixels, offset * adjstedWidth, cacheBlock, pos, adjstedWidth);
                    pos += width;
                }

            }
            else writeTile(pixels, adjustedX, adjustedY, adjstedWidth, adjustedHeight);

        }
        else if (cacheBlock != null)

            // We are writing full lines, so we can do a fast write

            PixelBuffer.copyToRaster(pixels, 0, cacheBlock, (long)adjustedY * adjstedWidth, adjstedWidth * adjustedHeight);
        else writeRows(pixels, adjstedWidth * adjustedHeight * 4, adjustedY, adjstedWidth);

    }

    /**
     * Replaces each pixel with the palette colour nearest to it, in place; the CachedPalette
     * lookup is rebuilt on every call, which means once per segment.
     */
    private static void applyPalette(int[] pixels, ColorPalette4 palette)
    {
        CachedPalette dedithering = new CachedPalette(palette);
        int sourcePixelCount = pixels.length;


        for (int i = 0; i < sourcePixelCount; i++)
        {
            pixels[i] = palette.getArgb32Color(dedithering.getNearestColorIndex(pixels[i]));
        }
    }

    private LoadFailure processTile(Rectangle2 tile, PixelProcessor pixelProcessor)
    {
        LoadFailure returnValue = null;
        int pixelCount = tile.getWidth() * tile.getHeight();

        // Loads the tile into a temporary buffer that is disposed in the outer finally, after the
        // segment iterator.
        PixelBuffer temp = source.getCacheLoader().cacheRegion(tile);
        try
        {
            Iterator<ArraySegment> iterator = temp.getSegments(false).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Cleared per segment so a failure is reported only for the segment it came
                    // from.
                    returnValue = null;
                    ArraySegment segment = iterator.next();
                    int x = segment.copyState.getLeft();
                    int y = segment.copyState.getTop();
                    int height = segment.copyState.getHeight();
                    int width = segment.copyState.getWidth();
                    int[] pixels = segment.getInts();
                    // Each segment's copyState gives the rectangle its int array covers; the same
                    // whole-width test as in savePixels chooses between a single copy and a
                    // row-by-row copy.
                    if (!(x == 0 && width == source.getWidth()))
                    {

                        if (source.getCacheBlock() != null)

                            // We are reading partial lines and we need to copy them into
                            // separate lines in the buffer

                            for (long offset = 0, pos = (long)y * source.getWidth() + x; offset < height; offset++, pos += source.getWidth())
                            {
                                PixelBuffer.copyFromRaster(source.getCacheBlock(), pos, pixels, offset * width, width);
                            }
                        else
                        {
                            // A one-element array serves as an out-parameter for a failure that
                            // the reader could not throw.
                            LoadFailure[] error = { null };
                            readTile(pixels, x, y, width, height, error);
                            returnValue = error[0];
                        }

                    }
                    else if (source.getCacheBlock() != null)

                        // We are reading full lines, so we can do a fast read

                        PixelBuffer.copyFromRaster(source.getCacheBlock(), (long)y * width, pixels, 0, (long)width * height);
                    else
                    {
                        LoadFailure[] error = { null };
                        readRows(pixels, (width * height) * 4, y, width, error);
                        returnValue = error[0];
                    }

                    // Stops at the first failing segment; both finally blocks still dispose the
                    // iterator and the buffer.
                    if (returnValue != null) return returnValue;

                    // The palette is applied after reading and before processing, so the processor
                    // only sees palette colours.
                    if (source.getPalette() != null) applyPalette(pixels, source.getPalette());

                    // The second point is exclusive: a segment at (10, 5) of size 20 by 3 passes
                    // (10, 5) and (30, 8).
                    pixelProcessor.process(segment.copyState, pixels, new Point2(x, y), new Point2(x + width, y + height));
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable)iterator).dispose();
            }
        }
        finally
        {
            temp.dispose();
        }

        return returnValue;
    }

    /**
     * Writes whole rows sequentially from one seek, in chunks of at most 1 MiB. currentPixel
     * counts bytes, so dividing by 4 gives the int index. For example, a byteLen of 3,000,000 is
     * written as 1,048,576, then 1,048,576, then 902,848 bytes, and the second chunk starts at
     * pixel 262,144.
     */
    private void writeRows(int[] pixels, int byteLen, int row, int width)
    {
        final int rowStepSize = 1024 * 1024;
        int currentPixel = 0;
        byte[] rawBuffer = new byte[MathUtils.min(rowStepSize, byteLen)];
        long pos = (long)row * width * 4;
        OffsetStream stream = source.getDataStreamContainer();
        // Seeks once to the byte offset row * width * 4; after that each write continues where the
        // last one ended.
        stream.seek(pos, 0);

        while (byteLen > 0)
        {

            int rowCount = MathUtils.min(rowStepSize, byteLen);

            PixelConverter.instance.intsToBytes(pixels, currentPixel / 4, rawBuffer, 0, rowCount);
            stream.write(rawBuffer, 0, rowCount);
            currentPixel += rowCount;
            byteLen -= rowCount;

        }
    }

    /**
     * Writes one row at a time, seeking to ((y + row) * imageWidth + x) * 4 before each row
     * because the rows are not adjacent in the stream.
     */
    private void writeTile(int[] pixels, int x, int y, int width, int height)
    {
        byte[] rowBuffer = new byte[width * 4];
        OffsetStream stream = source.getDataStreamContainer();

        for (int currentRow = 0; currentRow < height; currentRow++)
        {

            PixelConverter.instance.intsToBytes(pixels, currentRow * width, rowBuffer, 0, rowBuffer.length);

            stream.seek(((long)(y + currentRow) * source.getWidth() + x) * 4L, 0);
            stream.write(rowBuffer, 0, rowBuffer.length);

        }
    }

    /**
     * Mirror of writeRows for reading. A short read records an IMAGE_ERROR failure, which throws
     * at once when throwOnCreate is set, and stops the loop, leaving the remaining pixels
     * unfilled.
     */
    private void readRows(int[] pixels, int byteLen, int row, int width, LoadFailure[] error)
    {
        final int rowStepSize = 1024 * 1024;
        int currentPixel = 0;
        int remaining = byteLen;
        byte[] rawBuffer = new byte[MathUtils.min(rowStepSize, remaining)];
        long pos = (long)row * width * 4;
        OffsetStream stream = source.getDataStreamContainer();
        stream.seek(pos, 0);

        while (remaining > 0)
        {

            int rowCount = MathUtils.min(rowStepSize, remaining);

            if (stream.read(rawBuffer, 0, rowCount) != rowCount)
            {
                error[0] = new LoadFailure("Cannot read the cached color data. Cannot continue execution.", LoadFailure.ErrorCode.IMAGE_ERROR, throwOnCreate);
                break;
            }

            PixelConverter.instance.bytesToInts(rawBuffer, 0, pixels, currentPixel / 4, rowCount);
            currentPixel += rowCount;
            remaining -= rowCount;

        }
    }

    /**
     * Mirror of writeTile for reading; it returns at the first short row read and records the
     * failure in error[0].
     */
    private void readTile(int[] pixels, int x, int y, int width, int height, LoadFailure[] error)
    {
        byte[] rowBuffer = new byte[width * 4];
        OffsetStream stream = source.getDataStreamContainer();
        int sourceWidth = source.getWidth();

        for (int currentRow = 0; currentRow < height; currentRow++)
        {

            stream.seek(((long)(y + currentRow) * sourceWidth + x) * 4L, 0);
            if (stream.read(rowBuffer, 0, rowBuffer.length) != rowBuffer.length)
            {
                error[0] = new LoadFailure("Cannot read the cached color data. Cannot continue execution.", LoadFailure.ErrorCode.IMAGE_ERROR, throwOnCreate);
                return;
            }

            PixelConverter.instance.bytesToInts(rowBuffer, 0, pixels, currentRow * width, rowBuffer.length);
        }
    }

}
