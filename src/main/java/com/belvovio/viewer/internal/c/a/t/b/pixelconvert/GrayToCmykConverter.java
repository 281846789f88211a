/*
 * Turns one-byte gray pixels into four-byte C, M, Y, K outputs. The gray byte is inverted to 0..1
 * and used for all three channels, so k, the smallest of them, equals that inverted value. As a
 * result c, m and yl come out 0 in every case, and only the fourth byte varies, as the inverse of
 * the gray level.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class GrayToCmykConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                // All three reads take the same single byte, since the source holds one byte per
                // pixel at srcPos + x.
                double r = 1d - (rawImage[srcPos + x]&0xFF) / 255d;
                double g = 1d - (rawImage[srcPos + x]&0xFF) / 255d;
                double b = 1d - (rawImage[srcPos + x]&0xFF)/255d;
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1d, r), g), b);
                double c, m, yl;
                // Guards the division by 1 - k near zero. Of all byte values, only 0 comes
                // within the 0.001 tolerance.
                if (MathHelper.abs(k - 1d) < 0.001)
                {
                    c = 0;
                    m = 0;
                    yl = 0;
                }
                else
                {
                    // With r, g and b all equal to k, every numerator here is 0.
                    c = (r - k)/(1d - k);
                    m = (g - k)/(1d - k);
                    yl = (b - k)/(1d - k);
                }
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, 255d * c))), 14);
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, 255d * m))), 14);
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d, 255d * yl))), 14);
                // For example, gray 100 gives k = 155 / 255, written as about 155, and gray 255
                // gives 0.
                convertedImage[dstPos++] = TypeHelper.toByte(Double.valueOf(MathHelper.max(0d, MathHelper.min(255d,255d * k))), 14);
            }
        }
    }
}
