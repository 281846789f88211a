package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;

/**
 * The PackBits encoder.
 */
public class PackBitsEncoder extends TiffRowEncoder {

    private PackBitsStripWriter writer;
    private TiffRowEncoder.RowWriter encoder;

    /**
     * Initializes a new instance of the {@link PackBitsEncoder} class.
     *
     * @param options The options
     * @param columns The columns
     * @param rows    The rows
     */
    public PackBitsEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
    }

    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink output) {
        if (this.encoder == null) {
            int rows = this.getStripRows();

            this.encoder = TiffRowEncoder.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), rows);
            PackBitsBuffer packBits = new PackBitsBuffer(output, rows, this.getOptions().getBitsPerPixel(), this.getWidth());
            packBits.start();
            this.writer = new PackBitsStripWriter(packBits, this.getHeight(), rows);
        }

        this.encoder.writeRows(pixels, this.writer);
    }

    /**
     * Implements and manages the buffer to encode the pixels with PackBits encoding sheme.
     */
    private static class PackBitsBuffer {
        private final StripSink sink;
        private final int stripBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        /**
         * Initializes a new instance of the {@link PackBitsBuffer} class.
         *
         * @param sink      The sink
         * @param rows      The rows
         * @param bpp       The bits per pixel
         * @param rowPixels The rowPixels.
         */
        public PackBitsBuffer(StripSink sink, int rows, int bpp, int rowPixels) {
            this.sink = sink;

            // Bytes per row, rounded up. For example, 1 bpp and 10 pixels give 2 bytes.
            int bytes = (bpp * rowPixels + 7) / 8;

            // This allows one extra header byte for every started 128 bytes of literal data. A
            // 300-byte row reserves 303 bytes, times the rows per strip.
            this.bufferSize = (bytes + (bytes + 127) / 128) * rows;
            this.stripBytes = bytes;
        }

        /**
         * Starts this instance.
         */
        public void start() {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        /**
         * Finishes the encoding.
         *
         * @param rows The rows.
         */
        public void finish(int rows) {
            this.sink.writeBytes(this.buffer, this.bufferPos);
            this.sink.advance(rows);
        }

        /**
         * Writes the pixels.
         *
         * @param pixels The pixels.
         * @param rows   The rows.
         */
        public void write(byte[] pixels, int rows) {
            // The rows argument is really a byte count. It must be a whole multiple of stripBytes,
            // and any remainder throws after the full rows have been packed.
            int count = rows;
            int offset = 0;
            do {
                this.bufferPos = packRow(pixels, offset, this.stripBytes, this.buffer, this.bufferPos);
                offset += this.stripBytes;
                count -= this.stripBytes;
            } while (count >= this.stripBytes);

            if (count != 0) {
                throw new InvalidEnumValueException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs the strip/strip into the output buffer.
         *
         * @param input     The input
         * @param pos       The position
         * @param count     The count
         * @param output    The output
         * @param outputPos The output position
         */
        private static int packRow(byte[] input, int pos, int count, byte[] output, int outputPos) {
            // The limit is the index of the last byte in the row, and last is the index one before
            // it.
            int limit = pos + count - 1;
            int last = limit - 1;

            int code = 0;
            int row = pos;
            while (row <= limit) {
                code = 1;
                byte test = input[row];
                // Repeats are capped at 127, so a run header is never below -126.
                while (code < 127 && row < limit && (int) (input[row] & 0xFF) == (int) (input[row + 1] & 0xFF)) {
                    code++;
                    row++;
                }

                if (code > 1) {
                    // A run is stored as -(n - 1) followed by the byte. For example, AA AA AA
                    // becomes FE AA.
                    output[outputPos++] = (byte) (-(code - 1) & 0xFF);
                    output[outputPos++] = test;
                    row++;
                }

                code = 0;
                int test2 = outputPos;
                // A literal ends only before three equal bytes, so pairs stay inside the literal.
                // The header slot at test2 is skipped and filled afterwards.
                while (code < 128 && (row < limit && (int) (input[row] & 0xFF) != (int) (input[row + 1] & 0xFF) || row < last && (int) (input[row] & 0xFF) != (int) (input[row + 2] & 0xFF))) {
                    code++;
                    output[++outputPos] = input[row++];
                }

                if (code > 0) {
                    // The literal header is the count minus one.
                    output[test2] = (byte) (code - 1 & 0xFF);
                    outputPos++;
                }

                // A single last byte joins the open literal if there is room. Otherwise it gets
                // its own 0 header. For example, AA AA AA 01 02 packs to FE AA 01 01 02, and a
                // 1-byte row packs to 00 and the byte.
                if (row == limit) {
                    if (code > 0 && code < 128) {
                        ++output[test2];
                        output[outputPos++] = input[row++];
                    } else {
                        output[outputPos++] = 0;
                        output[outputPos++] = input[row++];
                    }
                }
            }

            return outputPos;
        }
    }

    /**
     * Represents the PackBits strip 8bit writer.
     */
    private static class PackBitsStripWriter implements StripSink {

        private final PackBitsBuffer buffer;

        private final int total;

        private int remaining;

        private int chunk;

        /**
         * Initializes a new instance of the {@link PackBitsStripWriter} class.
         *
         * @param buffer The buffer
         * @param total  The image height
         * @param height The rows per strip
         */
        public PackBitsStripWriter(PackBitsBuffer buffer, int total, int height) {
            this.buffer = buffer;
            // Rows per strip are stored in total, and remaining starts at the image height.
            this.total = height;
            this.remaining = total;
            this.chunk = MathHelper.min(height, total);
        }

        /**
         * Starts this instance.
         */
        @Override
        public void start() {
            this.advance(1);
        }

        /**
         * Indicates the advance to the next block.
         *
         * @param rows The rows.
         */
        @Override
        public void advance(int rows) {
            this.chunk -= rows;
            if (this.chunk == 0) {
                // The last strip may be shorter than total. Its row count is what gets passed to
                // finish.
                int next = MathHelper.min(this.total, this.remaining);
                this.buffer.finish(next);
                this.remaining -= next;

                if (this.remaining > 0) {
                    this.chunk = MathHelper.min(this.total, this.remaining);
                    // A fresh buffer for the next strip, so each strip's bytes are written out
                    // separately.
                    this.buffer.start();
                }
            }
        }

        /**
         * Writes the bytes.
         *
         * @param data  The stream data.
         * @param count The data stream.
         */
        @Override
        public void writeBytes(byte[] data, int count) {
            this.buffer.write(data, count);
        }
    }
}
