/*
 * Converts packed 0xRRGGBB pixels to one luma byte each using 16-bit fixed-point arithmetic. The
 * constructor precomputes per-channel products in a 2048-entry table of eight 256-entry sections,
 * and convert adds the three luma sections and shifts the sum down. outputpixels needs one byte
 * per input pixel.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

/**
 * Data writer. Converts to GrayScale.
 */
public class GrayscaleWriter extends JpegDataWriter {
    private static final int Scalebits = 16;
    private static final int CbcrOffset = (128 << Scalebits);
    private static final int RyOff = 0;
    private static final int GyOff = 256;
    private static final int ByOff = 512;
    private static final int RCbOff = 768;
    private static final int GCbOff = 1024;
    private static final int BCbOff = 1280;
    private static final int GCrOff = 1536;
    private static final int BCrOff = 1792;
    /**
     * Half (32768) is folded into the blue luma entries so that each pixel is rounded exactly
     * once.
     */
    private static final int Half = (1 << (Scalebits - 1));
    private static final int TableSize = (256 * 8);
    private final int[] rgbYccTable;

    public GrayscaleWriter(IPartialRawDataLoader rawDataAccumulator) {
        dataLoader = rawDataAccumulator;
        targetPixelSettings = PixelDataFormat.getGrayscale();
        rgbYccTable = new int[2048];

        for (int i = 0; i <= 255; i++) {
            // fix(0.299) + fix(0.587) + fix(0.114) = 19595 + 38470 + 7471 = 65536, so white gives
            // (255·65536 + 32768) >> 16 = 255 and never 256.
            rgbYccTable[i + RyOff] = fix(0.299) * i;
            rgbYccTable[i + GyOff] = fix(0.587) * i;
            rgbYccTable[i + ByOff] = fix(0.114) * i + Half;
            rgbYccTable[i + RCbOff] = -fix(0.16874) * i;
            rgbYccTable[i + GCbOff] = -fix(0.33126) * i;
            // We use a rounding fudge - factor of 0.5 - epsilon for Cb and Cr.
            // This ensures that the maximum output Will round to MAXJSAMPLE
            // Not MAXJSAMPLE + 1, and thus that we don't have To range - limit.
            rgbYccTable[i + BCbOff] = fix(0.5) * i + CbcrOffset + Half - 1;
            rgbYccTable[i + GCrOff] = -fix(0.41869) * i;
            rgbYccTable[i + BCrOff] = -fix(0.08131) * i;
        }
    }

    @Override
    protected void convert(int[] data, byte[] outputpixels) {
        int outpos = 0;
        for (int i = 0; i < data.length; i++) {
            int val = data[i];

            byte r = (byte) ((val >> 16) & 0xFF);
            byte g = (byte) ((val >> 8) & 0xFF);
            byte b = (byte) (val & 0xFF);

            // + binds tighter than >>, so the three terms are summed before the shift; red 255
            // alone gives (4996725 + 32768) >> 16 = 76.
            outputpixels[outpos++] = (byte) (
                    rgbYccTable[RyOff + (r & 0xff)] +
                            rgbYccTable[GyOff + (g & 0xff)] +
                            rgbYccTable[ByOff + (b & 0xff)]
                            >> Scalebits);
        }
    }

    /**
     * Scales x by 2^16 and rounds to nearest, e.g. 0.299 · 65536 = 19595.26 becomes 19595.
     */
    private static int fix(double x) {
        return (int) (((x) * (1L << Scalebits) + 0.5));
    }
}
