/*
 * Converts rows of YCbCr pixels to blue-green-red order, making one call per output byte to
 * YccToRgbConverter's static toBlue, toGreen and toRed. Construction also takes rangeLimit from
 * JpegDecoder.getRangeLimit(). It then has initTables build four 256-entry chroma tables in fixed
 * point with FIXED_POINT_SHIFT fraction bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;

public class YccToBgrTableConverter extends PixelConverter
{
    /**
     * With 16 fraction bits one unit is 65536. HALF_FIXED_ONE, 1 << 15 = 32768, is half a unit and
     * is added to products before they go to FixedPointMath.shiftRight.
     */
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int HALF_FIXED_ONE = 1 << (FIXED_POINT_SHIFT - 1);

    private final ResourceLock rangeLimit = JpegDecoder.getRangeLimit();
    private int[] redFromCrTable;
    private int[] blueFromCbTable;
    private int[] greenFromCrTable;
    private int[] greenFromCbTable;

    public YccToBgrTableConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix,
            int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
        initTables();
    }

    /**
     * Reads Y, Cb, Cr triples for height rows of width pixels from sourceOffset and writes blue, green,
     * red, 3 bytes per triple; rows start sourceLineSize and destinationStride bytes apart.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        final int offset = rangeLimit.getOffset();
        final byte[] rlBuffer = rangeLimit.getBuffer();
        for (int row = 0; row < height; row++)
        {
            int i = destinationOffset + row * destinationStride;
            int j = sourceOffset + row * this.sourceLineSize;
            // j moves 3 bytes per pixel, and the three samples are read at j, j + 1 and j + 2. i
            // restarts at each row's destinationStride position, so any bytes between the end of
            // one row and the start of the next are left as they were.
            for (int x = 0; x < width; x++, j += 3)
            {
                byte yCoefficient = source[j];
                byte cbCoefficient = source[j + 1];
                byte crCoefficient = source[j + 2];
                destination[i++] = YccToRgbConverter.toBlue(yCoefficient, cbCoefficient, crCoefficient);
                destination[i++] = YccToRgbConverter.toGreen(yCoefficient, cbCoefficient, crCoefficient);
                destination[i++] = YccToRgbConverter.toRed(yCoefficient, cbCoefficient, crCoefficient);
            }
        }
    }

    /**
     * Multiplies by 65536 and adds 0.5 so that the truncating cast rounds a positive a to nearest;
     * 1.402 gives 91881.97, stored as 91881.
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
        // Entry i stands for chroma value i, with j = i - 128 its signed distance from the 128
        // center. Red and blue entries go through shiftRight at once, while the green entries stay
        // in fixed point. Only the Cb table holds HALF_FIXED_ONE, so a sum of the two green
        // entries carries it once. Example: i = 228 gives j = 100, and 91881 * 100 + 32768 =
        // 9220868 before the red shift.
        for (int i = 0, j = -128; i < 255; i++, j++)
        {
            this.redFromCrTable[i] = FixedPointMath.shiftRight(toFixedPoint(1.402) * j + HALF_FIXED_ONE, FIXED_POINT_SHIFT);
            this.blueFromCbTable[i] = FixedPointMath.shiftRight(toFixedPoint(1.772) * j + HALF_FIXED_ONE, FIXED_POINT_SHIFT);
            this.greenFromCbTable[i] = -toFixedPoint(0.34414) * j + HALF_FIXED_ONE;
            this.greenFromCrTable[i] = -toFixedPoint(0.71414) * j;
        }
    }
}
