/*
 * Unpacks packed ARGB ints into three bytes per color in red, green, blue order, dropping alpha.
 * It also provides the channelShifts table that the gray-to-channel fillers inherit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PixelConverter;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;

class RgbBytesConverter implements PixelConverter
{
    /**
     * Index 3 maps to the alpha lane even though convert emits only three channels; the fillers
     * use all four entries.
     */
    static int[] channelShifts = new int[]
                    {
                    		16, 8, 0, 24
                    };

    final static int redShift = 16;
    final static int greenShift = 8;
    final static int blueShift = 0;
    
    @Override
    public final byte[] convert(int[] colors, int colorIndex, int count)
    {
        if (colors == null)
            throw new ArgumentNullException("colors");
        // Only the upper end of the range is checked.
        if (colorIndex + count > colors.length)
            throw new ArgumentOutOfRangeException("colorIndex");

        // The same channel count sizes the array and sets the stride, so the two stay consistent.
        byte[] bytes = new byte[count * PixelFormat2.getRgb24BppPlain().getChannelsCount()];
        int offset;
        byte r, g, b;
        int color;

        for (int index = 0; index < count; index++)
        {
            offset = index * PixelFormat2.getRgb24BppPlain().getChannelsCount();
            color = colors[colorIndex + index];
            // Example: 0x80FF4020 gives FF 40 20; the alpha byte 80 is discarded.
            r = (byte)((color >> redShift) & 0xFF);
            g = (byte)((color >> greenShift) & 0xFF);
            b = (byte)((color >> blueShift) & 0xFF);

            bytes[offset++] = r;
            bytes[offset++] = g;
            bytes[offset++] = b;
        }
        return bytes;
    }
}
