/*
 * Supplies the row loop for YCbCrConverterBase: it walks height rows of width pixels, reads four
 * source bytes per pixel and writes three destination bytes built from yccTable sums as in
 * RgbPixelWriter.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.YCbCrConverterBase;

class ScanlineRgbWriter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] src, int srcIndex, int srcStride, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int y = 0; y < height; y++) {
            // Source rows advance by the inherited srcLineSize and destination rows by dstStride.
            int sIndex = srcIndex + (srcLineSize * y);
            int dIndex = dstIndex + (y * dstStride);

            for (int x = 0; x < width; x++) {
                //A
                sIndex++;
                // The first byte of each group was skipped; the next three are read as blue,
                // green, red.
                byte b = src[sIndex++];
                byte g = src[sIndex++];
                byte r = src[sIndex++];

                dst[dIndex++] = (byte) ((yccTable[(0x000 + (r & 0xFF))] + yccTable[(0x100 + (g & 0xFF))] + yccTable[(0x200 + (b & 0xFF))]) >> 16);
                dst[dIndex++] = (byte) ((yccTable[(0x300 + (r & 0xFF))] + yccTable[(0x400 + (g & 0xFF))] + yccTable[(0x500 + (b & 0xFF))]) >> 16);
                dst[dIndex++] = (byte) ((yccTable[(0x500 + (r & 0xFF))] + yccTable[(0x600 + (g & 0xFF))] + yccTable[(0x700 + (b & 0xFF))]) >> 16);
            }
        }
    }
}
