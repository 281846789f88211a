package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferReaderResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialDataLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ChunkHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.IRawDataToColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;

import java.awt.Color;

public class TiffUncompressedReader extends TiffCodecDataReader {

    private final LoadOptions loadOptions;

    public TiffUncompressedReader(TiffOptions options, int width, int height, LoadOptions loadOptions) {
        super(options, width, height);
        this.loadOptions = loadOptions;
    }

    /**
     * Shared by all instances. 0 disables the pixel-count check made before each area's bitmap is
     * allocated.
     */
    private static int maxAllowedAllocation = 0;

    /// <summary>
    /// Gets the max allowed allocation in pixels (0 means no limit)
    /// </summary>
    public static int getMaxAllowedAllocation() {
        return maxAllowedAllocation;
    }

    /// <summary>
    /// Sets the max allowed allocation in pixels (0 means no limit)
    /// </summary>
    public static void setMaxAllowedAllocation(int value) {
        maxAllowedAllocation = value;
    }

    /**
     * Fills the specified area with pixel data.
     *
     * @param rectangle             The area to fill.
     * @param partialArgb32Iterator The 32-bit partial processor.
     */
    @Override
    public void decode(TiffStream stream, Rectangle rectangle, IPartialArgb32PixelLoader partialArgb32Iterator) {
        PartialLoader partialLoader = new PartialLoader(this, stream, partialArgb32Iterator, rectangle.Clone());
        PartialProcessor.process(rectangle.Clone(), partialLoader);
    }

    /**
     * Keeps the converter, last top and skip line between process calls of one decode.
     */
    static class PartialLoader implements IPartialProcessor {
        private final TiffStream stream;
        private final long[] stripOffsetsList;
        private final IPartialArgb32PixelLoader partialLoader;
        private final ChunkHelper chunkHelper;
        private final int bytesPerRow;
        private final IRawDataToColorConverter converter;
        private final LoadOptions loadOptions;
        /**
         * White is used unless a recovery mode is set, in which case the configured data
         * background replaces it.
         */
        private int background = Color.WHITE.getRGB();
        private final int bits;
        private final int areaRight;
        private final int areaLeft;
        private final int rightMostByte;
        private int lastProcessedTop;
        private int skipLineIndex;

        public PartialLoader(TiffUncompressedReader codec, TiffStream stream, IPartialArgb32PixelLoader partialLoader, Rectangle area) {
            areaLeft = area.getLeft();
            areaRight = area.getRight();
            this.partialLoader = partialLoader;
            this.stream = stream;
            stripOffsetsList = codec.getOptions().getStripOffsets();
            chunkHelper = new ChunkHelper(codec.getHeight(), stripOffsetsList.length, codec.getRowsPerStrip());

            int[][] lutTable = TiffCodec.buildLutTable(codec.getOptions());
            converter = codec.createConverter(codec.getOptions(), lutTable, area.Clone());

            bits = codec.getOptions().getBitsPerPixel();
            bytesPerRow = computeBytesPerRow(codec.getWidth(), bits);
            this.loadOptions = codec.loadOptions;

            // Index of the last byte holding bits of a row: width 10 at 1 bit gives 9 / 8 = 1.
            // Rows are read together only when the range starts at byte 0 and ends here.
            rightMostByte = (int) (((long) codec.getWidth() * bits - 1) / 8);
            if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0)
                background = this.loadOptions.getDataBackgroundColor();
        }

        private static int computeBytesPerRow(int width, int bits) {
            long rowBits = (long) width * bits;
            if (rowBits < 0 || rowBits > Integer.MAX_VALUE)
                throw new OutOfMemoryException();
            return (int) ((rowBits + 7) / 8);
        }

