/*
 * Carries a palette record: a width, a bit depth fixed at 1, an array of color entries and raw
 * bytes, the arrays held by reference with no cross-checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class ColorPaletteData extends RecordBase
{

    private int width;
    private int bitDepth;
    private ColorEntry[] entries;
    private byte[] rawData;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public int getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(int value)
    {
        // Only 1 is accepted; any other value throws and leaves bitDepth unchanged, and the field
        // reads 0 until a valid call.
        if (value != 1)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        bitDepth = value;
    }

    public ColorEntry[] getEntries()
    {
        return entries;
    }

    public void setEntries(ColorEntry[] value)
    {
        entries = value;
    }

    public byte[] getRawData()
    {
        return rawData;
    }

    public void setRawData(byte[] value)
    {
        rawData = value;
    }
}
