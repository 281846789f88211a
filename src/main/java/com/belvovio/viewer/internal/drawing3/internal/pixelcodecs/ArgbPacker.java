/*
 * Packs ARGB int pixels into a byte array with red, green, blue and alpha bytes per pixel, for the
 * BasicAllocator encodeRows contract. The inverted gray readers that extend this class read its
 * package-visible channelOrder table to turn a channel index into a shift.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.BasicAllocator;

public class ArgbPacker implements BasicAllocator
{
    /**
     * Index 0..3 maps to the red, green, blue and alpha shifts, and the table's length of 4 sizes
     * the output buffer.
     */
    static final int[] channelOrder = { 16, 8, 0, 24 };
    public static final int redShift = 16;
    public static final int greenShift = 8;
    public static final int blueShift = 0;
    public static final int alphaShift = 24;

    /**
     * Encodes an array source ARGB pixels to array cache of bytes.
     */
    @Override
    public byte[] encodeRows(int[] colors, int colorIndex, int count)
    {
        if (colors == null)
        {
            throw new ArgumentNullException("colors");
        }
        if (colorIndex + count > colors.length)
        {
            throw new ArgumentOutOfRangeException("colorIndex");
        }

        byte[] encodedData = new byte[count * channelOrder.length];
        int maxChannelNumber = PixelFormat2.getCmyk().getChannelsCount();

        for (int i = 0; i < count; ++i)
        {
            // Each pixel's bytes start at i times the CMYK format's channel count; e.g. c =
            // 0x80FF4020 writes FF 40 20 80.
            int index = i * maxChannelNumber;
            int c = colors[colorIndex + i];
            byte r = (byte) ((c >> redShift) & 0xFF);
            byte g = (byte) ((c >> greenShift) & 0xFF);
            byte b = (byte) ((c >> blueShift) & 0xFF);
            byte a = (byte) ((c >> alphaShift) & 0xFF);
            encodedData[index++] = r;
            encodedData[index++] = g;
            encodedData[index++] = b;
            encodedData[index] = a;
        }

        return encodedData;
    }

}
