package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

/**
 * Mutable cursor used by BitDecoder over data[start, end). position is the next byte to load, and
 * BitDecoder never moves it past end.
 */
public class BitStreamState
{
    private int start;
    private int end;
    private int position;
    /**
     * Holds the last two loaded bytes in its low 16 bits. The high byte is kept so that a
     * preceding 0xff byte can be detected.
     */
    private int bitBuffer;
    /**
     * Counts the unread bits left in the low byte of bitBuffer. It ranges from 0 to 8, and is 7
     * after a 0xff byte.
     */
    private int bitCount;
    private byte[] data;

    /**
     * Gets the start.
     *
     * @return The start position of the stream.
     */
    public int getStart()
    {
        return this.start;
    }

    /**
     * Sets the start.
     *
     * @param value The start position of the stream to set.
     */
    public void setStart(int value)
    {
        this.start = (int) value;
    }

    /**
     * Gets the end.
     *
     * @return The end position of the stream.
     */
    public int getEnd()
    {
        return this.end;
    }

    /**
     * Sets the end.
     *
     * @param value The end position of the stream to set.
     */
    public void setEnd(int value)
    {
        this.end = (int) value;
    }

    /**
     * Gets the position.
     *
     * @return The current position of the stream.
     */
    public int getPosition()
    {
        return this.position;
    }

    /**
     * Sets the position.
     *
     * @param value The current position of the stream to set.
     */
    public void setPosition(int value)
    {
        this.position = (int) value;
    }

    /**
     * Gets the bit buffer.
     *
     * @return The current bit buffer.
     */
    public int getBitBuffer()
    {
        return this.bitBuffer;
    }

    /**
     * Sets the bit buffer.
     *
     * @param value The current bit buffer to set.
     */
    public void setBitBuffer(int value)
    {
        this.bitBuffer = (int) value;
    }

    /**
     * Gets the bit count.
     *
     * @return The count of bits.
     */
    public int getBitCount()
    {
        return this.bitCount;
    }

    /**
     * Sets the bit count.
     *
     * @param value The count of bits to set.
     */
    public void setBitCount(int value)
    {
        this.bitCount = (int) value;
    }

    /**
     * Gets the data.
     *
     * @return The data for the stream.
     */
    public byte[] getData()
    {
        return this.data;
    }

    /**
     * Sets the data.
     *
     * @param value The data for the stream to set.
     */
    public void setData(byte[] value)
    {
        this.data = value;
    }

}
