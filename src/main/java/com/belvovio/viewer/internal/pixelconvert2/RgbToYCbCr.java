/*
 * Converts 4-byte pixels whose first three bytes are red, green and blue into 3-byte Y, Cb, Cr,
 * skipping the fourth byte. The constructor fills an eight-row fixed-point table once. Convert
 * then sums three table entries per output channel and shifts the sum right 16 bits.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class RgbToYCbCr extends PixelConverter {

    private final int[] ycbcrTable = new int[256 * 8];

    public RgbToYCbCr(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
        for (int i = 0; i <= 255; ++i) {
            // Rows 0 to 2 hold the luma weights 19595, 38470 and 7471, which sum to 65536. White
            // (255,255,255) therefore gives 255<<16 plus the 1<<15 rounding in row 2, which shifts
            // to Y = 255.
            ycbcrTable[i + 0 * 256] = toFixed(0.299) * i;
            ycbcrTable[i + 1 * 256] = toFixed(0.587) * i;
            ycbcrTable[i + 2 * 256] = toFixed(0.114) * i + (1 << 15);
            ycbcrTable[i + 3 * 256] = -toFixed(0.16874) * i;
            ycbcrTable[i + 4 * 256] = -toFixed(0.33126) * i;
            // Row 5 serves as both Cb's blue term and Cr's red term, and adds 128<<16 plus just
            // under one half for rounding. Because the negative Cb weights are 11059 and 21709,
            // which sum to 32768, any gray pixel gives Cb = 128.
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
            int srcPtr = srcOffset2;
            for (int x = 0; x < headerLength; ++x) {
                byte r = src[srcPtr++];
                byte g = src[srcPtr++];
                byte b = src[srcPtr++];
                srcPtr++;
                dst[dstOffset2++] = (byte) ((ycbcrTable[(r & 0xff) + 0 * 256] + ycbcrTable[(g & 0xff) + 1 * 256] + ycbcrTable[(b & 0xff) + 2 * 256]) >> 16);
                dst[dstOffset2++] = (byte) ((ycbcrTable[(r & 0xff) + 3 * 256] + ycbcrTable[(g & 0xff) + 4 * 256] + ycbcrTable[(b & 0xff) + 5 * 256]) >> 16);
                dst[dstOffset2++] = (byte) ((ycbcrTable[(r & 0xff) + 5 * 256] + ycbcrTable[(g & 0xff) + 6 * 256] + ycbcrTable[(b & 0xff) + 7 * 256]) >> 16);
            }
        }
    }

    private static int toFixed(double num) {
        return (int) (num * (1 << 16) + 0.5);
    }
}
