/*
 * Transforms each 3-byte pixel into three bytes through a fixed-point table built exactly like
 * RgbToYcbcrConverter's. The third input byte (cb) feeds the 0.299, -0.16874 and 0.5 columns, the
 * second (cr) feeds the middle column, and the first (yy) feeds the 0.114, 0.5 and -0.08131
 * column. Each output is three table entries summed and shifted right by 16.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YcbcrToBgrConverter extends PixelConverter {

    /**
     * 16 fractional bits, matching toFixed's scale of 65536.
     */
    private static final int SHIFT = 16;

    private final static int R_BASE = 256;
    private static final int G_BASE = 4 * R_BASE;
    private static final int B_BASE = 2 * R_BASE;
    private static final int CB_BASE = 3 * R_BASE;
    private static final int CB_R_BASE = 7 * R_BASE;
    private static final int CB_G_BASE = 6 * R_BASE;
    private static final int CR_R_BASE = 5 * R_BASE;
    private static final int CR_G_BASE = 5 * R_BASE;
    private static final int TABLE_SIZE = 8 * R_BASE;

    private static final int ZERO = 0;
    /**
     * 32768 is added once per sum so the shift rounds to nearest.
     */
    private static final int HALF = 1 << (SHIFT - 1);
    /**
     * 128 in fixed point, carried into the second and third outputs through segment 1280.
     */
    private static final int OFFSET_HALF_SCALE = (128 << SHIFT);

    /**
     * Eight 256-entry segments of products indexed by byte value. Segment offsets are the *_BASE
     * constants, and CR_G_BASE aliases CR_R_BASE.
     */
    private final int[] coefficients = new int[TABLE_SIZE];

    public YcbcrToBgrConverter(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);

        // Filled once per instance. Entries reach about 255 * 65536, so sums stay far from int
        // overflow.
        for (int i = 0; i <= 255; i++) {
            coefficients[i + ZERO] = toFixed(0.299) * i;
            coefficients[i + R_BASE] = toFixed(0.587) * i;
            coefficients[i + B_BASE] = toFixed(0.114) * i + HALF; // for rounding

            coefficients[i + CB_BASE] = -toFixed(0.16874) * i;
            coefficients[i + G_BASE] = -toFixed(0.33126) * i;
            // We use a trick, by adding the rounding (HALF) to the Cb coefficient, we combine
            // the HALF and OFFSET_HALF_SCALE in a single add operation.
            coefficients[i + CR_R_BASE] = toFixed(0.5) * i + OFFSET_HALF_SCALE + HALF - 1;

            coefficients[i + CB_G_BASE] = -toFixed(0.41869) * i;
            coefficients[i + CB_R_BASE] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int srcStride, int startOffset, int length, byte[] destination, int destinationOffset, int destinationStride) {
        int destinationIndex = destinationOffset;
        int sourceIndex = 0;
        for (int i = 0; i < length; i++) {
            // Each row is read from srcLineSize * i counted from sourceOffset. It writes exactly 3 *
            // startOffset bytes from destinationStride * i counted from destinationOffset.
            sourceIndex = sourceOffset + srcLineSize * i;
            destinationIndex = destinationOffset + destinationStride * i;
            for (int j = 0; j < startOffset; j++) {
                // The three bytes are read in order yy, cr, cb, and sourceIndex ends three bytes
                // further on per pixel.
                byte yy = source[sourceIndex++];
                byte cr = source[sourceIndex++];
                byte cb = source[sourceIndex++];

                // Example: yy=0, cr=0, cb=255 gives 19595*255+32768 = 5029493, which shifts right
                // by 16 to 76.
                destination[destinationIndex++] = (byte) ((coefficients[(cb & 0xff) + ZERO]
                        + coefficients[(cr & 0xff) + R_BASE]
                        + coefficients[(yy & 0xff) + B_BASE]) >> SHIFT);
                // The +128 and rounding come from the segment-1280 entry indexed by yy. The
                // results cover exactly 0..255, as in the forward converter.
                destination[destinationIndex++] = (byte) ((coefficients[(cb & 0xff) + CB_BASE]
                        + coefficients[(cr & 0xff) + G_BASE]
                        + coefficients[(yy & 0xff) + CR_R_BASE]) >> SHIFT);
                // Here the 0.5 weight applies to cb and the negative weights to cr and yy.
                destination[destinationIndex++] = (byte) ((coefficients[(cb & 0xff) + CR_R_BASE]
                        + coefficients[(cr & 0xff) + CB_G_BASE]
                        + coefficients[(yy & 0xff) + CB_R_BASE]) >> SHIFT);
            }
        }
    }

    /**
     * Converts a weight to 16.16 fixed point with rounding, so 0.587 becomes 38470.
     */
    private static int toFixed(double value) {
        return (int) (value * 65536.0 + 0.5);
    }
}
