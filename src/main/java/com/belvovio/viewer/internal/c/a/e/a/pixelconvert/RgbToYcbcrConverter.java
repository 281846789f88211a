/*
 * Converts 3-byte pixels to three bytes of Y, Cb and Cr using 16.16 fixed-point arithmetic. Every
 * per-channel product is precomputed into one int table, so each output byte is three table reads,
 * a sum and a shift by 16. The table is built once in the constructor and only read afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbToYcbcrConverter extends PixelConverter {


    /**
     * The lookupTable field initializer runs after super() and before this body, so the array
     * already exists when the loop fills it.
     */
    public RgbToYcbcrConverter(int width, int height, int depth, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int rowLength) {
        super(width, height, depth, format, area.copy(), format2, rowLength);
        // Initialize the lookup table.
        for (int i = 0; i <= 0xFF; i++) {
            // Segments 0x000-0x2FF hold the Y terms for the first, second and third source bytes.
            lookupTable[i + 0x000] = toFixedPoint(+0.299000) * i;
            lookupTable[i + 0x100] = toFixedPoint(+0.587000) * i;
            // The 0x8000 added here is half a unit, so the later >>16 rounds to nearest instead of
            // truncating.
            lookupTable[i + 0x200] = toFixedPoint(+0.114000) * i + 0x8000;
            // Segments 0x300 and 0x400 are the negative Cb terms for the first two bytes.
            lookupTable[i + 0x300] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 0x400] = -toFixedPoint(0.33126) * i;
            // This segment is +0.5·i plus a 128<<16 offset plus just under half a unit. It is
            // shared as the Cb term of the third byte and the Cr term of the first byte.
            lookupTable[i + 0x500] = toFixedPoint(+0.500000) * i + 0x800000 + 0x8000 - 1;
            lookupTable[i + 0x600] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 0x700] = -toFixedPoint(0.08131) * i;
        }
    }

    // 16.16 fixed-point value, rounded
    private static int toFixedPoint(double value) {
        // Example: 0.299·65536 is 19595.264, and with +0.5 it truncates to 19595.
        return (int) (value * 65536.0 + 0.5);
    }

    /**
     * Eight 256-entry segments, each indexed by segment base plus an unsigned channel byte.
     */
    private final int[] lookupTable = new int[0x800];

    /**
     * Rows are addressed from sourceStride and dstStride. Each pixel reads 3 bytes and writes 3.
     */
    @Override
    protected void convertRows(byte[] src, int offset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        for (int y = 0; y < height; y++) {
            int srcPtr = offset + (sourceStride * y);
            int dstPtr = (dstStride * y) + dstOffset;

            for (int x = 0; x < width; x++) {
                byte r = src[srcPtr++];
                byte g = src[srcPtr++];
                byte b = src[srcPtr++];

                // Example for white (255,255,255): the coefficients 19595+38470+7471 sum to 65536.
                // Times 255 plus 0x8000, shifted by 16, this gives 255.
                dst[dstPtr++] = (byte) ((
                        lookupTable[0x000 + (r & 0xff)] +
                        lookupTable[0x100 + (g & 0xff)] +
                        lookupTable[0x200 + (b & 0xff)]) >> 16);

                // For any gray value the Cb coefficients -11059-21709+32768 sum to 0. So Cb is
                // (0x800000+0x7FFF)>>16, which is 128; Cr also comes to 128, since
                // 32768-27439-5329 is 0.
                dst[dstPtr++] = (byte) ((
                        lookupTable[0x300 + (r & 0xff)] +
                        lookupTable[0x400 + (g & 0xff)] +
                        lookupTable[0x500 + (b & 0xff)]) >> 16);

                dst[dstPtr++] = (byte) ((
                        lookupTable[0x500 + (r & 0xff)] +
                        lookupTable[0x600 + (g & 0xff)] +
                        lookupTable[0x700 + (b & 0xff)]) >> 16);
            }
        }
    }
}
