/*
 * Turns CMYK pixels into three-byte Y, Cb, Cr pixels. Each pixel first becomes red, green and blue
 * bytes with the same product formula as the other CMYK converters. Each output byte is then the
 * sum of three lookups in a fixed-point table built once in the constructor, shifted down by 16
 * bits. The table stores each coefficient times every byte value 0..255, with the rounding and the
 * 128 chroma offset folded into one block per sum, so the per-pixel work is additions and shifts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class CmykToYccConverter extends PixelConverter
{
    /**
     * Coefficients carry 16 fractional bits, so 1.0 is 65536 and each table sum is shifted right
     * by 16 to yield a byte.
     */
    private static final int FIXED_POINT_SHIFT = 16;

    /**
     * Equal to 128 << 16, so after the final shift the Cb and Cr results are raised by 128.
     */
    private static final int CR_ROUNDING_BIAS = 0x800000;

    /**
     * Each offset selects one 256-entry block of yccTable, one per coefficient, which is then
     * indexed by the channel byte.
     */
    private static final int Y_R_OFFSET = 0 * (1 << 8);
    private static final int Y_G_OFFSET = 1 * (1 << 8);
    private static final int Y_B_OFFSET = 2 * (1 << 8);
    private static final int CB_R_OFFSET = 3 * (1 << 8);
    private static final int CB_G_OFFSET = 4 * (1 << 8);
    private static final int CB_B_OFFSET = 5 * (1 << 8);
    // Shares the 0.5 coefficient entries with CB_B_OFFSET
    private static final int CR_R_OFFSET = 5 * (1 << 8);
    private static final int CR_G_OFFSET = 6 * (1 << 8);
    private static final int CR_B_OFFSET = 7 * (1 << 8);

    /**
     * Half of one in this fixed-point scale, 32768, added once per sum so that the final shift
     * rounds instead of truncating.
     */
    private static final int HALF_FIXED_ONE = 1 << (FIXED_POINT_SHIFT - 1);
    /**
     * Eight blocks of 256 entries, matching the largest offset plus 256.
     */
    private static final int TABLE_SIZE = 8 * (1 << 8);

    /**
     * Filled entirely in the constructor and only read afterwards by convertRows.
     */
    private final int[] yccTable;

    public CmykToYccConverter(int width, int height, int sourceLineSize, Matrix2 sourceFormat,
                              Rectangle2 sourceRegion,
                              Matrix2 destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceRegion.copy(),
              destinationFormat, destinationLineSize);

        yccTable = new int[TABLE_SIZE];

        for (int value = 0; value <= 255; value++)
        {
            // Rounding terms go into one block per output sum only: the blue block for Y, and the
            // shared 0.5 block for both Cb and Cr.
            yccTable[value + Y_R_OFFSET] = toFixedPoint(0.29900) * value;
            yccTable[value + Y_G_OFFSET] = toFixedPoint(0.58700) * value;
            yccTable[value + Y_B_OFFSET] = toFixedPoint(0.11400) * value + HALF_FIXED_ONE;
            yccTable[value + CB_R_OFFSET] = -toFixedPoint(0.16874) * value;
            yccTable[value + CB_G_OFFSET] = -toFixedPoint(0.33126) * value;
            // For white the Cb coefficients give -11059 - 21709 + 32768 = 0 per unit, so Cb is
            // (8388608 + 32767) >> 16 = 128. The Cr coefficients 32768 - 27439 - 5329 also sum to
            // 0, giving 128 as well.
            yccTable[value + CB_B_OFFSET] =
                toFixedPoint(0.50000) * value + CR_ROUNDING_BIAS + HALF_FIXED_ONE - 1;
            yccTable[value + CR_G_OFFSET] = -toFixedPoint(0.41869) * value;
            yccTable[value + CR_B_OFFSET] = -toFixedPoint(0.08131) * value;
        }
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows,
                               byte[] destination,
                               int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < rows; ++y) {
            int index = startOffset + this.sourceLineSize * y;
            int destOffset = y * destinationLineSize + destinationOffset;

            for (int x = 0; x < width; ++x) {
                // The pixel stride comes from the source format's component count, and the first
                // four bytes of each pixel are read.
                int srcIndex = index + (x * sourceFormat.getComponentCount());
                double ci = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double mi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double yi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double ki = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);

                // Each of red, green and blue is channelByte * fourthByte / 255, truncated by the
                // cast; the & 0xff below turns the signed bytes back into table indices 0..255.
                byte red = (byte) (MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - ci) * (1D - ki))));
                byte green = (byte) (MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - mi) * (1D - ki))));
                byte blue = (byte) (MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - yi) * (1D - ki))));

                // For white, 19595 + 38470 + 7471 = 65536 per unit, so Y is (65536 * 255 + 32768)
                // >> 16 = 255.
                destination[destOffset++] =
                    (byte) ((yccTable[(red & 0xff) + Y_R_OFFSET] +
                             yccTable[(green & 0xff) + Y_G_OFFSET] +
                             yccTable[(blue & 0xff) + Y_B_OFFSET]) >>
                            FIXED_POINT_SHIFT);
                destination[destOffset++] =
                    (byte) ((yccTable[(red & 0xff) + CB_R_OFFSET] +
                             yccTable[(green & 0xff) + CB_G_OFFSET] +
                             yccTable[(blue & 0xff) + CB_B_OFFSET]) >>
                            FIXED_POINT_SHIFT);
                destination[destOffset++] =
                    (byte) ((yccTable[(red & 0xff) + CR_R_OFFSET] +
                             yccTable[(green & 0xff) + CR_G_OFFSET] +
                             yccTable[(blue & 0xff) + CR_B_OFFSET]) >>
                            FIXED_POINT_SHIFT);
            }
        }
    }

    /**
     * Rounds half up for the non-negative inputs used here: 0.299 * 65536 = 19595.264, plus 0.5,
     * truncated to 19595. Negative coefficients are negated after this rounding.
     */
    private static int toFixedPoint(double value)
    {
        return (int) (value * (1 << FIXED_POINT_SHIFT) + 0.5);
    }
}
