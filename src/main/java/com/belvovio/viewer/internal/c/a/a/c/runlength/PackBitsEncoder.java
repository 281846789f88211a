/*
 * Compresses pixel rows strip by strip with PackBits-style run-length coding and hands each
 * finished strip to a writer. The first decodeInts call builds a strip decoder from the TIFF
 * options together with a StripState, and every call passes its pixels to that decoder with the
 * StripState as output. StripState forwards row bytes to StripEncoder, which compresses them into
 * the current strip buffer, and counts finished rows; once a strip's quota is reached the buffer
 * and its row count go to the writer and a fresh buffer starts. The decoder and state persist
 * across calls, so one instance serves one pass over the image.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.render.callbacks.Flushable;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class PackBitsEncoder extends TiffRasterDecoder {

    /**
     * Created with coder on the first decodeInts call; later calls reuse both, so the writer
     * passed to those calls is not used.
     */
    private StripState stripState;
    private StripDecoder coder;

    public PackBitsEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeInts(int[] pixels, Rectangle2 rect, StreamWriter2 writer) {
        if (this.coder == null) {
            final int rowsPerStrip = this.getRowsPerStrip();
            this.coder = TiffRasterDecoder.createDecoder(this.getOptions(), this.getWidth(), this.getHeight(), rowsPerStrip);
            // Sizes the encoder's buffer from the options' total bits per sample, the width and
            // the rows per strip, and binds it to the writer of this first call.
            final StripEncoder encoder = new StripEncoder(writer, rowsPerStrip, this.getOptions().getTotalBitsPerSample(), this.getWidth());
            encoder.reset();
            this.stripState = new StripState(encoder, this.getHeight(), rowsPerStrip);
        }
        this.coder.writeInts(pixels, this.stripState);
    }

    @Override
    public void decodeBytes(byte[] data, Rectangle2 rect, StreamWriter2 writer, RenderContext2 context) {
        throw new NotImplementedException2();
    }

    /**
     * Tracks the current strip: countdown is rows still needed in it, rowsLeft rows left in the
     * image, chunkRows the strip height.
     */
    private static class StripState implements StreamWriter2, Flushable {

        private final StripEncoder encoder;
        private int chunkRows;
        private int rowsLeft;
        private int countdown;
        private final int rowsPerStrip;
        private final int height;

        public StripState(StripEncoder encoder, int height, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.encoder = encoder;
            this.height = height;
            // Sets the counters for the first strip and gives the encoder an empty buffer.
            this.flush();
        }

        /**
         * Restarts at the top of the image and discards any partly filled strip by replacing the
         * buffer.
         */
        public void flush() {
            chunkRows = rowsPerStrip;
            rowsLeft = height;
            countdown = DoubleMath.min(chunkRows, rowsLeft);
            encoder.reset();
        }

        @Override
        public void flush2() {
            // Counts a single finished row.
            this.writeByte(1);
        }

        @Override
        public void writeByte(int count) {
            // count is a number of finished rows. Example with height 10 and 4 rows per strip:
            // strips of 4, 4 and 2 rows are written, and after the last one rowsLeft is 0, so no
            // new buffer is made.
            countdown -= count;
            if (countdown == 0) {
                final int chunkCount = DoubleMath.min(chunkRows, rowsLeft);
                encoder.flushChunk(chunkCount);
                rowsLeft -= chunkCount;
                if (rowsLeft > 0) {
                    countdown = DoubleMath.min(chunkRows, rowsLeft);
                    encoder.reset();
                }
            }
        }

        @Override
        public void writeBytes(byte[] data, int length) {
            // Appends the compressed form of these rows to the current strip buffer.
            encoder.encode(data, length);
        }
    }

    /**
     * Holds one strip's compressed bytes; position is the next free index in buffer.
     */
    private static class StripEncoder {

        private final StreamWriter2 writer;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int position;

        public StripEncoder(StreamWriter2 writer, int rowsPerStrip, int bitsPerSample, int width) {
            this.writer = writer;
            // Rounds the bits per row up to whole bytes, so 1-bit samples across 10 pixels give 2
            // bytes.
            final int rowBytes = (bitsPerSample * width + 7) / 8;
            // Worst case per row is its bytes plus one count byte per block of up to 128 literals:
            // 300 row bytes give 300 + 3 = 303, and 16 rows give 4848 bytes.
            this.bufferSize = (rowBytes + (rowBytes + 127) / 128) * rowsPerStrip;
            this.rowBytes = rowBytes;
        }

        public final void reset() {
            // A new array rather than clearing the old one, so the array already handed to the
            // writer is not overwritten.
            this.buffer = new byte[this.bufferSize];
            this.position = 0;
        }

        public final void flushChunk(int count) {
            // Sends only the filled part of the buffer, then the strip's row count.
            this.writer.writeBytes(this.buffer, this.position);
            this.writer.writeByte(count);
        }

        public final void encode(byte[] data, int length) {
            int remaining = length;
            int offset = 0;
            // Encodes length as whole rows of rowBytes each: 900 bytes with 300-byte rows makes
            // three rows, while 950 leaves 50 bytes and fails below.
            do {
                position = encodeRow(data, offset, rowBytes, buffer, position);
                offset += rowBytes;
                remaining -= rowBytes;
            } while (remaining >= rowBytes);

            if (remaining != 0) {
                throw new JpegCodeException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Writes one row into dst from outPos and returns the new end. Runs of equal bytes become
         * a negative count byte plus the value; other bytes go out in literal blocks headed by
         * their count minus one.
         */
        private static int encodeRow(byte[] src, int start, int length, byte[] dst, int outPos) {
            // Index of the last byte to encode.
            final int end = start + length - 1;
            // One before the last byte, for the two-ahead comparison below.
            final int twoLess = end - 1;
            while (start <= end) {

                // Count identical bytes starting at "start" (at most 127).
                int runLength = 1;
                byte runValue = src[start];

                // Stops at 127 equal bytes or at the row's last byte, leaving start on the run's
                // final byte.
                while (runLength < 127 && start < end && src[start] == src[start + 1]) {
                    start++;
                    runLength++;
                }

                if (runLength > 1) {
                    // Emit the run as a negative count followed by the value.
                    start++;
                    // Four equal bytes give runLength 4 and a count byte of -3, that is 0xFD,
                    // followed by the value.
                    dst[outPos++] = (byte) (-(int) (runLength - 1) & 0xFF);
                    dst[outPos++] = runValue;
                }

                // Copy literal bytes while the next byte or the one after it differs.
                // Raw output cannot exceed 128 bytes total.
                int runOffset = 0;
                // Reserves dst[length2] for the count; the pre-increment below writes literals
                // from the slot after it.
                int length2 = outPos;
                while (runOffset < 128 && (start < end && (src[start] & 0xff) != (src[start + 1] & 0xff) || start < twoLess && (src[start] & 0xff) != (src[start + 2] & 0xff))) {
                    runOffset++;
                    dst[++outPos] = src[start++];
                }

                if (runOffset > 0) {
                    // Output to the place recorded before the loop.
                    dst[length2] = (byte) (runOffset - 1 & 0xFF);
                    // outPos still points at the last literal written, so it moves past it:
                    // literals A, B and C at slot p give count 2 at p, data at p+1 to p+3, and
                    // outPos p+4.
                    outPos++;
                }

                // Example for row A B C D: three literals are copied, D is left, and since the
                // block holds fewer than 128 its count rises from 2 to 3 and D is appended, giving
                // 3 A B C D.
                if (start == end) {
                    // Exactly one byte remains.
                    if (runOffset > 0 && runOffset < 128) {
                        // Append it to the preceding literal block.
                        dst[length2]++;
                        dst[outPos++] = src[start++];
                    } else {
                        // Output a zero count followed by the
                        // last byte.
                        dst[outPos++] = 0;
                        dst[outPos++] = src[start++];
                    }
                }
            }

            return outPos;
        }
    }
}
