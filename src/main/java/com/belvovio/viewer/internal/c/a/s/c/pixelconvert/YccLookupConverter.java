/*
 * Converts three-byte pixels to YCbCr using 16.16 fixed-point lookup tables built in
 * onInitialized, which must run before convertLine. Each of the eight 256-entry segments holds one
 * coefficient multiplied by every byte value. Each output channel is therefore three table reads
 * added together and shifted right by 16.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class YccLookupConverter extends ColorConverter2 {
    private int[] lookupTable;

    @Override
    protected void onInitialized() {
        lookupTable = new int[8 * 256];
        final int shift = 16;

        for (int x = 0; x <= 255; ++x) {
            lookupTable[0 * 256 + x] = fixedPoint(0.299) * x;
            lookupTable[1 * 256 + x] = fixedPoint(0.587) * x;
            // Half of 1 << 16 is added here so the Y sum rounds to nearest. It sits in one segment
            // so it is added exactly once.
            lookupTable[2 * 256 + x] = fixedPoint(0.114) * x + (1 << (shift - 1));
            lookupTable[3 * 256 + x] = -fixedPoint(0.16874) * x;
            lookupTable[4 * 256 + x] = -fixedPoint(0.33126) * x;
            // Holds 0.5 plus the 128 chroma offset and rounding. It is the third term of Cb and
            // the first term of Cr.
            lookupTable[5 * 256 + x] = fixedPoint(0.5) * x + (128 << shift) + (1 << (shift - 1)) - 1;
            lookupTable[6 * 256 + x] = -fixedPoint(0.41869) * x;
            lookupTable[7 * 256 + x] = -fixedPoint(0.08131) * x;
        }
    }


    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        for (int y = 0; y < height; y++) {
            int rowStart = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            int srcIndex = rowStart;
            for (int x = 0; x < width; x++) {
                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex++];
                // >> binds more loosely than +, so the whole sum is shifted. For example, white
                // gives (19595 + 38470 + 7471) * 255 + 32768 = 16744448, and >> 16 yields 255.
                dst[dstIndex++] = (byte) (lookupTable[0 * 256 + (r & 0xff)] + lookupTable[1 * 256 + (g & 0xff)] + lookupTable[2 * 256 + (b & 0xff)] >> 16);
                dst[dstIndex++] = (byte) (lookupTable[3 * 256 + (r & 0xff)] + lookupTable[4 * 256 + (g & 0xff)] + lookupTable[5 * 256 + (b & 0xff)] >> 16);
                dst[dstIndex++] = (byte) (lookupTable[5 * 256 + (r & 0xff)] + lookupTable[6 * 256 + (g & 0xff)] + lookupTable[7 * 256 + (b & 0xff)] >> 16);
            }
        }
    }

    private static int fixedPoint(double val) {
        // Scales to 1/65536 units with + 0.5 for rounding. For example, 0.299 * 65536 ≈ 19595.26
        // gives 19595.
        return TypeUtil.toInt(val * 0x10000 + 0.5, 14);
    }
}
