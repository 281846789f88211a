/*
 * Packs ARGB int pixels into a byte array of red, green and blue bytes and drops alpha, for the
 * BasicAllocator encodeRows contract. The gray channel readers that extend this class read its
 * package-visible channelOrder table.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.graphics2.BasicAllocator;

public class RgbPacker implements BasicAllocator
{
    /**
     * Index 0..3 maps to the red, green, blue and alpha shifts that subclasses use to choose a
     * channel.
     */
    static final int[] channelOrder = { 16, 8, 0, 24 };
    public static final int redShift = 16;
    public static final int greenShift = 8;
    public static final int blueShift = 0;

    /**
     * Converts int src raw cache to its byte cache equivalents.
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

        int maxChannels = PixelFormat2.getRgb24Bpp().getChannelsCount();
        byte[] encodedData = new byte[count * maxChannels];

        for (int i = 0; i < count; ++i)
        {
            // Pixel stride and buffer size both come from the 24-bit RGB format's channel count;
            // e.g. 0xFF102030 writes 10 20 30.
            int index = i * maxChannels;
            int c = colors[colorIndex + i];
            byte r = (byte) ((c >> redShift) & 0xFF);
            byte g = (byte) ((c >> greenShift) & 0xFF);
            byte b = (byte) ((c >> blueShift) & 0xFF);
            encodedData[index++] = r;
            encodedData[index++] = g;
            encodedData[index] = b;
        }

        return encodedData;
    }
}
