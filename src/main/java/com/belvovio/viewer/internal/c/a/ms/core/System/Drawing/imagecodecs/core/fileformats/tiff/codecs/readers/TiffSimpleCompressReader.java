/*
 * Decodes compressed TIFF strips into 32-bit ARGB pixels for a requested rectangle, while
 * subclasses do the actual decompression through initializeDecoderForStrip and decodeStripData.
 * decode wraps the area in a PartialLoader and passes it to PartialProcessor.process. The loader's
 * process method walks the output pixels in order and seeks the StripReader to the strip that
 * holds the current row. It re-initialises the subclass decoder and a fresh converter whenever a
 * strip's bytes are used up, and pushes the decoded bytes through the converter into an int
 * buffer. A corrupt strip either throws or, in recovery mode, has its remaining rows filled with
 * the background colour.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.IRawDataToColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;

abstract class TiffSimpleCompressReader extends TiffCodecDataReader {
    private int bitsPerSample;
    private boolean packBits;
    private int predictor;
    private int rowSize;
    private int samplesPerPixel;
    private final LoadOptions loadOptions;

    public TiffSimpleCompressReader(TiffOptions options, int width, int height, LoadOptions loadOptions) {
        super(options, width, height);
        this.loadOptions = loadOptions;
    }

    /**
     * Static, so one limit is shared by every reader; process compares it with the area's width
     * times height before allocating.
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

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int value) {
        bitsPerSample = value;
    }

    public boolean getPackBits() {
        return packBits;
    }

    public void setPackBits(boolean value) {
        packBits = value;
    }

    public int getPredictor() {
        return predictor;
    }

    public void setPredictor(int value) {
        predictor = value;
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int value) {
        rowSize = value;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public void setSamplesPerPixel(int value) {
        samplesPerPixel = value;
    }

    /**
     * Called in process right after the StripReader has been seeked to the strip holding the
     * current row, so the subclass can start decoding that strip from its beginning.
     */
    protected abstract void initializeDecoderForStrip(StripReader striReader);

    /**
     * Must fill buffer with up to stripSize decoded bytes and report the count in Value; a false
     * Success marks corrupt data, and ErrorMessage is copied into the exception text.
     */
    protected abstract ValueResult decodeStripData(byte[] buffer, int stripSize);

    /**
     * Fills the specified area with pixel data.
     *
     * @param rectangle             The area to fill.
     * @param partialArgb32Iterator The 32-bit interface to fill.
     */
    @Override
    public void decode(TiffStream stream, Rectangle rectangle, IPartialArgb32PixelLoader partialArgb32Iterator) {
        PartialLoader partialLoader = new PartialLoader(this, stream, partialArgb32Iterator, rectangle.Clone());
        PartialProcessor.process(rectangle.Clone(), partialLoader);
    }

    private static class PartialLoader implements IPartialProcessor {
        private final TiffSimpleCompressReader codec;
        private final IPartialArgb32PixelLoader partialLoader;
        private final long[] stripOffsetsList;
        private final int rowsPerStrip;
        private final int bytesPerRow;
        /**
         * Built once per loader from the options and handed to every converter created for a new
         * strip.
         */
        private final int[][] lut;
        private final StripReader stripReader;
        private final LoadOptions loadOptions;
        /**
         * Starts at 0, so no row is skipped until a strip fails to decode; afterwards, rows above
         * this index are filled with the background colour instead of being decoded.
         */
        private int skipStripIndex;
        private final Rectangle sourceArea = new Rectangle();
        private IRawDataToColorConverter converter;
        /**
         * Starts at 0, and outputBitesTotal is also 0 on the first pass, so the first loop
         * iteration always initialises the decoder and converter.
         */
        private int maxBytesPerStrip;
        private boolean skipStrip;

        public PartialLoader(TiffSimpleCompressReader codec, TiffStream stream, IPartialArgb32PixelLoader partialLoader, Rectangle sourceArea) {
            sourceArea.CloneTo(this.sourceArea);
            this.partialLoader = partialLoader;
            this.codec = codec;
            stripOffsetsList = codec.getOptions().getStripOffsets();
            rowsPerStrip = codec.getRowsPerStrip();
            int bits = this.codec.getOptions().getBitsPerPixel();
            bytesPerRow = computeBytesPerRow(this.codec.getWidth(), bits);
            stripReader = new StripReader(stream.getStream(), codec.getOptions(), codec.getHeight(),
                    stripOffsetsList.length, rowsPerStrip);
            lut = TiffCodec.buildLutTable(codec.getOptions());
            loadOptions = codec.loadOptions;
        }

        /**
         * Multiplies in long so a large width cannot wrap, then rounds up to whole bytes: width
         * 100 at 1 bit gives (100 + 7) / 8 = 13 bytes.
         */
        private static int computeBytesPerRow(int width, int bits) {
            long rowBits = (long) width * bits;
            if (rowBits < 0 || rowBits > Integer.MAX_VALUE) {
                throw new OutOfMemoryException();
            }
            return (int) ((rowBits + 7) / 8);
        }

        @Override
        public void process(Rectangle areaToProcess) {
            int length = areaToProcess.getWidth() * areaToProcess.getHeight();

            // A limit of 0 turns the check off.
            if (maxAllowedAllocation > 0 && length > maxAllowedAllocation) {
                throw new OutOfMemoryException();
            }

            int pixelIndex = 0;
            int[] imageBitmap = ArrayHelper.getColors(length);
            int outputBitesTotal = 0;

            // The raw buffer holds at most one strip; with 13 bytes per row, 8 rows per strip and
            // an image height of 5, it is 13 * 5 = 65 bytes.
            long rawBufferSize = (long) bytesPerRow * msMath.min(rowsPerStrip, codec.getHeight());
            if (rawBufferSize < 0 || rawBufferSize > Integer.MAX_VALUE) {
                throw new OutOfMemoryException();
            }

            byte[] rawBytes = BufferHelper.allocate((int) rawBufferSize);
            try {
                while (pixelIndex < length) {
                    outputBitesTotal = 0;

                    // Image row of the next output pixel: with pixelIndex 250, width 100 and top
                    // 10, this is 250 / 100 + 10 = 12.
                    int curY = (pixelIndex / areaToProcess.getWidth()) + areaToProcess.getTop();

                    if (curY < skipStripIndex) {
                        // The converter may still hold pixels from the last decode, and these are
                        // emitted before the background fill starts.
                        if (converter != null) {
                            int[] indx = new int[]{pixelIndex};
                            converter.fillLeftValues(imageBitmap, indx);
                            pixelIndex = indx[0];

                            if (pixelIndex == length) {
                                continue;
                            }
                        }

                        int background = loadOptions.getDataBackgroundColor();
                        // Output index of the first pixel of the next strip's first row, relative
                        // to the area; maxFill stops the fill at the end of the area if that strip
                        // starts below it.
                        int indexTo = (stripReader.getNextStripLineIndex(curY) - areaToProcess.getTop()) *
                                areaToProcess.getWidth();

                        int maxFill = msMath.min(indexTo - pixelIndex, length - pixelIndex);

                        for (int i = 0; i < maxFill; i++) {
                            imageBitmap[pixelIndex++] = background;
                        }

                        // Forces a seek and a fresh decoder once the rows reach a strip past the
                        // skipped one.
                        skipStrip = true;
                        continue;
                    }

                    boolean convertorHasIncompleteData = false;
                    if (converter != null) {
                        outputBitesTotal = converter.getProcessedBytes();
                        convertorHasIncompleteData = converter.hasIncompleteData();
                    }

                    // initialized strip decompressor lazily
                    if (skipStrip || (outputBitesTotal == maxBytesPerStrip && !convertorHasIncompleteData)) {
                        int xyPosition = stripReader.seekToLineStrip(curY);
                        codec.initializeDecoderForStrip(stripReader);

                        converter = codec.createConverter(codec.getOptions(), lut, sourceArea.Clone());
                        // The last strip may be short: with height 5, rowsPerStrip 8 and
                        // xyPosition 0, this gives min(5, 8) * 13 = 65 bytes.
                        maxBytesPerStrip = msMath.min(codec.getHeight() - xyPosition, rowsPerStrip) * bytesPerRow;
                        converter.setInitialRowIndex(xyPosition);
                        skipStrip = false;
                    }

                    // The index goes in a one-element array so the converter can advance it;
                    // pixels held from an earlier conversion are written first.
                    int[] indx = new int[]{pixelIndex};
                    converter.fillLeftValues(imageBitmap, indx);
                    pixelIndex = indx[0];

                    if (pixelIndex < length) {
                        // Limits the request to both the buffer size and the strip's remaining
                        // bytes: with 60 processed, a 65-byte buffer and a 65-byte strip, it is
                        // min(125, 65) - 60 = 5.
                        int bytesToDecode = msMath.min(converter.getProcessedBytes() + rawBytes.length, maxBytesPerStrip) -
                                converter.getProcessedBytes();

                        // fills rawBytes and reports how many bytes were decoded
                        ValueResult result = codec.decodeStripData(rawBytes, bytesToDecode).Clone();
                        int returned = result.Value;

                        indx = new int[]{pixelIndex};
                        // Runs before the Success check, so bytes decoded before an error still
                        // become pixels.
                        converter.convert(rawBytes, returned, imageBitmap, indx);
                        pixelIndex = indx[0];

                        if (!result.Success) {
                            // With no load options or recovery mode 0, a corrupt strip aborts the
                            // whole area, and the message names the strip index.
                            if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                                throw new InvalidOperationException(StringExtensions.concat(new String[]{"TiffImageException: The strip ",
                                        Int32Extensions.toString(stripReader.getStripIndex()),
                                        " has corrupt data and cannot be decoded. Error: ", result.ErrorMessage}));
                            }

                            // In recovery mode, the rows from here up to the next strip's first
                            // row are taken by the background branch above, and that branch then
                            // sets skipStrip so the next strip is seeked and decoded normally.
                            skipStripIndex = stripReader.getNextStripLineIndex(curY);
                            skipStrip = true;
                        }
                    }
                }

                // Hands the finished buffer to the pixel loader along with the area, its top-left
                // point, and the point at its right and bottom edges.
                partialLoader.process(areaToProcess.Clone(), imageBitmap, areaToProcess.getLocation().Clone(),
                        new Point(areaToProcess.getRight(), areaToProcess.getBottom()));
            } catch (OutOfMemoryError ex) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }

}
