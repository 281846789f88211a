/*
 * Unpacks packed 32-bit ARGB ints into a byte array with four bytes per color in red, green, blue,
 * alpha order. It also holds the channelShifts table that the inverted gray channel fillers
 * inherit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PixelConverter;

class ArgbBytesConverter implements PixelConverter
{
    /**
     * Bit position for each channel index: 0 red, 1 green, 2 blue, 3 alpha. Subclasses index it
     * with their channelIndex, and its length sizes the output array here.
     */
    static int[] channelShifts = new int[]
        {
            16, 8, 0, 24
        };
    final static int redShift = 16;
    final static int greenShift = 8;
    final static int blueShift = 0;
    final static int alphaShift = 24;
    @Override
    public final byte[] convert(int[] colors, int colorIndex, int count)
    {
        if (colors == null)
            throw new ArgumentNullException("colors");
        // Only the upper end is checked, so a range that runs past the array end throws before
        // anything is allocated.
        if (colorIndex + count > colors.length)
            throw new ArgumentOutOfRangeException("colorIndex");

        byte[] bytes = new byte[count * channelShifts.length];
        int offset;
        byte r, g, b, a;
        int color;

        for (int index = 0; index < count; index++)
        {
            // The stride comes from the channel count of the format returned by
            // PixelFormat2.getCmyk(), while the array length comes from channelShifts.length.
            offset = index * PixelFormat2.getCmyk().getChannelsCount();
            color = colors[colorIndex + index];
            // Example: 0x80FF4020 yields the bytes FF 40 20 80.
            r = (byte)((color >> redShift) & 0xFF);
            g = (byte)((color >> greenShift) & 0xFF);
            b = (byte)((color >> blueShift) & 0xFF);
            a = (byte)((color >> alphaShift) & 0xFF);

            bytes[offset++] = r;
            bytes[offset++] = g;
            bytes[offset++] = b;
            bytes[offset++] = a;
        }
        return bytes;
    }
}
