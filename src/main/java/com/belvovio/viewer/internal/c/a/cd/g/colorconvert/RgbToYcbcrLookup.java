/*
 * Converts each ARGB pixel to three Y, Cb, Cr bytes by summing precomputed 16.16 fixed-point
 * products from one table and shifting out the fraction; alpha is dropped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconvert;

import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class RgbToYcbcrLookup extends ImageEncoder {
    private final int[] ycbcrTable;

    public RgbToYcbcrLookup(ScanlineFilter output) {
        this.output = output;
        pixelFormat = PixelFormat2.yCbCr();

        // Section s, at offset 256*s, holds i times one weight. Section 5 (weight 0.5) also
        // carries 128<<16 plus 32767, so the blue term of Cb and the red term of Cr each add the
        // chroma offset and rounding once. Section 2 adds 32768 to round Y.
        ycbcrTable = new int[256 * 8];
        for (int i = 0; i <= 255; ++i) {
            ycbcrTable[i + 256 * 0] = toFixed(0.299) * i;
            ycbcrTable[i + 256 * 1] = toFixed(0.587) * i;
            ycbcrTable[i + 256 * 2] = toFixed(0.114) * i + 32768;
            ycbcrTable[i + 256 * 3] = -toFixed(0.16874) * i;
            ycbcrTable[i + 256 * 4] = -toFixed(0.33126) * i;
            ycbcrTable[i + 256 * 5] = toFixed(0.5) * i + (8388608 + 32768 - 1);
            ycbcrTable[i + 256 * 6] = -toFixed(0.41869) * i;
            ycbcrTable[i + 256 * 7] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void packRow(int[] pixels, byte[] bits) {
        // The output must be exactly three bytes per pixel; any other length throws before
        // anything is written.
        if (pixels.length * 3 != bits.length) {
            throw new IllegalArgumentException("Cannot convert colors.");
        }

        int j = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];

            byte b = (byte) (argb & (int) 0xFF);
            byte g = (byte) ((argb >> 8) & (int) 0xFF);
            byte r = (byte) ((argb >> 16) & (int) 0xFF);

            // Y
            int y = ycbcrTable[0 * 256 + (r & 0xFF)] + ycbcrTable[1 * 256 + (g & 0xFF)] + ycbcrTable[2 * 256 + (b & 0xFF)];
            bits[j++] = (byte) (y >> 16);

            // Cb
            int cb = ycbcrTable[3 * 256 + (r & 0xFF)] + ycbcrTable[4 * 256 + (g & 0xFF)] + ycbcrTable[5 * 256 + (b & 0xFF)];
            // For any grey r=g=b, the Cb weights 11059 and 21709 sum to 32768 and cancel the 0.5
            // term, so Cb = (8388608+32767)>>16 = 128. Cr's weights 27439 and 5329 do the same.
            bits[j++] = (byte) (cb >> 16);

            // Cr
            int cr = ycbcrTable[5 * 256 + (r & 0xFF)] + ycbcrTable[6 * 256 + (g & 0xFF)] + ycbcrTable[7 * 256 + (b & 0xFF)];
            bits[j++] = (byte) (cr >> 16);
        }
    }

    private static int toFixed(double x) {
        return (int) ((1 << 16) * x + 0.5);
    }
}
