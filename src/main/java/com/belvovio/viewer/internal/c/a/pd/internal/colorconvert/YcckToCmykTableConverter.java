/*
 * Converts 3-byte Y, Cb, Cr pixels to 4-byte C, M, Y, K pixels, for height rows of width pixels.
 * Each pixel first goes to RGB through the four fixed-point chroma tables built by initTables and
 * the rangeLimit buffer from JpegDecoder.getRangeLimit(). It then goes to CMYK in floating point,
 * with K the smallest of 1 and the three inverted channels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;

public class YcckToCmykTableConverter extends PixelConverter
{
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int HALF_FIXED_ONE = 1 << (FIXED_POINT_SHIFT - 1);

    private final ResourceLock rangeLimit = JpegDecoder.getRangeLimit();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YcckToCmykTableConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix,
            int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
        initTables();
    }

    /**
     * Reads 3-byte triples for height rows of width pixels from sourceOffset and writes 4 bytes, C,
     * M, Y, K, per triple; rows start sourceLineSize and destinationStride bytes apart.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        for (int row = 0; row < height; row++)
        {
            int i = destinationOffset + row * destinationStride;
            int j = sourceOffset + row * this.sourceLineSize;
            for (int x = 0; x < width; x++, j += 3)
            {
                // Masking with 0xff turns each signed byte into 0..255 so it can index the
                // 256-entry tables.
                short yCoefficient = (short) (source[j] & 0xff);
                short cbCoefficient = (short) (source[j + 1] & 0xff);
                short crCoefficient = (short) (source[j + 2] & 0xff);
                // Y plus the chroma term may fall below 0 or above 255, and the sum is used as a
                // position past rangeLimit.getOffset() in the buffer. The green term adds both
                // green entries, which carry one HALF_FIXED_ONE between them, and shifts the sum
                // once.
                int r = (this.rangeLimit.getBuffer()[this.rangeLimit.getOffset() + yCoefficient + this.redFromCrTable[crCoefficient]]) & 0xff;
                int g1 = (this.rangeLimit.getBuffer()[this.rangeLimit.getOffset() + yCoefficient + FixedPointMath.shiftRight(this.greenFromCbTable[cbCoefficient] + this.greenFromCrTable[crCoefficient], FIXED_POINT_SHIFT)]) & 0xff;
                int b1 = (this.rangeLimit.getBuffer()[this.rangeLimit.getOffset() + yCoefficient + this.blueFromCbTable[cbCoefficient]]) & 0xff;

                // Each channel is inverted onto 0..1, so r 255 gives c1 0 and g 0 gives m 1.
                double c1 = (double) (1 - r / 255.0);
                double m = (double) (1 - g1 / 255.0);
                double ye = (double) (1 - b1 / 255.0);
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c1), m), ye);
                // Near k = 1 the divisions by 1 - k would blow up, so c1, m and ye are set to 0 instead.
                if (MathHelper.abs(k - 1.0) < 0.001)
                {
                    int zero = 0;
                    c1 = m = ye = 0;
                }
                else
                {
                    // Example: r 255, g 0, b 0 give k 0, so c1, m and ye become 1, 0 and 0. These
                    // are written below as 255, 0, 0 with K 0.
                    c1 = (1 - (c1 - k) / (1 - k));
                    m = (1 - (m - k) / (1 - k));
                    ye = (1 - (ye - k) / (1 - k));
                }

                // Clamping to 0..255 happens in double before the byte cast. r, g and b all 0 give
                // k 1 and write 0, 0, 0, 255.
                destination[i++] = (byte) MathHelper.max(MathHelper.min(c1 * 255.0, 255.0), 0.0);
                destination[i++] = (byte) MathHelper.max(MathHelper.min(m * 255.0, 255.0), 0.0);
                destination[i++] = (byte) MathHelper.max(MathHelper.min(ye * 255.0, 255.0), 0.0);
                destination[i++] = (byte) MathHelper.max(MathHelper.min(k * 255.0, 255.0), 0.0);
            }
        }
    }

    /**
     * Adding 0.5 before the truncating cast rounds a positive a * 65536 to nearest: 1.402 gives
     * 91881.
     */
    private static int toFixedPoint(double a)
    {
        return (int) (a * (1 << FIXED_POINT_SHIFT) + 0.5);
    }

    // Fixed-point YCbCr to RGB lookup tables, indexed by the chroma sample
    private void initTables()
    {
        this.redFromCrTable = new int[256];
        this.blueFromCbTable = new int[256];
        this.greenFromCrTable = new int[256];
        this.greenFromCbTable = new int[256];
        // Fills all 256 entries, entry i for chroma value i, with j = i - 128 its signed offset.
        // Red and blue entries are shifted here and added to Y directly. Green entries stay
        // unshifted until convertRows adds them.
        for (int i = 0, j = -128; i < 256; i++, j++)
        {
            this.redFromCrTable[i] = FixedPointMath.shiftRight(toFixedPoint(1.402) * j + HALF_FIXED_ONE, FIXED_POINT_SHIFT);
            this.blueFromCbTable[i] = FixedPointMath.shiftRight(toFixedPoint(1.772) * j + HALF_FIXED_ONE, FIXED_POINT_SHIFT);
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * j;
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * j + HALF_FIXED_ONE;
        }
    }
}
