/*
 * Turns each three-byte pixel into one luminance value stored as a 4-byte float. The first byte is
 * weighted 0.2126, the second 0.7152 and the third 0.0722.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.color.io.FloatColorWriter;

public class BgrToGrayFloatConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX,
                              int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;

            for (int col = 0; col < width; col++) {
                float r = (src[srcPos++] & 0xFF) * 0.2126F;
                float g = (src[srcPos++] & 0xFF) * 0.7152F;
                float b = (src[srcPos++] & 0xFF) * 0.0722F;
                float res = r + g + b;

                // FloatColorWriter.write fills 4 bytes at dstPos, so dstPos moves on by 4; bytes
                // 255,0,0 give 54.213.
                FloatColorWriter.write(res, dst, dstPos);
                dstPos += 4;
            }
        }
    }
}
