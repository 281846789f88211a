/*
 * Turns four-byte pixels into four-byte outputs. The first three source bytes are inverted into
 * 0..1 values, the fourth is skipped, and the smallest inverted value becomes a shared k. Red,
 * green and blue are the inverted values with k taken out and rescaled, and the fourth output byte
 * is k scaled to 0..255.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class CmykToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte c = rawImage[srcPos++];
                byte m = rawImage[srcPos++];
                byte yl = rawImage[srcPos++];
                srcPos++;
                double cd = 1d - ((c & 0xFF)/255d);
                double md = 1d - ((m & 0xFF)/255d);
                double yd = 1d - ((yl & 0xFF)/255d);
                // kd is 1 minus the largest of the three bytes over 255. For example, bytes 255,
                // 128, 0 give cd 0, md about 0.498 and yd 1, so kd is 0 and the output is 0, about
                // 127, 255, 0.
                double kd = MathHelper.min(MathHelper.min(MathHelper.min(1d, cd), md), yd);
                double r, g, b;
                // This guards the division by 1 - kd. Because kd moves in steps of 1/255, only all
                // three bytes being 0 falls within 0.001, which gives 0, 0, 0 and a fourth byte of
                // 255.
                if (MathHelper.abs(kd - 1d) < 0.001)
                {
                    r = 0;
                    g = 0;
                    b = 0;
                }
                else
                {
                    r = (cd - kd)/(1d - kd);
                    g = (md - kd)/(1d - kd);
                    b = (yd - kd)/(1d - kd);
                }
                // Each channel is clamped to 0..255 before the byte conversion.
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, r*255d))), 14);
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, g*255d))), 14);
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, b*255d))), 14);
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, kd*255d))), 14);
            }
        }
    }
}
