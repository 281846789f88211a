package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * A helper class that allows sequential data retrieval from the beginning to the end of a byte array:
 * it expose methods to read data (int32, int64, uint32, int16, uint16, short, byte)
 * all of the returned results are just combining bitwise operations
 **/
class ByteReader {

    /**
     * In resetting the position : that throws an error if value of position < 0
     * or if the position is greater than the length of the input array
     **/
    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException3("Position cannot be less than zero");
        } else if (value > ArrayUtil.wrap(data).getLength()) {
            throw new ArgumentException3("Position is out of input bounds");
        }

        position = value;
    }

    private int position;

    public int getLength() {
        return ArrayUtil.wrap(data).getLength();
    }

    private byte[] data;

    public ByteReader(byte[] data) {
        DebugLog.assertTrue(data != null, "Input can not be null");

        this.data = data;
    }

    /**
     * Reads int64 from the current position
     */
    public long readLong() {
        // Java evaluates the left readUInt first, so the first four bytes form the high half.
        return (this.readUInt() & 0xFFFFFFFFL) << 32 | this.readUInt();
    }

    /**
     * Reads uint32 from the current position
     */
    public long readUInt() {
        // Masking keeps the result non-negative: 00 01 00 02 gives 65538, FF FF FF FF gives
        // 4294967295.
        return ((long) this.readUShort() & 0xFFFF) << 16 | this.readUShort();
    }

    /**
     * Reads int32 from the current position
     */
    public int readInt() {
        int value = (((data[position] & 0xFF) << 24) |
                ((data[position + 1] & 0xFF) << 16) |
                ((data[position + 2] & 0xFF) << 8) |
                (data[position + 3] & 0xFF));
        // All four bytes are read before position advances, so a read past the end throws and
        // leaves position unchanged.
        position += 4;
        return value;
    }

    /**
     * Reads uint16 from the current position
     */
    public int readUShort() {
        int value = ((data[position] & 0xFF) << 8) |
                (data[position + 1] & 0xFF);
        position += 2;
        return value;
    }

    /**
     * Reads int16 from the current position
     */
    public short readShort() {
        // Same bytes as readUShort but sign-extended: FF FE gives -2 here and 65534 from
        // readUShort.
        short value = (short) (((data[position] & 0xFF) << 8) |
                (data[position + 1] & 0xFF));
        position += 2;
        return value;
    }

    /**
     * Reads byte from the current position
     */
    public byte readByte() {
        // Returns the signed byte; callers wanting 0..255 must mask with 0xFF.
        byte value = data[position];
        ++position;
        return value;
    }
}
