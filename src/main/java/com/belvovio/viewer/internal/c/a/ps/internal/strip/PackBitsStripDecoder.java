/*
 * Compresses image rows strip by strip with PackBits before they reach the caller's RowSink. A
 * pixel loader writes row bytes into PackBitsRowSink, which passes them to PackBitsEncoder to be
 * run-length coded into a per-strip buffer. Once the sink has counted a full strip of rows, the
 * encoder hands the buffer and the row count to the caller's RowSink and allocates a new buffer.
 * The chain is built on the first decodeRow call and reused until releaseResources disposes the
 * loader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.CorruptDataException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Callback;

public class PackBitsStripDecoder extends TiffPixelLoader
{
    private TiffPixelLoader.PixelLoader decoder;
    private PackBitsRowSink sink;

    public PackBitsStripDecoder(final ImageData document, final int dstWidth, final int dstHeight)
    {
        super(document, dstWidth, dstHeight);
    }

    @Override
    public void decodeRow(final int[] row, final Rectangle2 dstRect, final RowSink rowSink)
    {
        if (this.decoder == null)
        {
            final int rowsPerStrip = this.getRowsPerStrip();
            this.decoder = TiffPixelLoader.createPixelLoader(this.getImageData(), this.getWidth(), this.getHeight(), rowsPerStrip, this.getOutput());
            // The buffer size is derived from bits per pixel, width and rows per strip; see the
            // PackBitsEncoder constructor.
            final PackBitsEncoder encoder = new PackBitsEncoder(rowSink, rowsPerStrip, this.getImageData().getBitsPerPixel(), this.getWidth());
            encoder.reset();
            this.sink = new PackBitsRowSink(encoder, this.getHeight(), rowsPerStrip);
        }

        // Rows after the first go into the existing chain, so the rowSink argument only matters on
        // the first call.
        this.decoder.writeInts(row, this.sink);
    }

    @Override
    public void decodeRowBytes(final byte[] row, final Rectangle2 dstRect, final RowSink rowSink, final ConversionOptions options)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.decoder != null)
        {
            this.decoder.dispose();
            this.decoder = null;
        }

        super.releaseResources();
    }

    /**
     * Counts finished rows per strip and flushes the encoder at each strip boundary; rowsRemaining
     * drops by the rows actually flushed, so it ends at exactly zero.
     */
    private static class PackBitsRowSink implements RowSink, Callback
    {
        private final PackBitsEncoder encoder;
        private final int stripRows;
        private final int totalRows;
        private int blockRows;
        private int rowsRemaining;
        private int blockRemaining;

        public PackBitsRowSink(final PackBitsEncoder encoder, final int rows, final int stripRows)
        {
            this.stripRows = stripRows;
            this.encoder = encoder;
            this.totalRows = rows;
            this.invoke();
        }

        @Override
        public void finishRow()
        {
            // A single finishRow counts one row.
            this.finishRows(1);
        }

        @Override
        public void finishRows(final int count)
        {
            // Only an exact hit on zero flushes, so a single call must not step past a strip
            // boundary.
            this.blockRemaining -= count;
            if (this.blockRemaining == 0)
            {
                // With 10 rows and 4 per strip, the strips are 4, 4 and 2 rows, leaving
                // rowsRemaining at 6, 2, then 0.
                final int rows = MathUtils.min(this.blockRows, this.rowsRemaining);
                this.encoder.flush(rows);
                this.rowsRemaining -= rows;
                if (this.rowsRemaining > 0)
                {
                    this.blockRemaining = MathUtils.min(this.blockRows, this.rowsRemaining);
                    // reset allocates a new buffer rather than clearing the old one, so the array
                    // already passed to the sink is not overwritten.
                    this.encoder.reset();
                }
            }
        }

        @Override
        public void processBuffer(final byte[] buffer, final int length)
        {
            this.encoder.write(buffer, length);
        }

        @Override
        public void invoke()
        {
            // Rewinds to the first strip; the constructor calls this so the counters and buffer
            // are ready before the first row.
            this.blockRows = this.stripRows;
            this.rowsRemaining = this.totalRows;
            this.blockRemaining = MathUtils.min(this.blockRows, this.rowsRemaining);
            this.encoder.reset();
        }
    }

    /**
     * Accumulates PackBits output for one strip in a fixed-size buffer and forwards it to the
     * downstream sink on flush.
     */
    private static class PackBitsEncoder
    {
        private final RowSink sink;

        private final int bufferSize;
        private final int bytesPerRow;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsEncoder(final RowSink sink, final int rowsPerStrip, final int bpp, final int width)
        {
            this.sink = sink;

            // Rounds bits up to whole bytes: 1 bpp and width 1000 give (1000 + 7) / 8 = 125.
            final int bytesPerRow = (bpp * width + 7) / 8;
            // Allows one header byte per 128 input bytes: 125 + (125 + 127) / 128 = 126, so 8 rows
            // per strip give a 1008-byte buffer.
            final int rowsize = bytesPerRow + (bytesPerRow + 127) / 128;
            this.bufferSize = rowsize * rowsPerStrip;
            this.bytesPerRow = bytesPerRow;
        }

        public void reset()
        {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void flush(final int rowCount)
        {
            // Sends only the bufferPos bytes written so far, then tells the sink how many rows
            // they cover.
            this.sink.processBuffer(this.buffer, this.bufferPos);
            this.sink.finishRows(rowCount);
        }

        public void write(final byte[] buf, final int length)
        {
            int bytesLeft = length;
            int pos = 0;
            // Each pass codes exactly one row, so runs and literals never cross row boundaries.
            do
            {
                this.bufferPos = PackBitsEncoder.encodeRuns(buf, pos, this.bytesPerRow, this.buffer, this.bufferPos);
                pos += this.bytesPerRow;
                bytesLeft -= this.bytesPerRow;
            } while (bytesLeft >= this.bytesPerRow);

            // length must be a whole number of rows. 250 bytes at 125 per row leaves 0, while 300
            // stops with 50 left and throws, after two rows are already in the buffer.
            if (bytesLeft != 0)
            {
                throw new CorruptDataException("The strip has corrupt data and cannot be decoded.");
            }
        }

        // PackBits-encodes one row of input into the output buffer and returns the new output position.
        private static int encodeRuns(final byte[] in, int pos, final int length, final byte[] out, int outPos)
        {
            int outIdx = outPos;

            int bytesLeft = length;
            // maxPos is the row's last index and maxPos1 the one before it; they bound the
            // one-byte and two-byte look-ahead.
            final int maxPos = pos + bytesLeft - 1;
            final int maxPos1 = maxPos - 1;
            while (pos <= maxPos)
            {
                int matchByteCount = 1;
                final byte matchByte = in[pos];
                // Extends the run while the next byte matches, up to 127; pos stops on the run's
                // last byte.
                while (matchByteCount < 127 && pos < maxPos && (in[pos] & 0xFF) == (in[pos + 1] & 0xFF))
                {
                    matchByteCount += 1;
                    pos += 1;
                }

                if (matchByteCount > 1)
                {
                    // Steps past the run. A run of 5 gives the header -(5 - 1) = -4, that is 0xFC,
                    // followed by the byte.
                    pos += 1;
                    out[outIdx++] = (byte)(-(matchByteCount - 1) & 0xff);
                    out[outIdx++] = matchByte;
                }

                int nonMatchByteCount = 0;
                // Reserves this slot for the literal header; the literal bytes are written after
                // it.
                int header = outIdx;
                // A literal continues while the next byte or the one after it differs, so only
                // three equal bytes in a row end it and a repeated pair stays inside the literal;
                // a literal holds at most 128 bytes.
                while (nonMatchByteCount < 128 &&
                        (pos < maxPos && (in[pos] & 0xFF) != (in[pos + 1] & 0xFF)
                                || pos < maxPos1 && (in[pos] & 0xFF) != (in[pos + 2] & 0xFF)))
                {
                    nonMatchByteCount += 1;
                    outIdx += 1;
                    out[outIdx] = in[pos++];
                }

                if (nonMatchByteCount > 0)
                {
                    // The header is count - 1, then outIdx moves past the last copied byte; with
                    // no literal, no slot was used and outIdx is unchanged.
                    out[header] = (byte)(nonMatchByteCount - 1 & 0xff);
                    outIdx += 1;
                }

                // A lone final byte is left over because the literal loop's tests need a byte
                // after it. For A B C, the literal takes A and B with header 1, then C is appended
                // and the header becomes 2, giving 2 A B C.
                if (pos == maxPos)
                {
                    if (nonMatchByteCount > 0 && nonMatchByteCount < 128)
                    {
                        out[header] += 1;
                        out[outIdx++] = in[pos++];
                    }
                    else
                    {
                        // After a run or a full 128-byte literal, the final byte gets its own
                        // one-byte literal: A A A B yields 0xFE A 0 B.
                        out[outIdx++] = 0;
                        out[outIdx++] = in[pos++];
                    }
                }
            }

            return outIdx;
        }
    }
}
