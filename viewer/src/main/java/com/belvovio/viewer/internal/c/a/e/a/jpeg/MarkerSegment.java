package com.belvovio.viewer.internal.c.a.e.a.jpeg;

/**
* Represents a buffer for reading markers.
*/
public class MarkerSegment
{
    /**
     * Stored apart from data, and nothing here keeps it equal to data.length.
     */
    private int length; // : int

    /*
    * Gets or sets the buffer's length.
    */
    public final int getLength()
    {
        return length;
    }

    public final void setLength(int value)
    {
        length = value;
    }

    private byte[] data;

    /**
    * Gets or sets the buffer's data.
    */
    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }
}
