/*
 * Converts four-byte pixels stored as blue, green, red plus one unused byte into three-byte Y, Cb,
 * Cr. The constructor fills a 2048-entry 16.16 fixed-point table, and convertLine then sums three
 * table entries per component and shifts the result down by 16. Each pixel reads four source bytes
 * and writes three destination bytes, starting at offset + y * stride for each row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class BgrToYCbCrTableConverter extends PixelConverter {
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
     * Sections 0 to 2 give Y, 3 to 5 give Cb and 5 to 7 give Cr; each section is a coefficient
     * times i for i from 0 to 255.
     */
    private final int[] lookupTable = new int[tableSize];

    public BgrToYCbCrTableConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);

        for (int i = 0; i <= 255; i++) {
            lookupTable[i + 256 * 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256 * 1] = toFixedPoint(0.587) * i;
            // The 32768 added here is half of 1 << 16, so the Y sum rounds to nearest after the
            // shift.
            lookupTable[i + 256 * 2] = toFixedPoint(0.114) * i + rounding;
            lookupTable[i + 256 * 3] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 256 * 4] = -toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16; it shifts Cb and Cr so that neutral colors land at 128 instead
            // of 0.
            lookupTable[i + 256 * 5] = toFixedPoint(0.5) * i + chromaBias + rounding - 1;
            lookupTable[i + 256 * 6] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 256 * 7] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            // startX counts in bytes, and each row starts one sourceLineSize further on.
            int sourceIndex = startX + (sourceLineSize * y);
            int destinationOffset = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // Skips the fourth byte so that the next pixel starts on a four-byte boundary.
                sourceIndex++;

                // Black gives (0 + 0 + 32768) >> 16 = 0 and white gives 16744448 >> 16 = 255, so Y
                // stays in byte range.
                destination[destinationOffset++] = (byte) ((lookupTable[0x000 + (0xFF & red)] +
                        lookupTable[0x100 + (0xFF & green)] +
                        lookupTable[0x200 + (0xFF & blue)]) >> 16);

                // The Cb weights for red and green add up to -32768, which cancels blue's 32768,
                // so any gray pixel yields 128.
                destination[destinationOffset++] = (byte) ((lookupTable[0x300 + (0xFF & red)] +
                        lookupTable[0x400 + (0xFF & green)] +
                        lookupTable[0x500 + (0xFF & blue)]) >> 16);

                // Cr takes red from section 5, which shares the 0.5 weight with Cb blue; the green
                // and blue weights 27439 and 5329 also add up to 32768.
                destination[destinationOffset++] = (byte) ((lookupTable[0x500 + (0xFF & red)] +
                        lookupTable[0x600 + (0xFF & green)] +
                        lookupTable[0x700 + (0xFF & blue)]) >> 16);
            }
        }
    }

    // Scales a coefficient to 16.16 fixed point.
    private static int toFixedPoint(double value) {
        // For example, 0.114 * 65536 = 7471.10, which truncates to 7471 after the 0.5 is added.
        return (int) (value * 65536.0 + 0.5);
    }
}
