/*
 * Converts RGB pixels to YCbCr, three bytes per pixel, using a shared table of 16.16 fixed-point
 * products. Each output channel is the sum of three table entries shifted right by 16.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class YcbcrLookupConverter extends ColorConverter2 {
    /**
     * Built once when the class loads and shared by every instance and by any subclass.
     */
    protected static final int[] lookupTable = buildLookupTable();

    public YcbcrLookupConverter(PixelSink target) {
        this.target = target;
        colorSpace = PixelFormat2.getYCbCr();
    }

    // Eight 256-entry fixed-point (16.16) tables of the RGB -> YCbCr coefficients.
    private static int[] buildLookupTable() {
        int[] res = new int[256 * 8];

        for (int i = 0; i <= 255; i++) {
            res[i + 0] = toFixed(0.299) * i;
            res[i + 256] = toFixed(0.587) * i;
            // 128 << 8 is one half in 16.16, so the >> 16 of the luma sum rounds.
            res[i + 512] = toFixed(0.114) * i + (128 << 8);

            res[i + 768] = -toFixed(0.16874) * i;
            res[i + 1024] = -toFixed(0.33126) * i;
            // This slice serves both Cb, as its blue term, and Cr, as its red term, since both use
            // 0.5; it carries the 128 chroma offset plus one half minus one for rounding.
            res[i + 1280] = toFixed(0.5) * i + (128 << 16) + (128 << 8) - 1;

            res[i + 1536] = -toFixed(0.41869) * i;
            res[i + 1792] = -toFixed(0.08131) * i;
        }

        return res;
    }

    private static int toFixed(double value) {
        return TypeUtil.toInt(value * 65536 + 0.5, 14);
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
        // Input and output must be the same length, three bytes per pixel each.
        if (src.length != dst.length)
            throw new JpegException("Cannot convert colors.");

        int k = 0;

        for (int i = 0; i < src.length; i += 3) {
            int r = src[i + 0] & 0xFF;
            int g = src[i + 1] & 0xFF;
            int b = src[i + 2] & 0xFF;

            dst[k++] = (byte) ((lookupTable[r + 0] + lookupTable[g + 256] + lookupTable[b + 512]) >> 16);
            // For white, −0.16874 − 0.33126 + 0.5 ≈ 0, so Cb is about (128 << 16 plus a half) >>
            // 16 = 128; Cr works out the same way.
            dst[k++] = (byte) ((lookupTable[r + 768] + lookupTable[g + 1024] + lookupTable[b + 1280]) >> 16);
            dst[k++] = (byte) ((lookupTable[r + 1280] + lookupTable[g + 1536] + lookupTable[b + 1792]) >> 16);
        }
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        byte[] res = new byte[ints.length * 3];

        int j = 0;

        for (int i = 0; i < ints.length; i++) {
            int value = ints[i];

            byte red = (byte) ((value >> 16) & 0xFF);
            byte green = (byte) ((value >> 8) & 0xFF);
            byte blue = (byte) (value & 0xFF);

            // Only the low 24 bits of the int are read as R, G and B.
            res[j++] = (byte) ((lookupTable[(red & 0xFF) + 0] + lookupTable[(green & 0xFF) + 256] + lookupTable[(blue & 0xFF) + 512]) >> 16);
            res[j++] = (byte) ((lookupTable[(red & 0xFF) + 768] + lookupTable[(green & 0xFF) + 1024] + lookupTable[(blue & 0xFF) + 1280]) >> 16);
            res[j++] = (byte) ((lookupTable[(red & 0xFF) + 1280] + lookupTable[(green & 0xFF) + 1536] + lookupTable[(blue & 0xFF) + 1792]) >> 16);
        }

        return res;
    }
}
