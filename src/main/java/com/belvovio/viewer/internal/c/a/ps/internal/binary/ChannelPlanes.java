/*
 * Splits a row-major array of packed ARGB integers into four byte planes, one per channel, and
 * records the width, height and channel count. The height comes from the array length.
 * ArgbPacker.pack does the reverse step.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.errors.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.BytePlane;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Provides access to unpacked color channels
 */
class ChannelPlanes
{
    // The channels for storing A, R, G and B values
    private final BytePlane[] planes = new BytePlane[4];
    private int width;

    /**
     * These setters change only the recorded number; the planes keep the size set in the
     * constructor.
     */
    protected void setWidth(int value)
    {
        width = value;
    }

    private int height;

    protected void setHeight(int value)
    {
        height = value;
    }

    private int channelCount;

    protected void setChannelCount(int value)
    {
        channelCount = value;
    }

    public ChannelPlanes(int[] packedImage, int width)
    {
        if (packedImage == null)
        {
            throw new ArgumentNullException("packedImage");
        }

        // The length must be a non-zero multiple of the width, so that every row is complete.
        if (width == 0 || packedImage.length == 0 || packedImage.length % width != 0)
        {
            throw new CellType(StringFormatter.format("Either packedImage or width parameter is invalid", new Object[0]));
        }

        // Example: 12 pixels with width 4 give height 3.
        int height = packedImage.length / width;

        this.width = width;
        this.height = height;
        this.channelCount = 4;

        for (int j = 0; j < planes.length; j++)
        {
            this.planes[j] = new BytePlane(width, height);
        }

        int index = 0;
        for (int i = 0; i < height; i++)
        {
            for (int x = 0; x < width; x++)
            {
                // index walks the array row by row, so pixel (x, i) is read from position i *
                // width + x.
                int argbColor = packedImage[index];

                // Each shift moves one channel into the low byte: 0x80102030 gives alpha 0x80, red
                // 0x10, green 0x20 and blue 0x30. The byte casts keep the bit pattern, so values
                // above 127 are stored as negative bytes.
                byte a = (byte)((argbColor >> 24) & 0xFF);
                byte r = (byte)((argbColor >> 16) & 0xFF);
                byte g = (byte)((argbColor >> 8) & 0xFF);
                byte b = (byte)(argbColor & 0xFF);

                planes[0].set(x, i, a);
                planes[1].set(x, i, r);
                planes[2].set(x, i, g);
                planes[3].set(x, i, b);

                index++;
            }
        }
    }

    /**
     * Returns alpha channel
     */
    public BytePlane getAlpha()
    {
        return planes[0];
    }

    /**
     * Returns red channel
     */
    public BytePlane getRed()
    {
        return planes[1];
    }

    /**
     * Returns green channel
     */
    public BytePlane getGreen()
    {
        return planes[2];
    }

    /**
     * Returns blue channel
     */
    public BytePlane getBlue()
    {
        return planes[3];
    }

    /**
     * Gets the image's width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Gets the image's height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Gets the number of channels, i.e. the dimension of color planes array.
     */
    public int getChannelCount()
    {
        return channelCount;
    }
}
