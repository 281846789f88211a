/*
 * Converts 3-byte pixels to 3-byte pixels using one 2048-entry int table of 16.16 fixed-point
 * products, built in the constructor. The table holds 256-entry sections at the *_OFFSET
 * positions, one per coefficient. convertLine adds three table entries for each output byte and
 * shifts the sum right by 16. The PixelConverter base class calls convertLine; source rows step by
 * sourceLineSize and output rows by destStride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class YccToRgbTable extends PixelConverter {
    /**
     * Section starts: Y_RED 0, Y_GREEN 256, Y_BLUE 512, CB_RED 768, CB_GREEN 1024, CR_RED and
     * CB_BLUE both at 1280, CR_GREEN 1536, CR_BLUE 1792.
     */
    private final int[] ycTable;
    private static final int CB_BLUE_OFFSET = 1280;
    private static final int CB_GREEN_OFFSET = 1024;
    private static final int CB_RED_OFFSET = 768;
    private static final int CR_BLUE_OFFSET = 1792;
    private static final int CR_GREEN_OFFSET = 1536;
    private static final int CR_RED_OFFSET = 1280;
    /**
     * HALF_ROUND is 0.5 in 16.16; ROUND_BIAS, 8388608, is 128 << 16.
     */
    private static final int HALF_ROUND = 32768;
    private static final int ROUND_BIAS = 8388608;
    private static final int SHIFT_BITS = 16;
    private static final int TABLE_SIZE = 2048;
    private static final int Y_BLUE_OFFSET = 512;
    private static final int Y_GREEN_OFFSET = 256;
    private static final int Y_RED_OFFSET = 0;

    public YccToRgbTable(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
        int[] table = new int[2048];
        this.ycTable = table;
        // fixed-point (16.16) products for each channel coefficient
        for (int value = 0; value <= 255; value++) {
            table[value + 0] = fixToInt16(0.299d) * value;
            table[value + Y_GREEN_OFFSET] = fixToInt16(0.587d) * value;
            // The 0.5 rounding for the first output byte is folded into this section, so the sum
            // needs no extra add.
            table[value + Y_BLUE_OFFSET] = fixToInt16(0.114d) * value + HALF_ROUND;
            table[value + CB_RED_OFFSET] = (-fixToInt16(0.16874d)) * value;
            table[value + CB_GREEN_OFFSET] = (-fixToInt16(0.33126d)) * value;
            // This section adds 128 and just under 0.5 (HALF_ROUND - 1) to 0.5*value, so any sum
            // using it is offset by 128 and rounded; it is the third term of the second byte and
            // the first term of the third byte.
            table[value + CR_RED_OFFSET] = fixToInt16(0.5d) * value + 8388608 + HALF_ROUND - 1;
            table[value + CR_GREEN_OFFSET] = (-fixToInt16(0.41869d)) * value;
            table[value + CR_BLUE_OFFSET] = (-fixToInt16(0.08131d)) * value;
        }
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int srcIndex = rowStart;
            for (int column = 0; column < width; column++) {
                int afterFirst = srcIndex + 1;
                byte first = source[srcIndex];
                int afterSecond = afterFirst + 1;
                byte second = source[afterFirst];
                int afterThird = afterSecond + 1;
                byte third = source[afterSecond];
                // First byte is (0.299a + 0.587b + 0.114c + 0.5) >> 16; the fixed coefficients
                // 19595, 38470 and 7471 sum to 65536, so 255, 255, 255 gives 255.
                dest[destIndex] = (byte) ((this.ycTable[0 + (first & 255)] + this.ycTable[Y_GREEN_OFFSET + (second & 255)] + this.ycTable[Y_BLUE_OFFSET + (third & 255)]) >> 16);
                int nextIndex = destIndex + 1;
                // Second byte is -0.16874a - 0.33126b + 0.5c + 128, rounded; for equal inputs the
                // fixed terms 11059 + 21709 cancel the 32768 of 0.5, leaving 128.
                dest[nextIndex] = (byte) ((this.ycTable[CB_RED_OFFSET + (first & 255)] + this.ycTable[CB_GREEN_OFFSET + (second & 255)] + this.ycTable[CR_RED_OFFSET + (third & 255)]) >> 16);
                // Third byte is 0.5a - 0.41869b - 0.08131c + 128, rounded; equal inputs again
                // yield 128, since 27439 + 5329 = 32768.
                dest[nextIndex + 1] = (byte) ((this.ycTable[CR_RED_OFFSET + (first & 255)] + this.ycTable[CR_GREEN_OFFSET + (second & 255)] + this.ycTable[CR_BLUE_OFFSET + (third & 255)]) >> 16);
                srcIndex = afterThird;
                destIndex = nextIndex + 2;
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point; for example, 0.299 becomes 19595.
     */
    private static int fixToInt16(double v) {
        return (int) ((v * 65536.0d) + 0.5d);
    }
}
