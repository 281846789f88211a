/*
 * Abstract base for decoding compressed TIFF strips into ARGB pixel arrays. loadRegion builds a
 * StripDecodeTask and passes it to ImageIterator.iterate as the StripCallback whose process method
 * fills one rectangle at a time. process pulls decompressed bytes through the subclass's
 * decodeStrip into a raw buffer and feeds them to a RowDecoder that writes pixels. The task's row
 * decoder, strip byte count, reset flag and fallback row persist between process calls, so later
 * rectangles continue from the position the earlier ones reached. A subclass must implement
 * initStream, which binds its codec to the shared StripBuffer, and decodeStrip, which yields the
 * next decompressed bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.ByteAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.DecodeResult;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoders.RowDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.strips.StripBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.PixelLoader;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.StripCallback;
import com.belvovio.viewer.internal.core.engine.ps.internal.memory.IntArrayAllocator;
import com.belvovio.viewer.internal.core.engine.ps.internal.fractions.TiffStripBase;
import com.belvovio.viewer.internal.core.engine.ps.internal.fractions.TiffUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;

/**
 * image strip reader
 */
abstract class StripDecoder extends TiffStripBase
{

    /**
     * When null or in mode 0, a corrupt strip raises an exception; otherwise its rows are filled
     * with the container's fill color.
     */
    private final ImageContainer fallback;
    private int bitsPerRow;
    private int stripHeight;
    private boolean flushed;
    private int currentRow;
    private int rowsInStrip;
    /**
     * Static, so one limit applies to every StripDecoder; process compares it with width times
     * height of each rectangle before allocating.
     */
    private static int maxPixels;

    /**
     * Gets or sets the maximum pixels. A value of zero or less disables the limitation.
     */

    public static int getMaxPixels()
    {
        return maxPixels;
    }

    public static void setMaxPixels(int value)
    {
        maxPixels = value;
    }

    public int getCurrentRow()
    {
        return this.currentRow;
    }

    public void setCurrentRow(int value)
    {
        this.currentRow = value;
    }

    public boolean isFlushed()
    {
        return this.flushed;
    }

    public void setFlushed(boolean value)
    {
        this.flushed = value;
    }

    public int getRowsInStrip()
    {
        return this.rowsInStrip;
    }

    public void setRowsInStrip(int value)
    {
        this.rowsInStrip = value;
    }

    public int getStripHeight()
    {
        return this.stripHeight;
    }

    public void setStripHeight(int value)
    {
        this.stripHeight = value;
    }

    public int getBitsPerRow()
    {
        return this.bitsPerRow;
    }

    public void setBitsPerRow(int value)
    {
        this.bitsPerRow = value;
    }

    /**
     * Initializes a new instance of the {@link StripDecoder} class.
     * @param options The tiff options.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     */
    public StripDecoder(TiffOptions2 options, int imageWidth, int imageHeight, ImageContainer fallback)
    {
        super(options, imageWidth, imageHeight);
        this.fallback = fallback;
    }

    /**
     * Loads the image strip into specified rectangle
     * @param generator The image generator.
     * @param region The rectangle.
     * @param callback The image callback.
     * @throws OutOfMemoryException
     */
    @Override
    public void loadRegion(TiffOutputStream generator, Rectangle2 region, PixelLoader callback)
    {
        // The task keeps its own copy of the region as the frame that every new row decoder is
        // created with.
        StripDecodeTask decodeTask = new StripDecodeTask(this, generator, callback, region.copy());
        ImageIterator.iterate(region.copy(), decodeTask);
    }

    /**
     * Initializes the stream.
     * @param provider The provider.
     */
    protected abstract void initStream(StripBuffer provider);

    /**
     * Decodes the strip.
     * @param buffer The buffer.
     * @param offset The offset.
     * @return The DecodeResult.
     */
    protected abstract DecodeResult decodeStrip(byte[] buffer, int offset);

    /**
     * Represents the strip decoder
     */
    private static class StripDecodeTask implements StripCallback
    {
        private final StripDecoder decoder;
        private final PixelLoader loader;
        private final StripBuffer buffer;
        private final int rowsPerStrip;
        private final Rectangle2 frame = new Rectangle2();
        private final int bytesPerRow;
        private final int[][] sampleMap;
        private final ImageContainer fallback;
        /**
         * Rows with an index below this value are painted with the fallback color; it starts at 0,
         * so nothing is skipped until a strip fails.
         */
        private int fallbackRow;
        private RowDecoder rowDecoder;
        /**
         * Decompressed size of the current strip in bytes; it starts at 0, which forces the first
         * process call to create a row decoder.
         */
        private int chunkBytes;
        private boolean needsReset;

        /**
         * Initializes a new instance of the {@link StripDecodeTask} class.
         * @param decoder The tiff strip decoder.
         * @param generator The image generator.
         * @param loader The callback.
         * @param rect The processing rectangle.
         */
        public StripDecodeTask(StripDecoder decoder, TiffOutputStream generator, PixelLoader loader, Rectangle2 rect)
        {
            rect.copyTo(frame);
            this.loader = loader;
            this.decoder = decoder;
            long[] offsets = decoder.getOptions().getStripOffsets();
            rowsPerStrip = decoder.getRowsPerStrip();

            int totalBits = decoder.getOptions().getBitsPerPixel();
            // Rounds bits up to whole bytes, e.g. width 100 at 1 bit per pixel gives (100 + 7) / 8
            // = 13 bytes.
            bytesPerRow = (decoder.getImageWidth() * totalBits + 7) / 8;
            // The buffer maps image rows to strips through getStripStartRow and getStripEndRow,
            // and it is the stream that initStream binds the codec to.
            buffer = new StripBuffer(generator.getStream(), decoder.getOptions(), decoder.getImageHeight(), offsets.length, rowsPerStrip);

            sampleMap = TiffUtils.getSampleMap(decoder.getOptions());
            this.fallback = decoder.fallback;
        }

