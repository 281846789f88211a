/*
 * Turns four-byte CMYK-style pixels into two-byte gray plus alpha pairs. Each channel byte is
 * inverted to a 0..1 value, and red, green and blue are formed from the inverted C, M, Y and K.
 * Their weighted sum becomes the gray byte, and the second output byte is always 0xFF.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class CmykToGrayConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcPos = rawOffset + y * sourceLineSize;
            int dstPos = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                double c = 1d - ((rawImage[srcPos++]&0xff) / 255d);
                double m = 1d - ((rawImage[srcPos++]&0xff) / 255d);
                double yl = 1d - ((rawImage[srcPos++]&0xff)/255d);
                double k  = 1d - ((rawImage[srcPos++]&0xff)/255d);
                // Since 1 - c equals the raw byte over 255, r works out to C * K / 255 in raw
                // bytes, clamped to 0..255. For example, C = 255 and K = 128 give 128.
                double r = MathHelper.max(0.0, MathHelper.min(255d,255d * (1d - c) * (1d - k)));
                double g = MathHelper.max(0.0, MathHelper.min(255d,255d * (1d - m) * (1d - k)));
                double b = MathHelper.max(0.0, MathHelper.min(255d,255d * (1d - yl) * (1d - k)));
                // The weights sum to 1, so equal r, g and b give that same gray: 128, 128, 128
                // stays 128.
                convertedImage[dstPos++] =  TypeHelper.toByte(Double.valueOf(0.2126 * r + 0.7152 * g + 0.0722 * b), 14);
                convertedImage[dstPos++] =  (byte)-1;
            }
        }
    }
}
