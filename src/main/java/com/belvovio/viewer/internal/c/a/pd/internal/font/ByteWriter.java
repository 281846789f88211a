package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * Creates new instance of ByteWriter for an output buffer
 * Writes integer value to the output buffer
 * Writes long value to the output buffer
 * Writes short value to the output buffer
 * Writes unsigned short value to the output buffer
 * Write a byte value to the output buffer
 **/
class ByteWriter {

    private byte[] buffer;
    /**
     * In resetting the position : that throws an error if value of position < 0
     * or if the position is greater than the length of the output array
     **/
    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException3("Position cannot be less than zero");
        } else if (value > ArrayUtil.wrap(buffer).getLength()) {
            throw new ArgumentException3("Position is out of output bounds");
        }

        // Position may equal the buffer length; that marks the end, where any further write
        // throws.
        position = value;
    }

    private int position;

    public int getLength() {
        return ArrayUtil.wrap(buffer).getLength();
    }



    public ByteWriter(byte[] buffer) {
        DebugLog.assertTrue(buffer != null, "Output can not be null");
        this.buffer = buffer;
    }

    /**
     * Writes int32 at the current position
     **/
    public void writeInt(int value) {
        // Big-endian: 0x01020304 is written as 01 02 03 04. There is no bounds check; if the last
        // bytes fall past the end, the earlier ones are already written and position does not
        // advance.
        buffer[position] = (byte) ((value >> 24) & 0xFF);
        buffer[position + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[position + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 3] = (byte) (value & 0xFF);
        position += 4;
    }

    /**
     * Writes the low 32 bits of a long at the current position
     **/
    public void writeLong(long value) {
        // Only the low 32 bits are kept: 0x1000000FF is written as 00 00 00 FF.
        buffer[position] = (byte) ((value & 0xFFFFFFFFL) >> 24 & 0xFF);
        buffer[position + 1] = (byte) ((value & 0xFFFFFFFFL) >> 16 & 0xFF);
        buffer[position + 2] = (byte) ((value & 0xFFFFFFFFL) >> 8 & 0xFF);
        buffer[position + 3] = (byte) (value & (0xFFFFFFFFL) & 0xFF);
        position += 4;
    }

    /**
     * Writes int16 at the current position
     **/
    public void writeShort(short value) {
        buffer[position] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 1] = (byte) (value & 0xFF);
        position += 2;
    }

    /**
     * Writes uint16 at the current position
     **/
    public void writeUnsignedShort(int value) {
        // Values above 0xFFFF are cut to 16 bits: 0x12345 is written as 23 45.
        buffer[position] = (byte) ((value & 0xFFFF) >> 8 & 0xFF);
        buffer[position + 1] = (byte) ((value & 0xFFFF) & 0xFF);
        position += 2;
    }

    /**
     * Writes byte at the current position
     **/
    public void writeByte(byte value) {
        buffer[position] = value;
        position++;
    }

}
