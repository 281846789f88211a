/*
 * Mutable holder for a mode byte, a level byte and a data array. Level can be set but not read
 * here, and data stays null until setData is called.
 */
package com.belvovio.viewer.internal.pdf.content;

public final class ByteHolder
{
    private byte level;
    private byte mode;

    private byte[] data;

    public byte getMode()
    {
        return mode;
    }

    public void setMode(byte value)
    {
        mode = value;
    }

    public void setLevel(byte value)
    {
        level = value;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }
}