        @Override
        public void process(Rectangle areaToProcess) {
            int areaWidth = areaToProcess.getWidth();
            int areaLeft = areaToProcess.getLeft();
            int areaHeight = areaToProcess.getHeight();
            int areaRight = areaToProcess.getRight();
            int areaTop = areaToProcess.getTop();
            int areaBottom = areaToProcess.getBottom();
            int imageLength = areaWidth * areaHeight;

            if (maxAllowedAllocation > 0 && imageLength > maxAllowedAllocation)
                throw new OutOfMemoryException();

            int startIndex = 0;
            int[] imageBitmap = ArrayHelper.getColors(imageLength);
            // When this area starts on the same top as the previous one, pixels the converter
            // decoded beyond that area are placed first.
            if (lastProcessedTop == areaTop) {
                int[] indx = new int[]{0};
                converter.fillLeftValues(imageBitmap, indx);
                startIndex = indx[0];
            }

            if (startIndex < imageLength) {
                // Byte range within a row: at 4 bits, left 3, right 10 and startIndex 0, bytes 12
                // / 8 = 1 through 39 / 8 = 4 are read, 4 bytes in all.
                int startByte = (bits * (areaLeft + startIndex)) / 8;
                int endByte = (bits * areaRight - 1) / 8;
                int requestedBytes = endByte - startByte + 1;

                int skipStrips = 0;
                if (areaTop > 0) {
                    skipStrips = chunkHelper.getChunkIndex(areaTop);
                }

                int currentStripRowsCount;
                int y = areaTop;
                while (startIndex < imageLength && y < areaBottom) {
                    // Step to the next strip once y reaches its first row, only for areas ending
                    // at the decode rectangle's right edge.
                    if (y == chunkHelper.get_Item(skipStrips + 1) && this.areaRight == areaRight) {
                        skipStrips++;
                    }

                    // Rows before skipLineIndex belong to a strip that could not be read. They are
                    // filled with background, and y is recomputed from where the fill stopped.
                    if (y < skipLineIndex) {
                        int[] si = new int[]{startIndex};
                        skipRows(imageBitmap, areaTop, areaWidth, si);
                        startIndex = si[0];

                        y = (startIndex / areaWidth) + areaTop;
                        continue;
                    }

                    // init the color converter for current region
                    // skip initialization for continuous reading
                    if (areaLeft == this.areaLeft)
                        converter.setInitialXYPositionExact(areaLeft, y);

                    // Strip offsets are read as unsigned 32-bit. Example: offset 1000, strip
                    // starting at row 8, y 10, bytesPerRow 5 and startByte 1 give 1000 + 2 * 5 + 1
                    // = 1011.
                    long offset = (stripOffsetsList[skipStrips] & 0xFFFFFFFFL) + (long) (y - chunkHelper.get_Item(skipStrips)) *
                            bytesPerRow + startByte;

                    // Partial rows are not contiguous in the strip, so by default only one row is
                    // read at a time.
                    currentStripRowsCount = 1;

                    // we can read multiple rows at once
                    if (startByte == 0 && endByte == rightMostByte) {
                        // Whole rows lie back to back in the strip, so reading runs to the strip's
                        // end, capped at the area bottom.
                        currentStripRowsCount =
                                msMath.min(chunkHelper.get_Item(skipStrips + 1) - y, areaBottom - y);
                    }

                    // Pixel index just past the rows of this read: y 8, two rows, top 8 and width
                    // 10 give 20.
                    long endIndex = (y + currentStripRowsCount - areaTop) * areaWidth;

                    PartialDataLoader partialDataLoader =
                            new PartialDataLoader(stream.getStream(), offset, currentStripRowsCount * requestedBytes);

                    while (true) {
                        BufferReaderResult result = partialDataLoader.readDataPack().Clone();

                        if (result.Result != 0) {
                            if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                                throw new InvalidOperationException(StringExtensions.concat(new String[]{"TiffImageException: Failed to decode the image strip ",
                                        Int32Extensions.toString(skipStrips), ". Details: ", result.ErrorMessage}));
                            }

                            // On a read failure in recovery mode, the rest of this strip is filled
                            // with background, and later rows up to the next strip are skipped the
                            // same way.
                            skipLineIndex = chunkHelper.get_Item(skipStrips + 1);

                            int[] si = new int[]{startIndex};
                            skipRows(imageBitmap, areaTop, areaWidth, si);
                            startIndex = si[0];
                        } else {
                            int[] si = new int[]{startIndex};
                            converter.convert(result.Buffer, result.BufferLength, imageBitmap, si);
                            startIndex = si[0];

                            // Keep reading packs until every pixel of these rows is converted.
                            if (startIndex < endIndex) {
                                continue;
                            }
                        }

                        // y moves past the requested rows whether they were read or filled.
                        y += currentStripRowsCount;
                        break;
                    }
                }
            }

            // Remembered so the next call can tell whether it continues on the same top row.
            lastProcessedTop = areaTop;
            partialLoader.process(areaToProcess.Clone(), imageBitmap, areaToProcess.getLocation().Clone(),
                    new Point(areaToProcess.getRight(), areaToProcess.getBottom()));
        }

        /**
         * Fills with background from si[0] up to the area row that skipLineIndex names, clamped to
         * the bitmap's end. si[0] is advanced in place.
         */
        private void skipRows(int[] imageBitmap, int areaTop, int areaWidth, int[] si) {
            int endIndex = areaWidth * (skipLineIndex - areaTop);
            int maxCount = msMath.min(imageBitmap.length - si[0], endIndex - si[0]);
            for (int i = 0; i < maxCount; i++) {
                imageBitmap[si[0]++] = background;
            }
        }
    }

}
