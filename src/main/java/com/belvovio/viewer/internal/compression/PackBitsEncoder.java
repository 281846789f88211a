/*
 * PackBits-compresses TIFF pixel rows strip by strip. The first decodeRows call builds a
 * PackedWriter and a PackBitsStripWriter sized for one strip. A PackBitsStripCallback feeds each
 * batch of whole rows to the writer and counts rows. At each strip end, the packed buffer and row
 * count go to the caller's RowProcessor before a new buffer is allocated for the next strip.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PackBitsEncoder extends TiffPixelWriter {
    private PackBitsStripCallback stripCallback;
    private PackedWriter stripEncoder;

    public PackBitsEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        if (stripEncoder == null) {
            int planes = getRowsPerStrip();
            stripEncoder = createWriter(getOptions(), getWidth(), getHeight(), planes);
            // Rows per strip set both the buffer size here and the strip length counted by the
            // callback.
            PackBitsStripWriter writer = new PackBitsStripWriter(rowProcessor, planes, getOptions().getBitsPerPixel(), getWidth());
            writer.reset();
            stripCallback = new PackBitsStripCallback(writer, getHeight(), planes);
        }
        stripEncoder.writeTo(pixels, stripCallback);
    }

    private static class PackBitsStripWriter {
        private final RowProcessor output;
        private final int rowBytes;
        private final int bufferCapacity;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsStripWriter(RowProcessor output, int planeCount, int bitsPerPixel, int width) {
            this.output = output;
            // Bytes per row are rounded up. The buffer then allows one extra count byte per
            // started 128 bytes on each row; 24 bits and width 100 give 300 bytes and 303 per row.
            int rowBytesValue = (bitsPerPixel * width + 7) / 8;
            bufferCapacity = (rowBytesValue + (rowBytesValue + 127) / 128) * planeCount;
            rowBytes = rowBytesValue;
        }

        /**
         * A new array for every strip, so bytes already handed to the processor are not written
         * again by this class.
         */
        public void reset() {
            buffer = new byte[bufferCapacity];
            bufferPos = 0;
        }

        public void flushStrip(int count) {
            output.consume(buffer, bufferPos);
            output.writeRow(count);
        }

        public void encodeRows(byte[] data, int length) {
            // data must hold whole rows: each pass packs rowBytes bytes, and any remainder shorter
            // than a row raises LzwOverflowException.
            int remaining = length;
            int offset = 0;
            do {
                bufferPos = packBits(data, offset, rowBytes, buffer, bufferPos);
                offset += rowBytes;
                remaining -= rowBytes;
            } while (remaining >= rowBytes);
            if (remaining != 0) {
                throw new LzwOverflowException("The strip has corrupt data and cannot be decoded.");
            }
        }

        // Packs one row: a repeat is written as a negative count and the byte,
        // a literal sequence as its count and the bytes themselves.
        private static int packBits(byte[] src, int pos, int count, byte[] dst, int outPos) {
            // Example: A A A B C packs to -2, A, 1, B, C. The repeat gives -(3 - 1) and A, the
            // literal loop copies B, and the lone last byte C joins that literal group, raising
            // its count from 0 to 1.
            int last = pos + count - 1;
            int secondLast = last - 1;
            while (pos <= last) {
                int run = 1;
                byte value = src[pos];
                // A repeat covers at most 127 bytes.
                while (run < 127 && pos < last && (src[pos] & 0xFF) == (src[pos + 1] & 0xFF)) {
                    run++;
                    pos++;
                }
                if (run > 1) {
                    pos++;
                    dst[outPos++] = (byte) (-(run - 1) & 0xFF);
                    dst[outPos++] = value;
                }
                int literal = 0;
                int countPos = outPos;
                // A literal group continues while the byte differs from the next one or from the
                // one two ahead, up to 128 bytes. Its count slot at countPos is filled afterwards
                // with length - 1.
                while (literal < 128 && (pos < last && (src[pos] & 0xFF) != (src[pos + 1] & 0xFF)
                        || pos < secondLast && (src[pos] & 0xFF) != (src[pos + 2] & 0xFF))) {
                    literal++;
                    outPos++;
                    dst[outPos] = src[pos++];
                }
                if (literal > 0) {
                    dst[countPos] = (byte) (literal - 1 & 0xFF);
                    outPos++;
                }
                // A byte left alone at the end joins the open literal group if that group has
                // room; otherwise it gets a group of its own with count 0.
                if (pos == last) {
                    if (literal > 0 && literal < 128) {
                        dst[countPos]++;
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

    private static class PackBitsStripCallback implements RowProcessor {
        private final PackBitsStripWriter packer;
        private final int stripBytes;
        private int remainingBytes;
        private int currentChunk;

        public PackBitsStripCallback(PackBitsStripWriter packer, int remainingBytes, int stripBytes) {
            this.packer = packer;
            this.stripBytes = stripBytes;
            this.remainingBytes = remainingBytes;
            currentChunk = MathOps.min(stripBytes, remainingBytes);
        }

        @Override
        public void flush() {
            writeRow(1);
        }

        /**
         * The packed buffer is handed on only when the strip's rows are exactly used up; after the
         * last strip no new buffer is allocated.
         */
        @Override
        public void writeRow(int count) {
            currentChunk -= count;
            if (currentChunk == 0) {
                int chunk = MathOps.min(stripBytes, remainingBytes);
                packer.flushStrip(chunk);
                remainingBytes -= chunk;
                if (remainingBytes > 0) {
                    currentChunk = MathOps.min(stripBytes, remainingBytes);
                    packer.reset();
                }
            }
        }

        @Override
        public void consume(byte[] data, int length) {
            packer.encodeRows(data, length);
        }
    }
}
