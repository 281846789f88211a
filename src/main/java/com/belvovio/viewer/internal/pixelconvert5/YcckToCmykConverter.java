/*
 * Turns three-byte YCbCr pixels into four c, m, y, k bytes. Each pixel becomes r, g and b through
 * the fixed-point chroma tables built once in the constructor and the JpegDecoder clamp table,
 * then K is taken from the inverted channels and C, M and Y are rescaled against it.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;

public class YcckToCmykConverter extends PixelConverter {

    private final DataSegment lookup;

    public YcckToCmykConverter(int strideY, int width, int destStrideX, PixelFormat2 destPixelFormat, Rectangle2 rect, PixelFormat2 srcPixelFormat, int alignment) {
        super(strideY, width, destStrideX, destPixelFormat, rect.duplicate(), srcPixelFormat, alignment);
        this.lookup = JpegDecoder.getClampTable();
        initTables();
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        // Walks width source triples of each of height rows from srcPosition, srcLineSize bytes
        // apart, and writes four bytes per triple from destPosition, strideX bytes apart.
        for (int row = 0; row < height; row++)
        for (int dest = destPosition + row * strideX, destOffset = srcPosition + row * this.srcLineSize,
                end = destOffset + width * 3; destOffset < end; destOffset += 3) {
            // Masking with 255 makes each component 0..255, matching the 256 entries of each
            // table.
            short y = (short) (srcBuffer[destOffset] & 255);
            short cb = (short) (srcBuffer[destOffset + 1] & 255);
            short cr = (short) (srcBuffer[destOffset + 2] & 255);
            // The clamp-table index is its length plus y plus the chroma correction; for cr = 255
            // redFromCr holds 178, so y = 100 reads the entry at getLength() + 278, and the masked
            // byte becomes r.
            int r = lookup.getData()[lookup.getLength() + y + redFromCr[cr]] & 255;
            // The two green terms stay in 16.16 form and are summed before one shift by 16, with
            // the 32768 in greenFromCb rounding the total.
            int g = lookup.getData()[lookup.getLength() + y + BitMath.shiftRight(
                    greenFromCb[cb]
                            + greenFromCr[cr], 16)] & 255;
            int b = lookup.getData()[lookup.getLength() + y + blueFromCb[cb]] & 255;
            // r, g and b are 0..255 integers here, so 1 - r / 255.0, 1 - g / 255.0 and
            // 1 - b / 255.0 lie in 0..1.
            double tempK = 1 - r / 255.0;
            double C, M;
            double Y = 1 - b / 255.0;
            double K = (1 - g / 255.0);
            // K ends as the least of the three and 1.0.
            K = MathUtils.minDouble(tempK, K);
            K = MathUtils.minDouble(K, Y);
            K = MathUtils.minDouble(K, 1.0);
            final double EPSILON = 1e-3;

            // Guards the division by 1 - K.
            if (MathUtils.abs(K - 1) < EPSILON) {
                // Black input r = g = b = 0 lands here and ends as 0, 0, 0, 255.
                C = M = Y = 0;
            } else {
                // C, M and Y are stored as 1 minus the rescaled value: for r = 255, g = b = 0, K
                // is 0 and the pixel is written as 255, 0, 0, 0.
                C = 1 - ((1 - r / 255.0 - K) / (1 - K));
                M = 1 - ((1 - g / 255.0 - K) / (1 - K));
                Y = 1 - ((1 - b / 255.0 - K) / (1 - K));
            }
            destBuffer[dest++] = (byte) MathUtils.maxDouble((MathUtils.minDouble((C * 255), 255)), 0); // c
            destBuffer[dest++] = (byte) MathUtils.maxDouble((MathUtils.minDouble((M * 255), 255)), 0); // m
            destBuffer[dest++] = (byte) MathUtils.maxDouble((MathUtils.minDouble((Y * 255), 255)), 0); // y
            destBuffer[dest++] = (byte) MathUtils.maxDouble((MathUtils.minDouble((K * 255), 255)), 0); // k
        }
    }

    private static int toFixed(double a) {
        return (int) (a * 65536.0 + 0.5);
    }

    private int[] redFromCr;
    private int[] blueFromCb;
    private int[] greenFromCr;
    private int[] greenFromCb;

    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        int index = 0;
        for (int i = -128; index < 256; i++, index++) {
            // toFixed(1.402) is 91881; for index 255 (i = 127), (91881 × 127 + 32768) shifted
            // right by 16 gives 178, the rounded 1.402 × 127.
            redFromCr[index] = BitMath.shiftRight(((toFixed(1.40200) * i + 32768)), 16);
            blueFromCb[index] = BitMath.shiftRight(((toFixed(1.77200) * i + 32768)), 16);
            greenFromCr[index] = -toFixed(0.71414) * i;
            greenFromCb[index] = -toFixed(0.34414) * i + 32768;
        }
    }
}
