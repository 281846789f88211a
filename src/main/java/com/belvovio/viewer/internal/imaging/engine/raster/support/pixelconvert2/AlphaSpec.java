/*
 * Converts rows of four-byte source pixels into two-byte pixels packed as five bits each for red,
 * green and blue. NodeWriter.convert first clips the region and checks the buffers, then calls
 * convertRow with the clipped size, the first source byte and the destination row stride.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class AlphaSpec extends NodeWriter
{

    public AlphaSpec(int width, int height, int lineSize, PixelFormat2 pixelFormat, ColorModelSource region, PixelFormat2 destPixelFormat, int destinationLineSize)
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
        byte rc, gc, bc;
        int newColor;
        for (int y0 = 0; y0 < height; y0++)
        {
            srcOff = offset + y0 * sourceLineSize;
            dstOff = y0 * destinationLineSize + destPosition;
            for (int x = 0; x < width; x++)
            {
                // Pixels sit at a fixed four-byte stride from the row start, so pixel 3 of a row
                // begins at srcOff + 12.
                i = x * 4 + srcOff;
                c = 1.0 - (data[i++] & 0xff) / 255.0;
                m = 1.0 - (data[i++] & 0xff) / 255.0;
                y = 1.0 - (data[i++] & 0xff) / 255.0;
                k = 1.0 - (data[i] & 0xff) / 255.0;
                // The two subtractions from 1.0 cancel, so c1 is the first byte over 255 and each
                // channel becomes byte times fourth byte over 255: bytes (255, 128, 0, 255) give
                // 255, 128, 0.
                c1 = 1.0 - c;
                m1 = 1.0 - m;
                y1 = 1.0 - y;
                k1 = 1.0 - k;
                rc = (byte) (MathOps.max(0.0, MathOps.min(255.0, 255.0 * c1 * k1)));
                gc = (byte) (MathOps.max(0.0, MathOps.min(255.0, 255.0 * m1 * k1)));
                bc = (byte) (MathOps.max(0.0, MathOps.min(255.0, 255.0 * y1 * k1)));
                // Dividing by 8.2258... maps 0..255 onto 0..31 with rounding (255 gives 31, 128
                // gives 16); the & 0xff undoes the sign of bytes cast from 128 and up.
                newColor = (0x1f & (int) ((rc & 0xff) / 8.225806451612904 + 0.5)) << 10
                        | (0x1f & (int) ((gc & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int) ((bc & 0xff) / 8.225806451612904 + 0.5));
                // The packed value is stored low byte first, and bit 15 is always zero.
                destData[dstOff++] = (byte) (newColor & 0xff);
                destData[dstOff++] = (byte) ((newColor & 0xff00) >> 8);
            }
        }
    }
}
