/*
 * Takes int pixel rows and passes them, together with StripSink, to a scanline writer. The row
 * bytes that StripSink receives are compressed with PackBits into a per-strip buffer. StripSink
 * counts finished rows. Each time a strip fills, RowBuffer writes the packed bytes to the output
 * sink and reports the strip's row count, and a fresh buffer is started. All helpers are created
 * on the first readInts call, so the sink given then is used for the whole page.
 */
package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.common.engine.presentation.core.streams.Completable;
import com.belvovio.viewer.internal.common.engine.presentation.core.streams.FlushableSink;
import com.belvovio.viewer.internal.common.engine.presentation.core.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.common.engine.presentation.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Упаковывает строки пикселей стрипа TIFF методом PackBits.
 */
public class PackBitsStripDecoder extends TiffPixelWriter {
    private TiffPixelWriter.ScanlineWriter stripDecoder;
    private StripSink rowSink;

    public PackBitsStripDecoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void readInts(int[] src, IntRect hdr, FlushableSink dst) {
        // Later calls reuse these objects and ignore their own dst; hdr is not used at all.
        if (stripDecoder == null) {
            int drain = getRowsPerStrip();
            stripDecoder = TiffPixelWriter.createScanlineWriter(getOptions(), getWidth(), getHeight(), drain);

            // RowBuffer содержит буфер для упакованных строк,
            // StripSink отслеживает оставшиеся строки стрипа

            RowBuffer rowBuffer = new RowBuffer(dst, drain, getOptions().getBitsPerPixel(), getWidth());
            rowBuffer.reset();

            rowSink = new StripSink(rowBuffer, getHeight(), drain);
        }

        stripDecoder.writeInts(src, rowSink);
    }


    @Override
    public void readBytes(byte[] src, IntRect hdr, FlushableSink dst, RasterSettings targetColorSettings) {
        // Only int pixel input is handled.
        throw new NotSupportedException2();
    }

    // Буфер упакованных строк одного стрипа; по завершении стрипа данные передаются в поток.
    private static class RowBuffer {
        private final FlushableSink stream;
        private final int rowBytes;
        private final int bufferSize;

        private byte[] buffer;
        private int bufferPos;

        public RowBuffer(FlushableSink stream, int height, int bitsPerPixel, int pageWidth) {
            this.stream = stream;

            // биты на строку => байты(округление) => Insert padding for each 128 bytes
            int rowByteCount = (bitsPerPixel * pageWidth + 7) / 8;
            // Example: 1 bit per pixel and width 1000 give (1000+7)/8 = 125 row bytes and
            // (125+127)/128 = 1 extra byte, so 16 rows need 16 × 126 = 2016 bytes.
            int padding = (rowByteCount + 127) / 128;
            this.bufferSize = height * (rowByteCount + padding);
            this.rowBytes = rowByteCount;
        }

