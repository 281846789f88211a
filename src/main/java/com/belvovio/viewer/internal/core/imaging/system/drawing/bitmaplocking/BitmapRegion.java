/*
 * Holds a rectangle and two ints stored as width and height; BitmapLocker passes its format and
 * level there, and PixelConverter reads the level back through getHeight.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class BitmapRegion
{
    private IntRect data;
    private int width;
    private int height;

    BitmapRegion(IntRect rectangle, int flags, int margin)
    {

        data = rectangle;
        width = flags;
        height = margin;
    }

    public IntRect getData()
    {
        return data;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
