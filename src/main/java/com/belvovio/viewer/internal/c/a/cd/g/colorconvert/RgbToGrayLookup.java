/*
 * Converts each ARGB pixel to one 8-bit luma byte, 0.299 R + 0.587 G + 0.114 B, by summing
 * precomputed fixed-point products instead of multiplying in floating point per pixel; bits must
 * hold one byte per pixel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconvert;

import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class RgbToGrayLookup extends ImageEncoder {
    private final int[] lumaTable;

    public RgbToGrayLookup(ScanlineFilter output) {
        this.output = output;
        pixelFormat = PixelFormat2.grayscale();

        // Eight 256-entry sections hold value times weight in 16.16 fixed point, and packRow reads
        // only sections 0 to 2. The 32768 added in section 2 is one half, so the final shift
        // rounds.
        lumaTable = new int[256 * 8];
        for (int i = 0; i <= 255; ++i) {
            lumaTable[i + 256 * 0] = toFixed(0.299) * i;
            lumaTable[i + 256 * 1] = toFixed(0.587) * i;
            lumaTable[i + 256 * 2] = toFixed(0.114) * i + 32768;
            lumaTable[i + 256 * 3] = -toFixed(0.16874) * i;
            lumaTable[i + 256 * 4] = -toFixed(0.33126) * i;
            lumaTable[i + 256 * 5] = toFixed(0.5) * i + (8388608 + 32768 - 1);
            lumaTable[i + 256 * 6] = -toFixed(0.41869) * i;
            lumaTable[i + 256 * 7] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void packRow(int[] pixels, byte[] bits) {
        int j = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];

            byte b = (byte) (argb & (int) 0xFF);
            byte g = (byte) ((argb >> 8) & (int) 0xFF);
            byte r = (byte) ((argb >> 16) & (int) 0xFF);

            int luma = lumaTable[0 * 256 + (r & 0xFF)] + lumaTable[1 * 256 + (g & 0xFF)] + lumaTable[2 * 256 + (b & 0xFF)];

            bits[j++] = (byte) (luma >> 16);
        }
    }

    /**
     * Rounds x times 65536 to the nearest integer. 0.299, 0.587 and 0.114 give 19595, 38470 and
     * 7471, which sum to 65536, so white yields (65536*255+32768)>>16 = 255.
     */
    private static int toFixed(double x) {
        return (int) ((1 << 16) * x + 0.5);
    }
}
