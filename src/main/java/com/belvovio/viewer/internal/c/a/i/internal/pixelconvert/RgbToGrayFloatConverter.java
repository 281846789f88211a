/*
 * Computes one float luminance per three-byte pixel and stores it as four bytes. The third source
 * byte gets the 0.2126 weight and the first gets 0.0722.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.color.io.FloatColorWriter;

public class RgbToGrayFloatConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX,
                              int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;

            for (int col = 0; col < width; col++) {
                byte b = src[srcPos++];
                byte g = src[srcPos++];
                byte r = src[srcPos++];
                // The weights sum to 1, so results stay within 0..255; bytes 0,255,0 give 182.376.
                float res = (r & 0xFF) * 0.2126F + (g & 0xFF) * 0.7152F + (b & 0xFF) * 0.0722F;

                // The writer fills four bytes, so dstPos moves on by 4 per pixel.
                FloatColorWriter.write(res, dst, dstPos);
                dstPos += 4;
            }
        }
    }
}
