package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.DecodedChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2.StripStream;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoders.RowDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoders.StripOffsetTable;
import com.belvovio.viewer.internal.core.engine.ps.internal.io.TiffOutputStream;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.PixelLoader;
import com.belvovio.viewer.internal.core.engine.ps.internal.callbacks.StripCallback;
import com.belvovio.viewer.internal.core.engine.ps.internal.memory.IntArrayAllocator;
import com.belvovio.viewer.internal.core.engine.ps.internal.fractions.TiffStripBase;
import com.belvovio.viewer.internal.core.engine.ps.internal.fractions.TiffUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;

import java.awt.Color;

/**
 * image strip reader
 */
public class BackgroundStripDecoder extends TiffStripBase
{

    /**
     * Separate from the StripDecoder limit; it is static, so it is shared by every task of this
     * class.
     */
    private static int maxPixels;
    private final ImageContainer fallback;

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

    /**
     * Initializes a new instance of the {@link BackgroundStripDecoder} class.
     * @param options The tiff options.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     * @param fallback The fallback container.
     */
    public BackgroundStripDecoder(TiffOptions2 options, int imageWidth, int imageHeight, ImageContainer fallback)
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
        BackgroundStripTask task = new BackgroundStripTask(this, generator, callback, region.copy());
        ImageIterator.iterate(region.copy(), task);
    }

    /**
     * Represents the strip decoder
     */
    static class BackgroundStripTask implements StripCallback
    {

        private final PixelLoader callback;
        private final int lastByteIndex;
        private final StripOffsetTable runCache;
        private final RowDecoder rowDecoder;
        private final long[] offsets;
        private final int totalBitsPerSample;
        private final int bytesPerRow;
        private final ImageContainer fallback;
        private final TiffOutputStream stream;
        private final int rowBase;
        private final int stripBase;
        /**
         * White unless a fallback with a non-zero mode supplies its fill color.
         */
        private int backgroundRgb = Color.WHITE.getRGB();
        private int lastStartRow;
        private int skipUntilRow;

        /**
         * Initializes a new instance of the {@link BackgroundStripTask} class.
         * @param decoder The tiff strip decoder.
         * @param generator The image generator.
         * @param callback The callback.
         * @param rect The processing rectangle.
         */
        public BackgroundStripTask(BackgroundStripDecoder decoder, TiffOutputStream generator, PixelLoader callback, Rectangle2 rect)
        {
            // rowBase and stripBase record the region's left and right edges, and each rect is
            // compared against them.
            this.rowBase = rect.getLeft();
            this.stripBase = rect.getRight();
            this.callback = callback;
            this.stream = generator;
            offsets = decoder.getOptions().getStripOffsets();
            // Maps image rows to strip indices and to each strip's first row.
            runCache = new StripOffsetTable(decoder.getImageHeight(), offsets.length, decoder.getRowsPerStrip());
            int[][] sampleMap = TiffUtils.getSampleMap(decoder.getOptions());
            rowDecoder = decoder.createRowDecoder(decoder.getOptions(), sampleMap, rect.copy());
            totalBitsPerSample = decoder.getOptions().getBitsPerPixel();
            bytesPerRow = (totalBitsPerSample * decoder.getImageWidth() + 7) / 8;
            this.fallback = decoder.fallback;
            // Index of the byte holding a row's last pixel: width 10 at 1 bit per pixel gives (10
            // - 1) / 8 = 1.
            this.lastByteIndex = (totalBitsPerSample * decoder.getImageWidth() - 1) / 8;
            if (this.fallback != null && this.fallback.getMode() != 0)
                this.backgroundRgb = this.fallback.getFillColor();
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
            int width = rect.getWidth();
            int startSample = rect.getLeft();
            int height = rect.getHeight();
            int startStrip = rect.getRight();
            int startRow = rect.getTop();
            int exclLastRow = rect.getBottom();
            int totalPixels = width * height;
            if (maxPixels > 0 && totalPixels > maxPixels)
                throw new OutOfMemoryException();

            int plainPixelIndex = 0;
            int[] plainPixels = IntArrayAllocator.allocate(totalPixels);
            // A rect starting on the same row as the previous call may find pixels left in the row
            // decoder, and these are drained first.
            if (lastStartRow == startRow)
            {
                int[] indexRef = new int[]{0};
                rowDecoder.drainPixels(plainPixels, indexRef);
                plainPixelIndex = indexRef[0];
            }

            if (plainPixelIndex < totalPixels)
            {
                // send request to seek for the first pixel of the first row in the rect
                int startByteIndex = totalBitsPerSample * (startSample + plainPixelIndex) / 8;
                // Example: right edge 10 at 4 bits per pixel gives 39 / 8 = 4, so rowBytesUsed is
                // 4 - 1 + 1 = 4.
                int lastByteIndex = ((totalBitsPerSample * startStrip - 1) / 8);
                int rowBytesUsed = lastByteIndex - startByteIndex + 1;

                int runIndex = 0;
                // Row 0 always lies in strip 0, so no lookup is needed.
                if (startRow > 0)
                    runIndex = runCache.getStripIndex(startRow);

                for (int row = startRow; plainPixelIndex < totalPixels && row < exclLastRow; )
                {
                    // try switch to next strip run if we are decoding all samples at once
                    if (row == runCache.getStripStartRow(runIndex + 1) && this.stripBase == startStrip)
                        ++runIndex;

                    // detect if strip on particular row has been corrupted
                    // we need to move to a row, which isn't declared as corrupted within fallback
                    if (row < skipUntilRow)
                    {
                        int[] indexRef = new int[]{plainPixelIndex};
                        fillBackground(plainPixels, startRow, width, indexRef);
                        plainPixelIndex = indexRef[0];
                        row = plainPixelIndex / width + startRow;
                        continue;
                    }
                    // initialize row decoder before decoding the first row
                    if (startSample == rowBase)
                        rowDecoder.seekPosition(startSample, row);

                    // Example: strip offset 1000, row 5 of a strip starting at row 0, 8 bytes per
                    // row and startByteIndex 1 give byte 1041.
                    long rowStart = (offsets[runIndex] & 0xffff_ffffL) + (row - runCache.getStripStartRow(runIndex)) * bytesPerRow + startByteIndex;
                    // how many rows can be decoded in a single TiffOutputStream request?
                    int maxStripRows = 1;
                    // if each row is read from its first to its last byte, decode the rest of the strip at once
                    if (startByteIndex == 0 && lastByteIndex == this.lastByteIndex)
                        maxStripRows = MathUtils.min(runCache.getStripStartRow(runIndex + 1) - row, exclLastRow - row);

                    // The pixel index just past this request's rows: startRow 20, row 20, 4 rows
                    // and width 100 give 400.
                    long rowLast = (row + maxStripRows - startRow) * width;
                    StripStream stripStream = new StripStream(this.stream.getStream(), rowStart, maxStripRows * rowBytesUsed);
                    // pass bytes to the row decoder in one go
                    while (true)
                    {
                        DecodedChunk decodedChunk = stripStream.readChunk().copy();

                        if (decodedChunk.status != 0x0)
                        {
                            if (fallback == null || fallback.getMode() == 0)
                            {
                                throw new InvalidOperationException(StringFormatter.concat(new String[]{"TiffImageException: Failed to decode the image strip ", IntFormatter.format(runIndex), ". Details: ", decodedChunk.message}));
                            }

                            // Kept across calls, so later rects also skip the rest of this strip.
                            skipUntilRow = runCache.getStripStartRow(runIndex + 1);
                            int[] indexRef = new int[]{plainPixelIndex};
                            fillBackground(plainPixels, startRow, width, indexRef);
                            plainPixelIndex = indexRef[0];
                        }
                        else
                        {
                            int[] indexRef = new int[]{plainPixelIndex};
                            rowDecoder.decode(decodedChunk.data, decodedChunk.length, plainPixels, indexRef);
                            plainPixelIndex = indexRef[0];

                            // Keeps reading chunks until all rows of this request are decoded.
                            if (plainPixelIndex < rowLast) 
                                continue;
                        }

                        break;
                    }
                    row += maxStripRows;
                }
            }

            // Lets the next call tell whether leftover pixels in the row decoder belong to its
            // first row.
            lastStartRow = startRow;
            // write to plain matrix
            callback.loadPixels(rect.copy(), plainPixels, rect.getLocation().copy(), new Color2(rect.getRight(), rect.getBottom()));
        }

        /**
         * Fills the background.
         * @param plainPixels The plain pixels.
         * @param startRow The start row.
         * @param width The width.
         * @param plainPixelIndexRef The plain pixel index. Source and destination parameter.
         */
        private void fillBackground(int[] plainPixels, int startRow, int width, int[] plainPixelIndexRef)
        {
            // Pixel count from the rect's first row up to skipUntilRow: width 100, skipUntilRow 32
            // and startRow 20 give 1200.
            int range = width * (skipUntilRow - startRow);
            // The fill is capped by the array length, so a skipUntilRow past the rect's end cannot
            // overrun; with index 250 in the example, 950 pixels are filled.
            int limit = MathUtils.min(plainPixels.length - plainPixelIndexRef[0], range - plainPixelIndexRef[0]);
            for (int i = 0; i < limit; ++i)
                plainPixels[plainPixelIndexRef[0]++] = backgroundRgb;
        }
    }
}
