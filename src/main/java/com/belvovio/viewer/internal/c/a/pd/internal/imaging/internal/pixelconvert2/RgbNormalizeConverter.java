/*
 * Turns each 1-byte gray level into 4 bytes. The first three come from c, m and y, computed from
 * the level placed in all three channels; the fourth comes from 1 - v. Each is scaled to 0..255,
 * clamped and truncated. Because the three channels are equal, v is the level as a fraction and
 * every difference divided by 1 - v is zero. So the first three destination bytes come out 0 and
 * the fourth is about 255 minus the level. Rows advance by sourceLineSize and destLineSizeBytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Converts an 8-bit grayscale pixel format to a four-component pixel format.
 */
public class RgbNormalizeConverter extends PixelConverter
{
    public RgbNormalizeConverter(
            int rect_x,
            int rect_y,
            int rect_width,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 sourceRect,
            PixelFormat2 destinationPixelFormat,
            int destinationLineSize) {
        super(rect_x, rect_y, rect_width, sourcePixelFormat, sourceRect.getRowBits(), destinationPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] sourcePixelBits, int rectOffsetBytes, int rectOffsetPixels, int rectWidth, int rectHeight, byte[] destPixelBits, int destRectOffsetBytes, int destLineSizeBytes) {
        for (int rectRow = 0; rectRow < rectHeight; rectRow++) {
            int sourceRowStartOffset = rectOffsetBytes + (rectRow * sourceLineSize);
            int destinationBytePosition = (rectRow * destLineSizeBytes) + destRectOffsetBytes;
            for (int rectCol = 0; rectCol < rectWidth; rectCol++) {
                int sourcePixelPosition = rectCol + sourceRowStartOffset;

                // The same source byte feeds r, g and b, each as a fraction of 255.
                double r = (sourcePixelBits[sourcePixelPosition] & 255) / 255.0;
                double g = (sourcePixelBits[sourcePixelPosition] & 255) / 255.0;
                double b = (sourcePixelBits[sourcePixelPosition] & 255) / 255.0;
                double v = MathHelper.max(MathHelper.max(MathHelper.max(0.0, g), b), r);

                double c;
                double m;
                double y;
                // Only level 255 lands here, since 254 gives v of about 0.996, outside the 0.001
                // tolerance; this branch sets c, m and y to 0 and keeps the formulas below from
                // dividing by 1 - v = 0.
                if (MathHelper.abs(v - 1.0) < 0.001) {
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    c = (g - v) / (1 - v);
                    m = (b - v) / (1 - v);
                    y = (r - v) / (1 - v);
                }

                // do the translation.
                int mad = (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * c));
                int yad = (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * m));
                int dad = (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * y));
                // Level 0 gives 255 here and level 255 gives 0.
                int radj = (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1 - v)));

                // Per pixel, the bytes come in this order: the values from c, m and y, then the
                // value from 1 - v.
                destPixelBits[destinationBytePosition++] = (byte) mad;
                destPixelBits[destinationBytePosition++] = (byte) yad;
                destPixelBits[destinationBytePosition++] = (byte) dad;
                destPixelBits[destinationBytePosition++] = (byte) radj;
            }
        }
    }
}
