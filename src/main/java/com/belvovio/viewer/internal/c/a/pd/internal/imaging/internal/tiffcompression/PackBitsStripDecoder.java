/*
 * Runs strip data through a StripDecodeStep and re-encodes the resulting rows with PackBits before
 * passing them to the caller's ScanlineSink. The first int[] decode call builds the step, a
 * PackBitsEncoder sized for one strip, and a PackBitsRowSink; later calls reuse them until
 * release. Decoded bytes arrive at PackBitsRowSink.processBuffer and are packed row by row into
 * the encoder's buffer. Each time a strip's worth of rows is finished, the packed bytes and the
 * row count go to the result sink, and a fresh buffer is started.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.sinks.RowSink;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class PackBitsStripDecoder extends StripDecoder {
    private PackBitsRowSink rowSink;
    private StripDecodeStep decoder;

    public PackBitsStripDecoder(TiffOptions2 options, int tiffWidth, int tiffHeight) {
        super(options, tiffWidth, tiffHeight);
    }

    @Override
    public void decode(int[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink) {
        if (this.decoder == null) {
            int rowsPerStrip = this.getRowsPerStrip();
            this.decoder = StripDecoder
                    .createStep(this.getOptions(), this.getWidth(), this.getHeight(), rowsPerStrip, this.getFlags());
            PackBitsEncoder encoder = new PackBitsEncoder(resultSink, rowsPerStrip,
                    this.getOptions().getBitsPerSample(), this.getWidth());
            encoder.reset();
            // The row sink gets the image height as its total rows and rows per strip as its chunk
            // size, so height 10 with 4 rows per strip flushes after 4, 4 and 2 rows.
            this.rowSink = new PackBitsRowSink(encoder, this.getHeight(), rowsPerStrip);
        }

        this.decoder.decode(currentBuffer, this.rowSink);
    }

    @Override
    public void decode(byte[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink,
                       RawDataSettings2 settings) {
        throw new NotImplementedException();
    }

    @Override
    protected void release() {
        if (this.decoder != null) {
            this.decoder.dispose();
            this.decoder = null;
        }

        super.release();
    }

    private static class PackBitsEncoder {
        private final ScanlineSink sink;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsEncoder(ScanlineSink sink, int rowCount, int bitsPerSample, int width) {
            this.sink = sink;
            // Bytes per unpacked row, rounded up to whole bytes: 1 bit per sample and width 1000
            // give (1000 + 7) / 8 = 125.
            int rowLength = (bitsPerSample * width + 7) / 8;
            // Adds one byte per started block of 128 bytes, so 125 + (125 + 127) / 128 = 126; the
            // buffer reserves this for every row of a strip.
            int maxExpandedRowLength = rowLength + (rowLength + 128 - 1) / 128;
            this.bufferSize = maxExpandedRowLength * rowCount;
            this.rowBytes = rowLength;
        }

        public void reset() {
            // A new array is allocated rather than cleared, so the array handed to the sink by the
            // previous flush is never written again by this encoder.
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void flushRows(int scanlines) {
            // Only the first bufferPos bytes are packed data; the finished-row count follows the
            // bytes.
            this.sink.processBuffer(this.buffer, this.bufferPos);
            this.sink.finishRows(scanlines);
        }

        public void encode(byte[] packedBytes, int byteCount) {
            // Input is consumed one whole row at a time, and one row is packed before any length
            // check. With 125-byte rows, 250 bytes pack two rows and return; 300 bytes pack two
            // rows, leave 50, and throw.
            int i = byteCount;
            int j = 0;

            while (true) {
                this.bufferPos = PackBitsEncoder.packRun(packedBytes, j, this.rowBytes, this.buffer, this.bufferPos);
                j += this.rowBytes;
                i -= this.rowBytes;
                if (i < this.rowBytes) {
                    if (i != 0) {
                        throw new CodedException("The strip has corrupt data and cannot be decoded.");
                    }
                    return;
                }
            }
        }

        // PackBits-encodes one row of bytes into packed and returns the next write position.
        private static int packRun(byte[] buffer, int start, int length, byte[] packed, int writePos) {
            int i = start;
            // end is the last index of the row, inclusive; the literal loop looks two bytes ahead
            // only while i < endForMin, which keeps i + 2 inside the row.
            int end = start + length - 1;
            int endForMin = end - 1;

            int run;
            int numRunBytes;

            // Example: the row 01 02 03 03 becomes 01 01 02 (a two-byte literal) then FF 03 (two
            // copies of 03), 5 bytes in all.
            while (i <= end) {
                // Repeat run: counts equal neighbours, up to 127 bytes, leaving i on the last byte
                // of the run.
                for (run = 1; run < 127 && i < end && (buffer[i] & 255) == (buffer[i + 1] & 255); ++run) {
                    ++i;
                }

                if (run > 1) {
                    ++i;
                    // The header is 1 - run as a signed byte, so three copies of 03 become FE 03.
                    packed[writePos++] = (byte) (-(run - 1) & 255);
                    packed[writePos++] = buffer[i - 1];
                }

                run = 0;

                // Literal run: the header slot is kept at numRunBytes and bytes are written after
                // it. A byte is taken while it differs from the next byte or from the one after
                // that, so literals absorb equal pairs and stop before three equal bytes or before
                // an equal pair that ends the row.
                numRunBytes = writePos;
                while (run < 128 && (i < end && (buffer[i] & 255) != (buffer[i + 1] & 255) ||
                        i < endForMin && (buffer[i] & 255) != (buffer[i + 2] & 255))) {
                    ++run;
                    ++writePos;
                    packed[writePos] = buffer[i++];
                }

                if (run > 0) {
                    // The header is the count minus one, so two literal bytes get header 1;
                    // writePos then steps past the last copied byte.
                    packed[numRunBytes] = (byte) (run - 1 & 255);
                    ++writePos;
                }

                // A lone last byte joins the literal just written when that literal holds fewer
                // than 128 bytes, by raising its header by one; otherwise it becomes its own
                // one-byte literal with header 0.
                if (i == end) {
                    if (run > 0 && run < 128) {
                        ++packed[numRunBytes];
                        packed[writePos++] = buffer[i++];
                    } else {
                        packed[writePos++] = 0;
                        packed[writePos++] = buffer[i++];
                    }
                }
            }

            return writePos;
        }
    }

    /**
     * Counts finished rows and, each time the countdown reaches exactly zero, flushes the encoder
     * with min(rowLength, bytesLeft) rows.
     */
    private static class PackBitsRowSink implements RowSink, ScanlineSink {
        private final PackBitsEncoder encoder;
        private int currentRowBytes;
        private int bytesLeft;
        private int rowsLeft;
        private final int rowLength;
        private final int totalRows;

        public PackBitsRowSink(PackBitsEncoder encoder, int totalRows, int rowLength) {
            this.rowLength = rowLength;
            this.encoder = encoder;
            this.totalRows = totalRows;
            this.reset();
        }

        @Override
        public void reset() {
            this.currentRowBytes = this.rowLength;
            this.bytesLeft = this.totalRows;
            this.rowsLeft = MathUtils.min(this.currentRowBytes, this.bytesLeft);
            this.encoder.reset();
        }

        @Override
        public void finishRow() {
            // A single finishRow counts one row.
            this.finishRows(1);
        }

        @Override
        public void finishRows(int rowCount) {
            this.rowsLeft -= rowCount;
            if (this.rowsLeft == 0) {
                int rows = MathUtils.min(this.currentRowBytes, this.bytesLeft);
                this.encoder.flushRows(rows);
                this.bytesLeft -= rows;
                if (this.bytesLeft > 0) {
                    this.rowsLeft = MathUtils.min(this.currentRowBytes, this.bytesLeft);
                    // A fresh encoder buffer is started only when more rows follow.
                    this.encoder.reset();
                }
            }

        }

        @Override
        public void processBuffer(byte[] rowBuffer, int rowCount) {
            // The second argument is a byte count that encode splits into whole rows; a partial
            // row throws.
            this.encoder.encode(rowBuffer, rowCount);
        }
    }
}
