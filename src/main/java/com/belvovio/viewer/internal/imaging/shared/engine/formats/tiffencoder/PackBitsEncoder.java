/*
 * PackBits-compresses encoded pixel rows into one buffer per block. PackBitsSink counts finished
 * rows. When a block of getRowStride() rows is complete, it makes PackBitsWriter hand its buffer
 * and row count to the target and allocate a new buffer. PackBitsWriter.write codes the bytes it
 * receives one row of packed pixels at a time.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class PackBitsEncoder extends TiffPixelEncoder {

    private PixelEncoder pixelEncoder;
    private PackBitsSink sink;

    public PackBitsEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        if (pixelEncoder == null) {
            int rowStride = getRowStride();
            pixelEncoder = createEncoder(getOptions(), getWidth(), getHeight(), rowStride);
            PackBitsWriter writer = new PackBitsWriter(target, rowStride, getOptions().getTotalBitsPerPixel(),
                    getWidth());
            writer.reset();
            sink = new PackBitsSink(writer, getHeight(), rowStride);
        }
        pixelEncoder.encode(samples, sink);
    }

    private static class PackBitsWriter {

        private final ImageSink target;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsWriter(ImageSink target, int rowsPerBlock, int bitsPerPixel, int width) {
            this.target = target;
            int rowBytes = (bitsPerPixel * width + 7) / 8;
            // The worst case per row is one header byte per 128 literal bytes. For example, 12
            // bits per pixel and width 100 give rowBytes 150 and a buffer of (150 + 2) ×
            // rowsPerBlock bytes.
            this.bufferSize = (rowBytes + (rowBytes + 127) / 128) * rowsPerBlock;
            this.rowBytes = rowBytes;
        }

        public void reset() {
            // A fresh buffer for each block; flush() passes the whole array with bufferPos as the
            // length.
            buffer = new byte[bufferSize];
            bufferPos = 0;
        }

        public void flush(int i) {
            target.write(buffer, bufferPos);
            target.skipRows(i);
        }

        public void write(byte[] bs, int i) {
            int remaining = i;
            int srcPos = 0;
            // The do-while codes at least one row, so i must be a positive multiple of rowBytes.
            // An i of 0 or a partial row ends in FormatException2 after the coding.
            do {
                bufferPos = encodeRow(bs, srcPos, rowBytes, buffer, bufferPos);
                srcPos += rowBytes;
                remaining -= rowBytes;
            } while (remaining >= rowBytes);
            if (remaining != 0) {
                throw new FormatException2("The strip has corrupt data and cannot be decoded.");
            }
        }

        // PackBits: repeated bytes become a negative count and the value, other bytes a literal block
        private static int encodeRow(byte[] src, int pos, int len, byte[] dst, int outPos) {
            int last = pos + len - 1;
            int secondLast = last - 1;
            while (pos <= last) {
                int run = 1;
                byte value = src[pos];
                // Counts equal bytes from pos, capped at 127, without passing the row's last byte;
                // for example, five equal bytes give header -4 (0xFC) and then the value.
                while (run < 127 && pos < last && (src[pos] & 255) == (src[pos + 1] & 255)) {
                    run++;
                    pos++;
                }
                if (run > 1) {
                    pos++;
                    dst[outPos++] = (byte) (-(run - 1) & 0xFF);
                    dst[outPos++] = value;
                }
                int lit = 0;
                int litStart = outPos;
                // Literal bytes continue while a byte differs from the next one or the one after
                // it, so inside a literal block two equal bytes followed by a different one stay
                // literal.
                while (lit < 128 && ((pos < last && (src[pos] & 255) != (src[pos + 1] & 255))
                        || (pos < secondLast && (src[pos] & 255) != (src[pos + 2] & 255)))) {
                    lit++;
                    outPos++;
                    // outPos is bumped before each store, which leaves litStart free for the
                    // header.
                    dst[outPos] = src[pos++];
                }
                if (lit > 0) {
                    dst[litStart] = (byte) ((lit - 1) & 0xFF);
                    outPos++;
                }
                // A lone final byte joins the literal block if the block has room, raising its
                // count. Otherwise it gets its own one-byte block with header 0.
                if (pos == last) {
                    if (lit > 0 && lit < 128) {
                        dst[litStart]++;
                        dst[outPos++] = src[pos++];
                    } else {
                        dst[outPos++] = 0;
                        dst[outPos++] = src[pos++];
                    }
                }
            }
            return outPos;
        }
    }

    private static class PackBitsSink implements ImageSink {

        private final PackBitsWriter writer;
        private final int rowsPerBlock;
        private int rowsLeft;
        private int blockRowsLeft;

        public PackBitsSink(PackBitsWriter writer, int rows, int rowsPerBlock) {
            this.writer = writer;
            this.rowsPerBlock = rowsPerBlock;
            rowsLeft = rows;
            blockRowsLeft = MathUtils.min(rowsPerBlock, rowsLeft);
        }

        @Override
        public void finish() {
            skipRows(1);
        }

        @Override
        public void skipRows(int i) {
            blockRowsLeft -= i;
            // For example, 10 rows at 4 per block flush 4, 4 and then 2 rows.
            if (blockRowsLeft == 0) {
                int chunk = MathUtils.min(rowsPerBlock, rowsLeft);
                writer.flush(chunk);
                rowsLeft -= chunk;
                if (rowsLeft > 0) {
                    blockRowsLeft = MathUtils.min(rowsPerBlock, rowsLeft);
                    // No reset after the last block, so the final buffer is not replaced.
                    writer.reset();
                }
            }
        }

        @Override
        public void write(byte[] bs, int i) {
            writer.write(bs, i);
        }
    }
}
