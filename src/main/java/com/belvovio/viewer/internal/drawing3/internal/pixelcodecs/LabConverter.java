/*
 * Handles Lab data both ways. decodeRows ORs 8-bit bytes into one channel of ARGB pixels.
 * encodeRows reads L, a and b from a pixel's red, green and blue bytes, converts them to XYZ and
 * then to RGB with ColorConverter2, and emits RGB bytes. getShift exposes the same channelOrder
 * table.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.internal.graphics2.BasicAllocator;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.ItemCollection3;
import com.belvovio.viewer.internal.layers.ColorConverter2;

public class LabConverter implements BasicAllocator, ItemCollection3
{
    private static final int alphaShift = 24;
    private static final int redShift = 16;
    private static final int greenShift = 8;
    private static final int blueShift = 0;
    private static final int[] channelOrder = new int[] { redShift, greenShift, blueShift, alphaShift };

    @Override
    public final void decodeRows(int index, int[] destination, int destIndex, int xCount, byte[] source, int srcIndex,
        int bitOffset)
    {
        // There is no range check, so an index outside 0..3 throws ArrayIndexOutOfBoundsException;
        // bytes are ORed in, so the channel must start cleared.
        int shift = channelOrder[index];

        for (int i = 0; i < xCount; ++i)
        {
            byte value = source[srcIndex++];
            int pixel = destination[destIndex] | (value & 255) << shift;
            destination[destIndex++] = pixel;
        }
    }

    /**
     * Converts Lab pixels to RGB bytes, three bytes per pixel.
     */
    @Override
    public final byte[] encodeRows(int[] colors, int colorIndex, int count)
    {
        byte[] encodedData = new byte[count * 3];
        int index = 0;
        // One-element arrays serve as output holders for ColorConverter2, are reused across pixels
        // and are reset before each call.
        double[] lcX = new double[1], lcY = new double[1], lcZ = new double[1];
        byte[] rByte = new byte[1], gByte = new byte[1], bByte = new byte[1];

        for (int i = 0; i < count; ++i)
        {
            int color = colors[colorIndex++];
            double L = (double)((color >> redShift) & 255);
            double A = (double)((color >> greenShift) & 255);
            double B = (double)((color >> blueShift) & 255);
            // L goes from 0..255 to 0..100, and a and b are recentred to -128..127; e.g.
            // 0x00FF8080 gives L 100, a 0, b 0. Alpha is dropped.
            L /= 255.0;
            L *= 100.0;
            A = A - 128.0;
            B = B - 128.0;

            lcX[0] = 0.0;
            lcY[0] = 0.0;
            lcZ[0] = 0.0;

            ColorConverter2.labToXyz(L, A, B, lcX, lcY, lcZ);

            rByte[0] = 0;
            gByte[0] = 0;
            bByte[0] = 0;

            ColorConverter2.xyzToRgb(lcX[0], lcY[0], lcZ[0], rByte, gByte, bByte);
            encodedData[index++] = rByte[0];
            encodedData[index++] = gByte[0];
            encodedData[index++] = bByte[0];
        }

        return encodedData;
    }

    public static int getShift(int index)
    {
        return channelOrder[index];
    }
}
