/*
 * Reorders four-byte pixels into three-byte pixels with the first and third bytes swapped. The
 * fourth byte is dropped.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class RgbToBgrConverter extends ColorConverter2 {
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
                // The fourth source byte is skipped, so the destination has 3 bytes per pixel.
                srcIndex++;
                dst[dstIndex++] = b;
                dst[dstIndex++] = g;
                dst[dstIndex++] = r;
            }
        }
    }
}
