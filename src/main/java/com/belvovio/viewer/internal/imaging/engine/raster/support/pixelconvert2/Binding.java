/*
 * Converts rows of four-byte source pixels into three-byte pixels whose channel order is the
 * reverse of the source. Each output channel is the source byte times the fourth byte over 255.
 * The subtractions from 1.0 cancel, so (200, 100, 50, 255) yields 200, 100, 50 before reordering.
 * NodeWriter.convert supplies the clipped size, offsets and destination stride.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class Binding extends NodeWriter
{

    public Binding(int width, int height, int lineSize, PixelFormat2 pixelFormat, ColorModelSource region, PixelFormat2 destPixelFormat, int destinationLineSize)
    {
        super(width, height, lineSize, pixelFormat, region.copy(), destPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int offset, int bitOffset, int width, int height, byte[] destData, int destPosition, int destinationLineSize)
    {
        int srcOff = offset;
        int pixelOff;
        int dstOff;
        double c, m, y, k;
        double c1, m1, y1, k1;
        for (int x0 = 0; x0 < height; x0++)
        {
            dstOff = x0*destinationLineSize + destPosition;
            // pixelOff restarts at each row's first byte; srcOff moves on by sourceLineSize, so
            // any padding at a row's end is skipped.
            pixelOff = srcOff;
            for (int x = 0; x < width; x++)
            {
                c = 1.0 - (data[pixelOff++] & 0xff) / 255.0;
                m = 1.0 - (data[pixelOff++] & 0xff) / 255.0;
                y = 1.0 - (data[pixelOff++] & 0xff) / 255.0;
                k = 1.0 - (data[pixelOff++] & 0xff) / 255.0;
                c1 = 1.0 - c;
                m1 = 1.0 - m;
                y1 = 1.0 - y;
                k1 = 1.0 - k;

                // The third source channel is written first, so the pixel above is stored as 50,
                // 100, 200. The clamp keeps the cast within 0..255.
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * m1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * c1 * k1));
            }
            srcOff += sourceLineSize;
        }
    }
}
