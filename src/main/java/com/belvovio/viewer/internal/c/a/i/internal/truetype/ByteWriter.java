/*
 * Writes big-endian integers into a caller-supplied array of fixed size and advances position
 * after each write. Nothing grows the array, so writing past its end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class ByteWriter {
    private byte[] buffer;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        // A position equal to the length is accepted; it leaves the writer at the end with no room
        // for another write.
        if (position > Array2.of(buffer).getLength()) {
            throw new ArgumentException("Position is out of output bounds");
        }
        this.position = position;
    }

    public int getLength() {
        return Array2.of(buffer).getLength();
    }

    public ByteWriter(byte[] output) {
        Debug2.assertTrue(output != null, "Output can not be null");
        buffer = output;
    }

    public void writeInt32(int value) {
        // Most significant byte first: 0x01020304 is stored as 01 02 03 04.
        buffer[position] = (byte) ((value >> 24) & 0xFF);
        buffer[position + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[position + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 3] = (byte) (value & 0xFF);
        position += 4;
    }

    // Writes the low 32 bits of the value in big-endian order.
    public void writeInt64(long value) {
        buffer[position] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        buffer[position + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        buffer[position + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        buffer[position + 3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);
        position += 4;
    }

    public void writeInt16(short value) {
        // A short of -2 is stored as FF FE.
        buffer[position] = (byte) ((value >> 8) & 0xFF);
        buffer[position + 1] = (byte) (value & 0xFF);
        position += 2;
    }

    public void writeUInt16(int value) {
        // Only the low 16 bits are kept: 0x12345 is stored as 23 45.
        buffer[position] = (byte) ((value & 0xFFFF) >> 8 & 0xFF);
        buffer[position + 1] = (byte) ((value & 0xFFFF) & 0xFF);
        position += 2;
    }

    public void writeByte(byte value) {
        buffer[position] = value;
        position++;
    }
}
