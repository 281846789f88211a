/*
 * PackBits-compresses image rows one strip at a time. The first call builds a TiffSampleConverter
 * writer and a RunLengthSink; the sink counts the rows the converter reports and opens and closes
 * strips in a RunLengthBuffer. The buffer packs each row on its own into a strip-sized array and
 * writes the strip with its row count to the output.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageHeaderException;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;

public class RunLengthEncoder extends TiffSampleConverter {
    private TiffSampleWriter lineBuffer;
    private RunLengthSink sink;

    public RunLengthEncoder(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth) {
        super(tiffImageInfo, samplesCount, sampleWidth);
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter output) {
        if (this.lineBuffer == null) {
            final int rowsPerStrip = getRowsPerStrip();
            this.lineBuffer = TiffSampleConverter.createConverter(getImageInfo(), getWidth(), getHeight(),
                    rowsPerStrip);

            // The buffer is sized from rows per strip, bits per pixel and width.
            final RunLengthBuffer dst = new RunLengthBuffer(output, rowsPerStrip, getImageInfo().getBitsPerPixel(), getWidth());
            dst.begin();
            this.sink = new RunLengthSink(dst, getHeight(), rowsPerStrip);
        }

        // The converter's bytes and row counts go to the sink, which closes a strip when its rows
        // are complete.
        lineBuffer.write(samples, sink);
    }

    private static class RunLengthSink implements ControlledWriter {
        private final RunLengthBuffer buffer;
        private final int rowLength;
        private int rowsLeft;
        private int runLeft;

        public RunLengthSink(RunLengthBuffer buffer, int initialRows, int rowStride) {
            this.buffer = buffer;
            this.rowLength = rowStride;
            this.rowsLeft = initialRows;
            this.runLeft = MathUtils.minInt(rowLength, rowsLeft);
        }

        @Override
        public void finish() {
            // Finishing counts as one more completed row.
            setLevel(1);
        }

        @Override
        public void setLevel(int count) {
            runLeft -= count;
            // Example: height 10 and stride 4 close strips of 4, 4 and 2 rows; begin runs only
            // while rows remain.
            if (runLeft == 0) {
                final int rows = MathUtils.minInt(rowLength, rowsLeft);
                buffer.end(rows);
                rowsLeft -= rows;
                if (rowsLeft > 0) {
                    runLeft = MathUtils.minInt(rowLength, rowsLeft);
                    buffer.begin();
                }
            }
        }

        @Override
        public void write(byte[] buffer, int length) {
            this.buffer.write(buffer, length);
        }
    }

    /**
     * Holds one strip's packed bytes; end writes exactly bufferPos bytes and then the row count.
     */
    private static class RunLengthBuffer {
        private final ControlledWriter output;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public RunLengthBuffer(ControlledWriter output, int rows, int columns, int bits) {
            this.output = output;
            // Bytes per row: columns times bits, rounded up to whole bytes.
            final int rowLen = (columns * bits + 7) / 8;
            // Room for the worst case, where every byte is literal and needs one header byte per
            // 128. Example: rowLen 100 gives 100 + 1 = 101 bytes per row.
            this.bufferSize = (rowLen + ((rowLen + 127) / 128)) * rows;
            this.rowBytes = rowLen;
        }

        public void begin() {
            this.buffer = new byte[this.bufferSize];
            this.bufferPos = 0;
        }

        public void end(int level) {
            this.output.write(buffer, this.bufferPos);
            this.output.setLevel(level);
        }

        public void write(byte[] buffer, int length) {
            int remaining = length;
            int pos = 0;
            do {
                // Each row is packed separately, so no run crosses a row boundary.
                bufferPos = packBits(buffer, pos, rowBytes, this.buffer, bufferPos);
                pos += rowBytes;
                remaining -= rowBytes;
            } while (remaining >= rowBytes);

            // length must be a whole number of rows; any leftover is treated as corrupt data.
            if (remaining != 0)
                throw new ImageHeaderException("The strip has corrupt data and cannot be decoded.");
        }

        // PackBits: repeated bytes become a negative count and the byte, other bytes a literal run
        private static int packBits(byte[] in, int start, int inLength, byte[] out, int outStart) {
            // inEnd is the last input index, and inLast2 is the last index that still has a byte
            // two places ahead.
            int inEnd = start + inLength - 1;
            int inLast2 = inEnd - 1;

            while (start <= inEnd) {
                int cnt = 1;
                final byte c = in[start];
                // Up to 127 equal bytes form one repeat. A repeat of n bytes is written as -(n -
                // 1) followed by the byte, so 05 05 05 becomes FE 05.
                while (cnt < 127 && start < inEnd && (in[start] & 0xFF) == (in[start + 1] & 0xFF)) {
                    start++;
                    cnt++;
                }

                if (cnt > 1) {
                    start++;
                    out[outStart++] = (byte) ((-(cnt - 1)) & 0xFF);
                    out[outStart++] = c;
                }

                cnt = 0;
                final int outInNext = outStart;
                // The literal run goes on while a byte differs from the next one or from the one
                // after it, so two equal bytes inside a literal stay literal. The header slot at
                // outInNext is filled after the bytes are copied.
                while (cnt < 128 && ((start < inEnd && ((in[start] & 0xFF) != (in[start + 1] & 0xFF)))
                        || (start < inLast2 && ((in[start] & 0xFF) != (in[start + 2] & 0xFF))))) {
                    cnt++;
                    out[++outStart] = in[start++];
                }

                if (cnt > 0) {
                    out[outInNext] = (byte) ((cnt - 1) & 0xFF);
                    outStart++;
                }

                // A single trailing byte joins an open literal with room left; otherwise it is
                // written as its own literal with header 0. Example: 01 02 03 gives 02 01 02 03,
                // and 05 05 05 07 gives FE 05 00 07.
                if (start == inEnd) {
                    if (cnt > 0 && cnt < 128) {
                        out[outInNext]++;
                        out[outStart++] = in[start++];
                    } else {
                        out[outStart++] = 0;
                        out[outStart++] = in[start++];
                    }
                }
            }
            return outStart;
        }
    }
}
