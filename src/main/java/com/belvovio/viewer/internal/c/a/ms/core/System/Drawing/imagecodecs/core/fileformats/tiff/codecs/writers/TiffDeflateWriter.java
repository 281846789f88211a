/*
 * Compresses TIFF pixel data with Deflate, one independent compressed stream per strip. On the
 * first encode call a color converter turns pixels into raw bytes and pushes them, with row-finish
 * notices, into a BufferProcessor. BufferProcessor passes bytes to a DeflateCompressStreamWrapper
 * and counts rows. When a strip's last row is finished, the wrapper closes its stream, hands the
 * whole compressed strip to the downstream writer, and a new stream is started for the next strip.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors.DeflateCompressStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;

/// <summary>
/// This class encodes TIFF image parts with one of Deflate compressions
/// </summary>
public class TiffDeflateWriter extends TiffByteConverterWriter {
    /// <summary>
    /// With rfc1950 header
    /// </summary>
    private final boolean withRfc1950Header;

    /// <summary>
    /// The buffer processor that feeds the compress stream
    /// </summary>
    private BufferProcessor bufferProcessor;

    // Fields
    /// <summary>
    /// The bits per sample
    /// </summary>
    private int bitsPerSample;

    /// <summary>
    /// The pack bits
    /// </summary>
    private boolean packBits;

    /// <summary>
    /// The _row size
    /// </summary>
    private int rowSize;

    private int samplesPerPixel;
    private ColorConverter colorToRawDataConverter;
    /**
     * Fixed level passed to every DeflateCompressStream this writer creates; nothing shown changes
     * it.
     */
    private int compressionLevel = 6;

    public TiffDeflateWriter(TiffOptions options, int width, int height, boolean withRfc1950Header) {
        super(options, width, height);
        this.withRfc1950Header = withRfc1950Header;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int value) {
        bitsPerSample = value;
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

    @Override
    public void encode(int[] colorData, Rectangle area, IAdvancedBufferProcessor partialDataWriter) {
        // Built only on the first call, so later encode calls keep feeding the same converter and
        // the same open strip stream; the partialDataWriter and rows per strip seen on that first
        // call are used for the whole image.
        if (colorToRawDataConverter == null) {
            int rowsPerStrip = getRowsPerStrip();
            colorToRawDataConverter = getColorConverter(getOptions(), getWidth(), getHeight(), rowsPerStrip);

            DeflateCompressStreamWrapper wrapper = new DeflateCompressStreamWrapper(rowsPerStrip, partialDataWriter, compressionLevel, withRfc1950Header);
            // Must run before any bytes arrive, because processBuffer writes to the compress
            // stream that only startEncoding creates.
            wrapper.startEncoding();
            bufferProcessor = new BufferProcessor(wrapper, getHeight(), getRowsPerStrip());
        }

        // The converter both writes the raw bytes and reports finished rows, which is what drives
        // strip boundaries in BufferProcessor.
        colorToRawDataConverter.convert(colorData, bufferProcessor);
    }

    /**
     * Holds one strip's compressed output in memory until the strip is complete.
     */
    private static class DeflateCompressStreamWrapper {

        private final int rowsPerStrip;

        private final IAdvancedBufferProcessor advancedBufferProcessor;

        private final int compressionLevel;

        private final boolean withRfc1950Header;

        private MemoryStream outputStream;

        private DeflateCompressStream deflateCompressStream;

        public DeflateCompressStreamWrapper(int rowsPerStrip, IAdvancedBufferProcessor advancedBufferProcessor, int compressionLevel, boolean withRfc1950Header) {
            this.rowsPerStrip = rowsPerStrip;
            this.advancedBufferProcessor = advancedBufferProcessor;
            this.compressionLevel = compressionLevel;
            this.withRfc1950Header = withRfc1950Header;
        }

        public void startEncoding() {
            // A new MemoryStream for each strip keeps every strip's compressed bytes separate.
            outputStream = new MemoryStream();
            this.deflateCompressStream = new DeflateCompressStream(outputStream, compressionLevel, withRfc1950Header, false);
        }

        /**
         * Flush and dispose come before toArray so the stream's final bytes are in outputStream.
         * The strip's bytes are sent downstream before its row count is reported.
         */
        public void finishEncoding(int rowsCount) {
            this.deflateCompressStream.flush();
            this.deflateCompressStream.dispose();
            byte[] outputBytes = outputStream.toArray();
            advancedBufferProcessor.processBuffer(outputBytes, outputBytes.length);
            advancedBufferProcessor.finishRows(rowsCount);
        }

        public void processBuffer(byte[] buffer, int bufferLength) {
            this.deflateCompressStream.write(buffer, 0, bufferLength);
        }
    }

    private static class BufferProcessor implements IAdvancedBufferProcessor {
        private final DeflateCompressStreamWrapper encoder;
        private final int rowsPerStrip;
        private int height;
        /**
         * Rows still missing from the strip being written.
         */
        private int stripLeft;

        public BufferProcessor(DeflateCompressStreamWrapper encoder, int height, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.encoder = encoder;
            this.height = height;
            stripLeft = msMath.min(rowsPerStrip, height);
        }

        @Override
        public void finishRow() {
            // A single finishRow is counted as one row.
            finishRows(1);
        }

        @Override
        public void finishRows(int rowsCount) {
            // For height 10 and rowsPerStrip 4, strips close after 4, 4 and 2 rows. After the
            // third, height reaches 0 and no new stream is started. A count that steps past zero
            // without landing on it never closes the strip.
            stripLeft -= rowsCount;
            if (stripLeft == 0) {
                int min = msMath.min(rowsPerStrip, height);
                encoder.finishEncoding(min);
                height -= min;
                // Restarts only while rows remain, so no empty stream follows the last strip.
                if (height > 0) {
                    stripLeft = msMath.min(rowsPerStrip, height);
                    encoder.startEncoding();
                }
            }
        }

        @Override
        public void processBuffer(byte[] buffer, int bufferLength) {
            encoder.processBuffer(buffer, bufferLength);
        }
    }
}
