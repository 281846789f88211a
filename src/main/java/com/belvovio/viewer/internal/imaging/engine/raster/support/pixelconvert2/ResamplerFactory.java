/*
 * Converts rows of source pixels into four-byte pixels: the three colours in source order followed
 * by a constant 255. Each colour is the source byte times the fourth byte over 255, because the
 * subtractions from 1.0 cancel. For example, (255, 128, 0, 128) yields 128, 64, 0, 255. Unlike the
 * fixed-stride converters, the pixel step here follows the source format's channel count.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class ResamplerFactory extends NodeWriter
{

    public ResamplerFactory(int width, int height, int lineSize, PixelFormat2 pixelFormat, ColorModelSource region, PixelFormat2 destPixelFormat, int destinationLineSize)
    {
        super(width, height, lineSize, pixelFormat, region.copy(), destPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int offset, int bitOffset, int width, int height, byte[] destData, int destPosition, int destinationLineSize)
    {
        int srcOff;
        int dstOff;
        int i;
        double c, m, y, k;
        double c1, m1, y1, k1;
        for (int y0 = 0; y0 < height; y0++)
        {
            srcOff = offset + y0*sourceLineSize;
            dstOff = y0*destinationLineSize + destPosition;
            for (int x = 0; x < width; x++)
            {
                // Pixels step by the channel count but four bytes are read each time. With 5
                // channels the fifth byte is skipped; with fewer than 4, neighbouring pixels
                // overlap.
                i = x*sourceFormat.getChannelCount()+srcOff;
                c = 1.0 - (data[i++] & 0xff) / 255.0;
                m = 1.0 - (data[i++] & 0xff) / 255.0;
                y = 1.0 - (data[i++] & 0xff) / 255.0;
                k = 1.0 - (data[i++] & 0xff) / 255.0;
                c1 = 1.0 - c;
                m1 = 1.0 - m;
                y1 = 1.0 - y;
                k1 = 1.0 - k;
                // The cast truncates toward zero, and the clamp keeps values within 0..255.
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * c1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * m1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1 * k1));
                // The fourth byte is always 255, whatever the source's fourth channel holds.
                destData[dstOff++] = (byte) 255;
            }
        }
    }
}
