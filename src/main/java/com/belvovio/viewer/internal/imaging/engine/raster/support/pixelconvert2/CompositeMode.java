/*
 * Reduces each four-byte source pixel to a single grey byte. First each colour is formed as its
 * source byte times the fourth byte over 255, because the subtractions from 1.0 cancel. These
 * three values are then weighted with the Rec. 709 luma coefficients. The three weights sum to
 * 1.0, so the result never exceeds 255.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class CompositeMode extends NodeWriter
{

    public CompositeMode(int width, int height, int lineSize, PixelFormat2 pixelFormat, ColorModelSource region, PixelFormat2 destPixelFormat, int destinationLineSize)
    {
        super(width, height, lineSize, pixelFormat, region.copy(), destPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int offset, int bitOffset, int width, int height, byte[] destData, int destPosition, int destinationLineSize)
    {
        int srcOff;
        int dstOff;
        double c, m, y, k;
        double c1, m1, y1, k1;
        double r, g, b;
        for (int y0 = 0; y0 < height; y0++)
        {
            srcOff = offset + y0 * sourceLineSize;
            dstOff = y0 * destinationLineSize + destPosition;
            for (int x = 0; x < width; x++)
            {
                c = 1.0 - (data[srcOff++] & 0xff) / 255.0;
                m = 1.0 - (data[srcOff++] & 0xff) / 255.0;
                y = 1.0 - (data[srcOff++] & 0xff) / 255.0;
                k = 1.0 - (data[srcOff++] & 0xff) / 255.0;
                c1 = 1.0 - c;
                m1 = 1.0 - m;
                y1 = 1.0 - y;
                k1 = 1.0 - k;
                // r, g and b stay doubles, so the weighting below loses no precision to early
                // truncation.
                r = MathOps.max(0.0, MathOps.min(255.0, 255.0 * c1 * k1));
                g = MathOps.max(0.0, MathOps.min(255.0, 255.0 * m1 * k1));
                b = MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1 * k1));
                // Each weight is applied to its colour and the sum is truncated. For example,
                // (255, 255, 255, 255) gives 255 and (255, 0, 0, 255) gives 54.
                destData[dstOff++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
            }
        }
    }
}
