/*
 * Turns 4-channel CMYK pixels into 3-byte YCbCr. Each pixel is first converted to RGB in floating
 * point, then to luma and chroma using a fixed-point lookup table that the constructor builds
 * once. The table uses the same coefficients as RgbToYCbCr, and convert only reads it.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class CmykToYCbCr extends PixelConverter {

    /**
     * Eight 256-entry rows are laid out as row*256 + value, and each entry holds a coefficient
     * times the value in 16.16 fixed point. Row 2 also carries a rounding half, and row 5 carries
     * the +128 chroma offset.
     */
    private final int[] ycbcrTable = new int[256 * 8];

    public CmykToYCbCr(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
        for (int i = 0; i <= 255; ++i) {
            ycbcrTable[i + 0 * 256] = toFixed(0.299) * i;
            ycbcrTable[i + 1 * 256] = toFixed(0.587) * i;
            ycbcrTable[i + 2 * 256] = toFixed(0.114) * i + (1 << 15);
            ycbcrTable[i + 3 * 256] = -toFixed(0.16874) * i;
            ycbcrTable[i + 4 * 256] = -toFixed(0.33126) * i;
            ycbcrTable[i + 5 * 256] = toFixed(0.5) * i + (128 << 16) + (1 << 15) - 1;
            ycbcrTable[i + 6 * 256] = -toFixed(0.41869) * i;
            ycbcrTable[i + 7 * 256] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] src, int srcOffset, int srcBitsOffset, int headerLength, int scanLength, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < scanLength; ++y) {
            int srcOffset2 = srcOffset + srcStride * y;
            int dstOffset2 = y * dstStride + dstOffset;
            for (int x = 0; x < headerLength; ++x) {
                // Each pixel is addressed by sourceFormat's channel count rather than by a running
                // pointer, so any channels past the fourth are skipped.
                int srcOffset3 = x * sourceFormat.getChannelCount() + srcOffset2;
                // Each byte is inverted on read, so c = 1 - byte/255. Red = 255*(1-c)*(1-k) then
                // equals the C byte times the K byte divided by 255; for example, a C byte of 255
                // and a K byte of 128 give red 128.
                double c = 1.0 - ((double) (src[srcOffset3++] & 0xFF)) / 255.0;
                double m = 1.0 - ((double) (src[srcOffset3++] & 0xFF)) / 255.0;
                double yellow = 1.0 - ((double) (src[srcOffset3++] & 0xFF)) / 255.0;
                double k = 1.0 - ((double) (src[srcOffset3++] & 0xFF)) / 255.0;

                byte red = (byte) MathOps.max(0.0, MathOps.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                byte green = (byte) MathOps.max(0.0, MathOps.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                byte blue = (byte) MathOps.max(0.0, MathOps.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - k)));

                dst[dstOffset2++] = (byte) ((ycbcrTable[(red & 0xff) + 0 * 256] + ycbcrTable[(green & 0xff) + 1 * 256] + ycbcrTable[(blue & 0xff) + 2 * 256]) >> 16);
                dst[dstOffset2++] = (byte) ((ycbcrTable[(red & 0xff) + 3 * 256] + ycbcrTable[(green & 0xff) + 4 * 256] + ycbcrTable[(blue & 0xff) + 5 * 256]) >> 16);
                // Cr reuses row 5 for its red term, because the blue weight in Cb and the red
                // weight in Cr are both 0.5.
                dst[dstOffset2++] = (byte) ((ycbcrTable[(red & 0xff) + 5 * 256] + ycbcrTable[(green & 0xff) + 6 * 256] + ycbcrTable[(blue & 0xff) + 7 * 256]) >> 16);
            }
        }
    }

    private static int toFixed(double num) {
        return (int) (num * (1 << 16) + 0.5);
    }
}
