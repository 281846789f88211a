/*
 * Holds raster header values; bits per pixel and plane count each accept one value only, while
 * compression and stride are stored unchecked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class GraphicsSettings extends RecordBase
{

    private int bitsPerPixel;
    private int planeCount;
    private int compression;
    private final Rectangle2 bounds = new Rectangle2();
    private int stride;

    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value)
    {
        // Only 32 passes; any other value throws, and the field reads 0 until a valid call.
        if (value != 32)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        bitsPerPixel = value;
    }

    public int getPlaneCount()
    {
        return planeCount;
    }

    public void setPlaneCount(int value)
    {
        if (value != 1)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        planeCount = value;
    }

    public int getCompression()
    {
        return compression;
    }

    public void setCompression(int value)
    {
        compression = value;
    }

    public int getStride()
    {
        return stride;
    }

    public void setStride(int value)
    {
        stride = value;
    }

    /**
     * Returns the live bounds object, so changes made through it alter these settings directly.
     */
    public Rectangle2 getBounds()
    {
        return bounds;
    }

    public void setBounds(Rectangle2 value)
    {
        // Writes value into the existing final bounds object via CloneTo rather than keeping
        // value's reference; a null value throws NullPointerException.
        value.CloneTo(bounds);
    }
}
