/*
 * Converts pixels stored as blue, green, red into three-byte Y, Cb, Cr using 16.16 fixed-point
 * lookup tables filled once in the constructor. Each 256-entry section of the table holds one
 * coefficient times every byte value, so each output component costs three table reads, a sum and
 * a shift by 16. Source pixels are read as three consecutive bytes with no padding byte skipped,
 * and each one yields three destination bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class BgrToYCbCrConverter extends PixelConverter {
    private static final int shiftBits = 16;
    private static final int crROffset = 1280;
    private static final int crBOffset = 1792;
    private static final int yBOffset = 512;
    private static final int chromaBias = 8388608;
    private static final int cbGOffset = 1024;
    private static final int crGOffset = 1536;
    private static final int yGOffset = 256;
    private static final int rounding = 32768;
    private static final int cbROffset = 768;
    private static final int cbBOffset = 1280;
    private static final int yROffset = 0;
    private static final int tableSize = 2048;
    /**
     * Eight sections of 256 entries: 0 to 2 hold the Y weights for red, green and blue, 3 and 4
     * the Cb weights for red and green, 5 the 0.5 weight plus bias, and 6 and 7 the Cr weights for
     * green and blue.
     */
    private final int[] lookupTable = new int[tableSize];

    public BgrToYCbCrConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);

        for (int i = 0; i <= 255; i++) {
            // toFixedPoint(0.299) is 19595, so entry 255 of section 0 is 4996725; the three Y
            // weights 19595, 38470 and 7471 add up to exactly 65536.
            lookupTable[i + 256 * 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256 * 1] = toFixedPoint(0.587) * i;
            // Only the blue entry carries the 32768 half-unit, so the Y sum rounds to nearest once
            // rather than three times.
            lookupTable[i + 256 * 2] = toFixedPoint(0.114) * i + rounding;
            lookupTable[i + 256 * 3] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 256 * 4] = -toFixedPoint(0.33126) * i;
            // chromaBias is 128 << 16, so chroma is centred on 128; with rounding - 1 added, the
            // fraction is rounded just below one half.
            lookupTable[i + 256 * 5] = toFixedPoint(0.5) * i + chromaBias + rounding - 1;
            lookupTable[i + 256 * 6] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 256 * 7] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        int sourceOffset = 0;
        int destinationOffset = 0;
        for (int y = 0; y < height; y++) {
            // Each pixel takes three source bytes; startX is a byte offset into the row.
            int sourceIndex = startX + sourceLineSize * y;
            destinationOffset = offset + stride * y;
            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];

                // For white (255, 255, 255) the sum is 65536 * 255 + 32768 = 16744448, and
                // shifting by 16 gives 255.
                destination[destinationOffset++] = (byte) ((lookupTable[0x000 + (0xFF & red)] +
                        lookupTable[0x100 + (0xFF & green)] +
                        lookupTable[0x200 + (0xFF & blue)]) >> 16);

                // For any gray value the red and green weights 11059 and 21709 cancel the 32768
                // blue weight, leaving the bias, so Cb comes out as 128.
                destination[destinationOffset++] = (byte) ((lookupTable[0x300 + (0xFF & red)] +
                        lookupTable[0x400 + (0xFF & green)] +
                        lookupTable[0x500 + (0xFF & blue)]) >> 16);

                // Section 5 is reused for red because the Cr red weight is the same 0.5 as the Cb
                // blue weight; the gray case again gives 128.
                destination[destinationOffset++] = (byte) ((lookupTable[0x500 + (0xFF & red)] +
                        lookupTable[0x600 + (0xFF & green)] +
                        lookupTable[0x700 + (0xFF & blue)]) >> 16);
            }
        }
    }

    // Scales a coefficient to 16.16 fixed point.
    private static int toFixedPoint(double value) {
        // Adding 0.5 before the cast rounds these positive coefficients to nearest; 0.587 gives
        // 38469.63 + 0.5, which becomes 38470.
        return (int) (value * 65536.0 + 0.5);
    }
}