        /**
         * Decodes the specified rectangle into image strip.
         * @param rect The rectangle.
         * @throws OutOfMemoryException
         */
        @Override
        public void process(Rectangle2 rect)
        {
            // get new RGB values
            int totalPixels = rect.getWidth() * rect.getHeight();
            if (maxPixels > 0 && totalPixels > maxPixels)
                throw new OutOfMemoryException();

            int plainPixelIndex = 0;
            int[] plainPixels = IntArrayAllocator.allocate(totalPixels);
            // Sized for one full strip of decompressed rows, e.g. 13 bytes times 16 rows gives
            // 208.
            byte[] rawBuffer = ByteAllocator.allocate(bytesPerRow * rowsPerStrip);
            try
            {
                while (plainPixelIndex < totalPixels)
                {
                    // image row number
                    int imageRow = plainPixelIndex / rect.getWidth() + rect.getTop();
                    int bufferBytesUsed = 0;

                    // Inside a strip already marked corrupt. Pixels the row decoder still holds
                    // are drained first, and only the rest of that strip is filled.
                    if (imageRow < fallbackRow)
                    {
                        // skip corrupted strips
                        if (rowDecoder != null)
                        {
                            int[] indexRef = new int[]{plainPixelIndex};
                            rowDecoder.drainPixels(plainPixels, indexRef);
                            plainPixelIndex = indexRef[0];

                            // The loop condition then fails, so the rectangle is complete.
                            if (plainPixelIndex == totalPixels)
                                continue;
                        }

                        int fill = fallback.getFillColor();
                        // Pixels up to the end row of the current strip, capped at the array. E.g.
                        // top 0, width 50, strip end row 16 and index 120 give 16 * 50 - 120 =
                        // 680.
                        int length = MathUtils.min((buffer.getStripEndRow(imageRow) - rect.getTop()) * rect.getWidth() - plainPixelIndex, totalPixels - plainPixelIndex);
                        for (int k = 0; k < length; ++k)
                            plainPixels[plainPixelIndex++] = fill;

                        // The next strip must start with a fresh codec stream and row decoder,
                        // because the old one stopped inside bad data.
                        this.needsReset = true;
                        continue;
                    }

                    boolean rowEnded = false;
                    if (rowDecoder != null)
                    {
                        bufferBytesUsed = rowDecoder.getBytesConsumed();
                        rowEnded = rowDecoder.isRowEnded();
                    }
                    // can't restart decoding that row because the row buffer is filled
                    // use new row decoder to resume decoding
                    if (needsReset || (bufferBytesUsed == chunkBytes && !rowEnded))
                    {
                        int rowStart = buffer.getStripStartRow(imageRow);
                        // initStream must run before the row decoder is created, so that
                        // decodeStrip reads from the strip that begins at rowStart.
                        decoder.initStream(buffer);
                        rowDecoder = decoder.createRowDecoder(decoder.getOptions(), sampleMap, frame.copy());
                        // The last strip can be shorter, e.g. height 100, 16 rows per strip and
                        // rowStart 96 give min(4, 16) * 13 = 52 bytes.
                        chunkBytes = MathUtils.min(decoder.getImageHeight() - rowStart, rowsPerStrip) * bytesPerRow;
                        rowDecoder.seekRow(rowStart);
                        needsReset = false;
                    }

                    int[] indexRef = new int[]{plainPixelIndex};
                    // Pixels already buffered by the row decoder are emitted before any more bytes
                    // are decompressed.
                    rowDecoder.drainPixels(plainPixels, indexRef);
                    plainPixelIndex = indexRef[0];

                    if (plainPixelIndex < totalPixels)
                    {
                        // Bytes left in the strip, capped at the buffer size, e.g. 100 consumed,
                        // buffer 208 and chunk 208 give min(308, 208) - 100 = 108. The value goes
                        // to decodeStrip as its second argument.
                        int rawLength = MathUtils.min(rowDecoder.getBytesConsumed() + rawBuffer.length, chunkBytes) - rowDecoder.getBytesConsumed();
                        DecodeResult decodeResult = decoder.decodeStrip(rawBuffer, rawLength).copy();
                        int rawLast = decodeResult.byteCount;

                        indexRef[0] = plainPixelIndex;
                        // Runs even when decoding failed, so pixels from the bytes produced before
                        // the error are kept.
                        rowDecoder.decode(rawBuffer, rawLast, plainPixels, indexRef);
                        plainPixelIndex = indexRef[0];

                        if (!decodeResult.success)
                        {
                            if (fallback == null || fallback.getMode() == 0)
                                throw new InvalidOperationException(StringFormatter.concat(new String[]{"TiffImageException: The strip ", IntFormatter.format(buffer.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", decodeResult.error}));

                            // The rest of this strip is then filled with the fallback color by the
                            // branch above, and decoding restarts at the next strip.
                            this.fallbackRow = buffer.getStripEndRow(imageRow);
                            this.needsReset = true;
                        }
                    }
                }
                // write to plain matrix
                loader.loadPixels(rect.copy(), plainPixels, rect.getLocation().copy(), new Color2(rect.getRight(), rect.getBottom()));
            }
            catch (OutOfMemoryError ex)
            {
                // The JVM error is rethrown as the library's OutOfMemoryException, with the
                // original kept as its cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }
}
