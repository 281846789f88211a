package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

/**
 * Plain holder with no checks: setters accept any value. setData keeps the caller's array itself,
 * so later writes to that array show through getData.
 */
public class SegmentHeader
{
    private int index;
    private int count;
    /**
     * length and position are long while index and count are int. Narrowing them to int would
     * truncate values above 2147483647.
     */
    private long length;
    private byte[] data;
    private long position;

    /**
     * Gets the index.
     *
     * @return The index of the header.
     */
    public int getIndex()
    {
        return this.index;
    }

    /**
     * Sets the index.
     *
     * @param value The index of the header to set.
     */
    public void setIndex(int value)
    {
        this.index = (int) value;
    }

    /**
     * Gets the count.
     *
     * @return The count of the header.
     */
    public int getCount()
    {
        return this.count;
    }

    /**
     * Sets the count.
     *
     * @param value The count of the header to set.
     */
    public void setCount(int value)
    {
        this.count = (int) value;
    }

    /**
     * Gets the length.
     *
     * @return The length of the header.
     */
    public long getLength()
    {
        return this.length;
    }

    /**
     * Sets the length.
     *
     * @param value The length of the header to set.
     */
    public void setLength(long value)
    {
        this.length = value;
    }

    /**
     * Gets the data.
     *
     * @return The data of the header.
     */
    public byte[] getData()
    {
        return this.data;
    }

    /**
     * Sets the data.
     *
     * @param value The data of the header to set.
     */
    public void setData(byte[] value)
    {
        this.data = value;
    }

    /**
     * Gets the position.
     *
     * @return The position of the header.
     */
    public long getPosition()
    {
        return this.position;
    }

    /**
     * Sets the position.
     *
     * @param value The position of the header to set.
     */
    public void setPosition(long value)
    {
        this.position = value;
    }

}
