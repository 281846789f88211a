/*
 * Compresses raster rows with PackBits, strip by strip, and hands each finished strip to the sink
 * given on the first int[] call. That first call builds a row writer from the TIFF options, a
 * StripBuffer and a StripRowReader, and later calls reuse them, so one instance serves one image.
 * The reader is passed to the row writer as its sink. Bytes given to its write are packed into the
 * current strip buffer. Counts given to setLevel tick down until a strip is full, when its bytes
 * and row count go to the sink and a fresh buffer starts.
 */
package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.external.imaging.raster.system.NotImplementedException2;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Runnable2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

public class PackBitsStripDecoder extends TiffRasterWriter {

    private TiffRasterWriter.RowWriter decoder;
    private StripRowReader reader;

    public PackBitsStripDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeSamples(int[] samples, IntRectangle area, SinkWithMode sink) {
        // Built only once, so the sink passed on later calls is ignored; the StripBuffer keeps the
        // first one.
        if (decoder == null) {
            final int rowsPerStrip = getRowsPerStrip();

            decoder = TiffRasterWriter.createRaster(getOptions(), getWidth(), getHeight(), rowsPerStrip);

            final StripBuffer strip = new StripBuffer(sink, rowsPerStrip, getOptions().getBitsPerPixel(), getWidth());

            strip.reset();

            reader = new StripRowReader(strip, getHeight(), rowsPerStrip);
        }

        decoder.writeSamples(samples, reader);
    }

    @Override
    public void decodeSamples(byte[] buffer, IntRectangle area, SinkWithMode sink, RenderParameters renderParams) {
        throw new NotImplementedException2();
    }

    /**
     * Counts row notifications for the current strip; countdown starts at min(rowsPerStrip, rows
     * left), so 10 rows in strips of 4 flush as 4, 4 and 2 rows.
     */
    private static class StripRowReader implements SinkWithMode, Runnable2 {

        private final int rowsPerStrip;
        private final int totalRows;
        private final StripBuffer strip;
        private int rowCount;
        private int remaining;
        private int countdown;

        public StripRowReader(StripBuffer strip, int totalRows, int rowsPerStrip) {
            this.rowsPerStrip = rowsPerStrip;
            this.strip = strip;
            this.totalRows = totalRows;
            // Called here so the counters and the first buffer exist before any write arrives.
            this.run();
        }

        @Override
        public final void finish() {
            // finish counts as one more completed row.
            setLevel(1);
        }

        @Override
        public final void setLevel(int delta) {
            countdown -= delta;

            if (countdown == 0) {
                // The row count reported with the flush is the smaller of the strip size and the
                // rows still left.
                int n = MathHelper.min(rowCount, remaining);

                this.strip.flush(n);

                remaining -= n;

                // After the last strip no buffer is allocated, and further positive deltas push
                // countdown below zero without flushing again.
                if (remaining > 0) {
                    countdown = MathHelper.min(rowCount, remaining);

                    this.strip.reset();
                }
            }
        }

        @Override
        public final void write(byte[] buffer, int length) {
            this.strip.decodeStrip(buffer, length);
        }

        @Override
        public final void run() {
            rowCount = rowsPerStrip;
            remaining = totalRows;
            countdown = MathHelper.min(rowCount, remaining);

            this.strip.reset();
        }
    }

    private static class StripBuffer {
        private final SinkWithMode output;
        private final int stripBytes;
        private final int rowBytes;
        private byte[] buffer;
        private int bufferPos;

        public StripBuffer(SinkWithMode output, int rowsPerStrip, int bitsPerPixel, int width) {
            this.output = output;
            // Rounds bits up to whole bytes: 1 bit per pixel at width 10 gives (10 + 7) / 8 = 2
            // bytes.
            final int rowBytes = (bitsPerPixel * width + 7) / 8;
            // Worst case: one extra header byte for every 128 literal bytes of a row
            final int compressedRowSize = rowBytes + (rowBytes + 127) / 128;
            // For 200-byte rows each row may grow to 200 + 327 / 128 = 202 bytes.
            this.stripBytes = compressedRowSize * rowsPerStrip;
            this.rowBytes = rowBytes;
        }

        public final void reset() {
            // A new array rather than a cleared one, so bytes already handed to the sink are not
            // overwritten by the next strip.
            buffer = new byte[stripBytes];
            bufferPos = 0;
        }

        public final void flush(int level) {
            output.write(buffer, bufferPos);
            output.setLevel(level);
        }

        public final void decodeStrip(byte[] src, int length) {
            int remainder = length;
            int offset = 0;
            // Packs length / rowBytes rows back to back after earlier rows of the strip; with
            // rowBytes 4 and length 10, two rows are packed and the 2 leftover bytes raise the
            // exception.
            do {
                bufferPos = packBits(src, offset, rowBytes, buffer, bufferPos);
                offset += rowBytes;
                remainder -= rowBytes;
            } while (remainder >= rowBytes);

            if (remainder != 0) {
                throw new DecodingException("The strip has corrupt data and cannot be decoded.");
            }
        }

        /**
         * Packs image bytes using PackBits compression algorithm
         */
        private static int packBits(byte[] image, int imageOffset, int imageLength, byte[] output, int outputOffset) {
            // Example row A A A B C: end is 4; the run emits FE A, the literal loop copies B, and
            // the last-byte step extends it to 01 B C.
            int end = imageOffset + imageLength - 1;
            int secondToEnd = end - 1;

            while (imageOffset <= end) {
                int count = 1;
                byte value = image[imageOffset];

                // Counts equal neighbours, capping a run at 127 bytes.
                while (count < 127 && imageOffset < end && image[imageOffset] == image[imageOffset + 1]) {
                    imageOffset++;
                    count++;
                }

                if (count > 1) {
                    imageOffset++;

                    // A run header holds 1 - count, so a run of 3 is written as -2.
                    output[outputOffset++] = (byte) (-(count - 1) & 0xFF);
                    output[outputOffset++] = value;
                }

                count = 0;
                // Reserves the header slot; literal bytes start one past it.
                int copyCountOffset = outputOffset;

                // A byte is copied as literal while it differs from the next byte or from the one
                // two ahead, so a pair of equal bytes alone stays in the literal block.
                while ((count < 128) &&
                        (imageOffset < end && (image[imageOffset] & 0xFF) != (image[imageOffset + 1] & 0xFF) ||
                        imageOffset < secondToEnd && (image[imageOffset] & 0xFF) != (image[imageOffset + 2] & 0xFF))) {
                    output[++outputOffset] = image[imageOffset++];
                    count++;
                }

                if (count > 0) {
                    output[copyCountOffset] = (byte) (count - 1 & 0xFF);
                    outputOffset++;
                }

                // A single trailing byte joins an open literal block if it has room, else it gets
                // its own zero header.
                if (imageOffset == end) {
                    if (count > 0 && count < 128) {
                        output[copyCountOffset]++;
                        output[outputOffset++] = image[imageOffset++];
                    } else {
                        output[outputOffset++] = 0;
                        output[outputOffset++] = image[imageOffset++];
                    }
                }
            }

            return outputOffset;
        }
    }
}
