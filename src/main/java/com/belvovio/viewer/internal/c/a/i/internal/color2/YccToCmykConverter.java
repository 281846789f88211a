/*
 * Converts 3-byte pixels to 4 bytes in floating point. It reconstructs three colour values from
 * the bytes with the usual 1.402, 0.34414, 0.71414 and 1.772 factors around 128. It derives CMYK
 * amounts from those values and writes clamped bytes. initTables holds fixed-point versions of the
 * same factors in four 256-entry tables, but convertRows computes in floats and does not read
 * those tables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.mathutils.JpegMath;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YccToCmykConverter extends PixelConverter {

    /**
     * Fraction bits used by initTables when scaling through toFixed.
     */
    private static final int FIXED_SHIFT = 16;
    /**
     * Half of 1 << 16, added so later fixed-point shifts round.
     */
    private static final int ROUNDING = 32768;

    /**
     * Each table has 256 entries indexed by byte value, allocated and filled only by initTables.
     */
    private int[] cbGreenTable;
    private int[] cbBlueTable;
    private int[] crGreenTable;
    private int[] crRedTable;
    private Palette sink;

    public YccToCmykConverter(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect, PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int startX, int width, byte[] destination, int destinationOffset, int destinationStride) {
        // By position, startX is the pixel count of a row and width the row count. Rows start
        // srcLineSize bytes apart in source and destinationStride bytes apart in destination.
        for (int row = 0; row < width; row++)
        for (int dstIndex = destinationOffset + row * destinationStride, index = sourceOffset + row * this.srcLineSize,
                end = index + startX * 3; index < end; index += 3) {
            // Masking widens each byte to 0..255 before the short conversion, so values above 127
            // stay positive.
            short y = (short) (source[index] & 0xff);
            short cr = (short) (source[index + 1] & 0xff);
            short cb = (short) (source[index + 2] & 0xff);

            // The 1.402 term uses the third byte (cb), and the 1.772 term below uses the second
            // (cr). No clamping happens here: y=255 with cb=255 gives r of about 433.
            float r = (float) (y + 1.402 * (cb - 128));
            float g = (float) (y - 0.34414 * (cr - 128) - 0.71414 * (cb - 128));
            float bl = (float) (y + 1.772 * (cr - 128));

            // Because r, g and bl are unclamped, these amounts can be negative or exceed 1.
            float c = 1 - r / 255f;
            float m = 1 - g / 255f;
            float yel = 1 - bl / 255f;

            // The 1.0f in the innermost Min caps kk at 1 even when an amount is larger.
            float kk = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0f, c), m), yel);

            float cc;
            float cm;
            float cy;
            // This branch keeps the division below from using a divisor near zero.
            if (MathHelper.Abs(kk - 1.0f) < 0.001) {
                cc = 0;
                cm = 0;
                cy = 0;
            } else {
                cc = (c - kk) / (1 - kk);
                cm = (m - kk) / (1 - kk);
                cy = (yel - kk) / (1 - kk);
            }

            // Outside the near-1 branch, (1 - cc) * (1 - kk) simplifies to 1 - c. So the first
            // three bytes equal r, g and bl clamped to 0..255, and mid-gray 128,128,128 gives
            // values close to 128.
            destination[dstIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * (1 - cc) * (1 - kk)));
            destination[dstIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * (1 - cm) * (1 - kk)));
            destination[dstIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * (1 - cy) * (1 - kk)));
            // The last byte is 255 * (1 - kk). In the near-1 branch it is the only value not
            // derived from the zeroed parts.
            destination[dstIndex++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * (1 - kk)));
        }
    }

    /**
     * Converts a factor to 16.16 fixed point with rounding, so 1.402 becomes 91881.
     */
    private static int toFixed(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    /**
     * code runs from -128 to 127 as i goes from 0 to 255, so each entry is the factor applied to
     * the byte value minus 128.
     */
    private void initTables() {
        cbBlueTable = new int[256];
        cbGreenTable = new int[256];
        crGreenTable = new int[256];
        crRedTable = new int[256];

        for (int i = 0, code = -128; i <= 255; i++, code++) {
            // The red and blue tables are passed through JpegMath.roundShift with FIXED_SHIFT. The
            // two green tables below are left in fixed point.
            cbBlueTable[i] = JpegMath.roundShift(toFixed(1.402) * code + ROUNDING, FIXED_SHIFT);
            crRedTable[i] = JpegMath.roundShift(toFixed(1.772) * code + ROUNDING, FIXED_SHIFT);
            crGreenTable[i] = -toFixed(0.71414) * code;
            // Of the two green tables only this one includes ROUNDING, so a sum of one entry from
            // each carries one rounding term.
            cbGreenTable[i] = -toFixed(0.34414) * code + ROUNDING;
        }
    }
}
