/*
 * Holds an offset table and a data buffer with their metadata. computeRange turns an entry's
 * offsets into a zero-based start and a size. getType serves as the upper bound when skipping zero
 * offsets.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class CffCharEntry
{
    private int type;
    private byte flag;
    private int[] offsets;
    private byte[] data;
    private long dataLength;
    private long dataOffset;

    public final long getDataLength()
    {
        return dataLength;
    }

    public final void setDataLength(long value)
    {
        dataLength = value;
    }

    public final long getDataOffset()
    {
        return dataOffset;
    }

    public final void setDataOffset(long value)
    {
        dataOffset = value;
    }

    public final int getType()
    {
        return type;
    }

    public final void setType(int value)
    {
        type = value;
    }

    public final byte getFlag()
    {
        return flag;
    }

    public final void setFlag(byte value)
    {
        flag = value;
    }

    public final int[] getOffsets()
    {
        return offsets;
    }

    public final void setOffsets(int[] value)
    {
        offsets = value;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    public final void computeRange(int index, int[] startOut, int[] sizeOut)
    {
        // Find the next non-zero offset
        int next = index + 1;
        // Zero offsets are skipped as empty slots and the scan stops at getType(), so offsets need
        // more than getType() values. Example: offsets {1, 0, 5}, type 2, index 0: next becomes 2,
        // size 4, start 0.
        while (next < getType() && getOffsets()[next] == 0)
        {
            next++;
        }
        sizeOut[0] = getOffsets()[next] - getOffsets()[index];
        startOut[0] = getOffsets()[index] - 1;
    }
}
