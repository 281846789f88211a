/*
 * Converts rows of four-byte source pixels into three-byte pixels that keep the source channel
 * order and drop the fourth byte. Each output byte is the matching source byte times the fourth
 * byte over 255, because the two subtractions from 1.0 cancel. For example, (255, 0, 128, 128)
 * yields 128, 0, 64. Rows are located through sourceLineSize and the destination stride that
 * convert passes in.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class ChartCategoryData extends NodeWriter
{

    public ChartCategoryData(int width, int height, int lineSize, PixelFormat2 pixelFormat, ColorModelSource region, PixelFormat2 destPixelFormat, int destinationLineSize)
    {
        super(width, height, lineSize, pixelFormat, region.copy(), destPixelFormat, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int offset, int bitOffset, int width, int height, byte[] destData, int destPosition, int destinationLineSize)
    {
        sourceFormat.getChannelCount();
        int srcOff;
        int dstOff;
        double c, m, y, k;
        double c1, m1, y1, k1;
        for (int y0 = 0; y0 < height; y0++)
        {
            // Each row start is computed afresh from the row index, so the srcOff increments
            // inside the row never carry into the next row.
            srcOff = offset + y0*sourceLineSize;
            dstOff = y0*destinationLineSize + destPosition;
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

                // Writes bytes in source order; the cast truncates, so 255 * 0.5 * 0.502 becomes
                // 64, not 65.
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * c1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * m1 * k1));
                destData[dstOff++] = (byte) (int) MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1 * k1));
            }
        }
    }
}
