/*
 * Holds a byte array and a separately stored length. Nothing here ties the length to the array's
 * size, so callers keep the two consistent.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

// Type that represents a raw data segment
public class DataSegment
{
    private int length;

    public int getLength()
    {
        return this.length;
    }

    public void setLength(int value)
    {
        this.length = value;
    }

    private byte[] data;

    public byte[] getData()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }
}