        public final void reset() {
            // Each strip gets a new array. finishRow leaves bufferPos unchanged, so this reset is
            // what starts the next strip at position 0.
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public final void finishRow(int rowCount) {
            // Writes only the bufferPos bytes packed so far, then reports rowCount rows to the
            // sink.
            this.stream.writeBytes(this.buffer, this.bufferPos);
            this.stream.setLevel(rowCount);
        }

        /**
         * Splits data into consecutive rowBytes slices and packs each one after the last. length
         * must be a positive multiple of rowBytes: with rowBytes 125, a length of 250 packs two
         * rows, while 300 packs two rows and then throws with 50 bytes left over.
         */
        public final void writeRows(byte[] data, int length) {
            int remaining = length;
            int pos = 0;
            do {
                this.bufferPos = packBitsRow(data, pos, this.rowBytes, this.buffer,
                        this.bufferPos);
                pos += this.rowBytes;
                remaining -= this.rowBytes;
            }

            while (remaining >= this.rowBytes);

            if (remaining != 0) {
                throw new com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException(
                        "The strip has corrupt data and cannot be decoded.");
            }

        }

        /**
         * Returns the output index just after the packed row. A replicate run of n equal bytes (2
         * to 127) is written as the count -(n-1) followed by the byte, and a literal of n bytes (1
         * to 128) as the count n-1 followed by the bytes. Example: 1,2,2,2 packs to 0x00 0x01 0xFE
         * 0x02.
         */
        private static int packBitsRow(byte[] chunk, int sourceIndex, int row_bytes, byte output[], int outputIndex) {
            int case_8_maxLen = 128;
            int case_9_maxLen = 127;

            int end = sourceIndex + row_bytes - 1;
            int case_9_end = end - 1;

            while (sourceIndex <= end) {
                // Case 9: replicate
                int length = 1;
                byte value = chunk[sourceIndex];

                //Detect the next replicate run.
                while (length < case_9_maxLen && sourceIndex < end && chunk[sourceIndex] == chunk[sourceIndex + 1]) {
                    sourceIndex++;
                    length++;
                }

                //The next replicate run was detected.
                if (length > 1) {
                    sourceIndex++;
                    output[outputIndex++] = (byte) ((-(length - 1)) & 0xFF);
                    output[outputIndex++] = value;
                }

                // Case 8: non-replicate
                int startIndex = outputIndex;
                length = 0;

                // A literal goes on while the next byte differs or the byte after it differs. It
                // therefore stops only at three equal bytes, and a pair of equal bytes stays
                // inside the literal.
                while (length < case_8_maxLen &&
                        ((sourceIndex < end
                                && (chunk[sourceIndex] & 0xFF) != (chunk[sourceIndex + 1] & 0xFF))
                                || (sourceIndex < case_9_end
                                && (chunk[sourceIndex] & 0xFF) != (chunk[sourceIndex + 2] & 0xFF)))) {
                    length++;
                    outputIndex++;
                    // The pre-increment leaves the slot at startIndex free for the count byte.
                    output[outputIndex] = chunk[sourceIndex++];
                }

                if (length > 0) {
                    output[startIndex] = (byte) ((length - 1) & 0xFF);
                    outputIndex++;
                }

                // Neither loop takes the row's final byte, because both need sourceIndex < end.
                // That byte joins the current literal if one exists and has room; otherwise it
                // goes out as a one-byte literal with count 0.
                if (sourceIndex == end) {
                    if (length > 0 && length < case_8_maxLen) {
                        output[startIndex]++;
                        output[outputIndex++] = chunk[sourceIndex++];
                    } else {
                        output[outputIndex++] = 0;
                        output[outputIndex++] = chunk[sourceIndex++];
                    }
                }
            }
            return outputIndex;
        }
    }

    /**
     * Counts down the rows of the current strip. Here rowLength is the number of rows per strip,
     * and remainingBytes counts the rows still to come in the page.
     */
    private static class StripSink implements Completable, FlushableSink {
        private final int rowLength;
        private final RowBuffer rowBuffer;
        private final int totalRows;

        private int rowCounter;
        private int remainingBytes;
        private int currentRowCount;

        public StripSink(RowBuffer rowBuffer, int totalRows, int rowLength) {
            this.rowLength = rowLength;
            this.rowBuffer = rowBuffer;
            this.totalRows = totalRows;
            // Runs after the fields are assigned, because onComplete reads rowLength and
            // totalRows.
            onComplete();
        }


        @Override
        public final void flush() {
            // Each flush counts as one finished row.
            this.setLevel(1);
        }

        @Override
        public final void setLevel(int level) {
            this.rowCounter -= level;

            // A strip ends only when the counter lands exactly on zero. Example: 10 rows at 4 per
            // strip give strips of 4, 4 and 2; after the last strip, remainingBytes is 0 and no
            // new buffer is made.
            if (this.rowCounter == 0) {
                int rows = MathUtils.minInt(this.currentRowCount, this.remainingBytes);

                this.rowBuffer.finishRow(rows);
                this.remainingBytes -= rows;

                if (this.remainingBytes > 0) {
                    this.rowCounter = MathUtils.minInt(this.currentRowCount, this.remainingBytes);
                    this.rowBuffer.reset();
                }
            }
        }

        @Override
        public final void writeBytes(byte[] data, int length) {
            this.rowBuffer.writeRows(data, length);
        }

        @Override
        public final void onComplete() {
            // Restarts the count at the first strip of the page and allocates a fresh buffer.
            this.currentRowCount = this.rowLength;
            this.remainingBytes = this.totalRows;
            this.rowCounter = MathUtils.minInt(this.currentRowCount, this.remainingBytes);

            this.rowBuffer.reset();
        }
    }
}
