/*
 * PackBits-compresses strip rows before they reach the output sink. The first decode call builds a
 * row writer, an encoder and a counting sink and keeps them. The row writer feeds bytes to the
 * counting sink, which passes them to the encoder. Once a group of rows has been advanced past,
 * the counting sink writes the encoded bytes out and the encoder starts a fresh buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.BufferTooSmallException;

/**
 * Writes strips whose rows are compressed with the PackBits scheme. Each row
 * is encoded separately, and the encoded bytes are handed to the output sink
 * once all rows of a strip are done.
 */
public class BufferedStripDecoder extends TiffRowWriter {
    private PixelRowWriter rowSink;
    private EncodedRowSink decoder;

    public BufferedStripDecoder(TiffOptions3 options, int width, int height) {
        super(options, width, height);
    }

    @Override
	public void decode(int[] dataBuffer, Rectangle2 rectangle, PixelSink output) {
        // These objects are built once and reused, so the encoder buffer and row counts carry over
        // between calls, and encoded bytes always go to the output sink of the first call.
        if (this.rowSink == null) {
            int channels = this.getChannels();
            this.rowSink = TiffRowWriter.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), channels);
            PackBitsEncoder encoder = new PackBitsEncoder(output, channels, this.getOptions().getBitsPerPixel(), this.getWidth());
            encoder.reset();
            // The image height is the total count and the channel count is the group size.
            this.decoder = new EncodedRowSink(encoder, this.getHeight(), channels);
        }
        this.rowSink.writeRows(dataBuffer, this.decoder);
    }

    private static class PackBitsEncoder {
        private final int bufferSize;
        private final int rowBytes;
        private final PixelSink sink;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsEncoder(PixelSink sink, int channels, int bitsPerSample, int width) {
            this.sink = sink;
            int rowBytes = (width * bitsPerSample + 7) / 8;
            // Adds one header byte per started 128 raw bytes, per channel: rowBytes 200 gives (200
            // + 327 / 128) * channels = 202 * channels.
            this.bufferSize = ((rowBytes + (127 + rowBytes) / 128)) * channels;
            this.rowBytes = rowBytes;
        }

        public void reset() {
            // A new array is allocated, so a buffer already handed to the sink is not overwritten.
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void flushRow(int pixels) {
            this.sink.write(this.buffer, this.bufferPos);
            this.sink.advance(pixels);
        }

        public void encode(byte[] data, int size) {
            int rowPos = 0;
            // At least one row is encoded even if size is below rowBytes, and rows are appended
            // one after another in the buffer.
            do {
                this.bufferPos = encodeRow(data, rowPos, this.rowBytes, this.buffer, this.bufferPos);
                rowPos += this.rowBytes;
                size -= this.rowBytes;
            }
            while (size >= this.rowBytes);

            // Size 25 with rowBytes 10 encodes two rows and leaves 5, which throws.
            if (size != 0)
                throw new BufferTooSmallException("The strip has corrupt data and cannot be decoded.");
        }

        /**
         * PackBits-encodes one row of source bytes into the buffer and returns
         * the new buffer position.
         */
        private static int encodeRow(byte[] source, int srcPos, int count, byte[] buffer, int bufferPos) {
            int srcLimit = srcPos + count - 1;
            int srcPadding = srcLimit - 1;
            while (srcPos <= srcLimit) {
                int sameCount = 1;
                int sameValue = source[srcPos];
                while (sameCount < 127 && srcPos < srcLimit && (source[srcPos] & 255) == (source[srcPos + 1] & 255)) {
                    sameCount++;
                    srcPos++;
                }

                // A run of n equal bytes becomes the header -(n - 1) and the value, so three 5s
                // give 254 then 5. srcPos still sits on the run's last byte, hence the extra step.
                if (sameCount > 1) {
                    srcPos++;
                    buffer[bufferPos++] = (byte) (-(sameCount - 1) & 255);
                    buffer[bufferPos++] = (byte) sameValue;
                }

                // Literals continue while a byte differs from the next one or from the one after
                // it; the header slot is reserved here and set to count - 1 afterwards.
                int differentCount = 0;
                int differentCountPos = bufferPos;
                while (differentCount < 128 &&
                        ((srcPos < srcLimit && (source[srcPos] & 255) != (source[srcPos + 1] & 255))
                                || (srcPos < srcPadding && (source[srcPos] & 255) != (source[srcPos + 2] & 255)))) {
                    differentCount++;
                    bufferPos++;
                    buffer[bufferPos] = (byte) source[srcPos++];
                }

                if (differentCount > 0) {
                    buffer[differentCountPos] = (byte) ((differentCount - 1) & 255);
                    bufferPos++;
                }

                // One trailing byte joins the open literal by raising its header, or gets its own
                // header 0 when no literal is open or the literal already holds 128 bytes.
                if (srcPos == srcLimit) {
                    if (differentCount > 0 && differentCount < 128) {
                        buffer[differentCountPos]++;
                        buffer[bufferPos++] = (byte) source[srcPos++];
                    } else {
                        buffer[bufferPos++] = (byte) 0;
                        buffer[bufferPos++] = (byte) source[srcPos++];
                    }
                }
            }

            return bufferPos;
        }
    }

    private static class EncodedRowSink implements PixelSink {
        private final int rowBytes;
        private final PackBitsEncoder encoder;
        private int remaining;
        private int rowRemaining;

        public EncodedRowSink(PackBitsEncoder encoder, int count, int rowBytes) {
            this.encoder = encoder;
            this.rowBytes = rowBytes;
            this.remaining = count;
            this.rowRemaining = MathUtils.min(rowBytes, count);
        }

        @Override
        public void flush() {
            this.advance(1);
        }

        @Override
        public void advance(int pixels) {
            // A group is flushed only when rowRemaining lands exactly on zero; with count 5 and
            // rowBytes 2 the groups are 2, 2 and 1, and no reset follows the last.
            this.rowRemaining -= pixels;
            if (this.rowRemaining == 0) {
                int count = MathUtils.min(this.rowBytes, this.remaining);
                this.encoder.flushRow(count);
                this.remaining -= count;
                if (this.remaining > 0) {
                    this.rowRemaining = MathUtils.min(this.rowBytes, this.remaining);
                    this.encoder.reset();
                }
            }
        }

        @Override
        public void write(byte[] buffer, int size) {
            this.encoder.encode(buffer, size);
        }
    }
}
