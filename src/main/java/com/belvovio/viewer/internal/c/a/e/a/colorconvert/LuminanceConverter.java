/*
 * Converts packed RGB pixels to one 8-bit gray byte each. It uses fixed-point lookup tables built
 * once in the constructor, so convert needs only three lookups, two adds and a shift per pixel.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class LuminanceConverter extends ScanWriter {
    private final int[] lumaTable;

    public LuminanceConverter(RowWriter writer) {
        output = writer;
        pixelFormat = PixelFormat2.grayscale();
        // Eight rows of 256 entries hold each channel value times its coefficient in 16.16 fixed
        // point. convert reads only the first three rows, the ones for luma.
        lumaTable = new int[256 * 8];
        for (int i = 0; i <= 255; i++) {
            lumaTable[256 * 0 + i] = toFixed16(0.29900) * i; // red -> Y
            lumaTable[256 * 1 + i] = toFixed16(0.58700) * i; // green -> Y
            // The 128*256 added here is half of 65536, so the final >> 16 rounds to nearest.
            // Example: the three weights sum to 65536, so white gives 65536*255 + 32768, which
            // shifts to 255.
            lumaTable[256 * 2 + i] = toFixed16(0.11400) * i + 128 * 256; // blue -> Y
            lumaTable[256 * 3 + i] = -toFixed16(0.16874) * i; // red -> Cb
            lumaTable[256 * 4 + i] = -toFixed16(0.33126) * i; // green -> Cb
            lumaTable[256 * 5 + i] = toFixed16(0.50000) * i + 8388608 + 128 * 256 - 1; // blue -> Cb, red -> Cr
            lumaTable[256 * 6 + i] = -toFixed16(0.41869) * i; // green -> Cr
            lumaTable[256 * 7 + i] = -toFixed16(0.08131) * i; // blue -> Cr
        }
    }

    @Override
    protected void convert(int[] pixels, byte[] buffer) {
        int bufferIndex = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);

            buffer[bufferIndex++] = (byte) ((lumaTable[256 * 0 + (r & 0xff)] +
                    lumaTable[256 * 1 + (g & 0xff)] +
                    lumaTable[256 * 2 + (b & 0xff)]) >> 16);

        }
    }

    private static int toFixed16(double component) {
        return (int) (component * 65536.0 + .5);
    }
}
