/*
 * Reads big-endian integers from a byte array and advances position by the number of bytes
 * consumed. Nothing checks bounds beyond the array itself, so reading past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class ByteReader {
    private byte[] data;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (position > Array2.of(data).getLength()) {
            throw new ArgumentException("Position is out of input bounds");
        }
        this.position = position;
    }

    public int getLength() {
        return Array2.of(data).getLength();
    }

    public ByteReader(byte[] input) {
        Debug2.assertTrue(input != null, "Input can not be null");

        data = input;
    }

    public long readUInt64() {
        // Java evaluates the left operand first, so the first four bytes form the high 32 bits.
        return ((long) (readUInt32() & 0xFFFFFFFFL)) << 32 | readUInt32();
    }

    public long readUInt32() {
        // Two 16-bit reads, high half first: bytes 01 02 03 04 give 0x01020304.
        return (long) (readUInt16() & 0xFFFF) << 16 | readUInt16();
    }

    public int readInt32() {
        int value = ((data[position] & 0xFF) << 24) |
                ((data[position + 1] & 0xFF) << 16) |
                ((data[position + 2] & 0xFF) << 8) |
                (data[position + 3] & 0xFF);
        position += 4;

        return value;
    }

    public int readUInt16() {
        // Unsigned result 0..65535: bytes FF FE give 65534, while readInt16 gives -2 for the same
        // bytes.
        int value = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
        position += 2;
        return value;
    }

    public short readInt16() {
        short value = (short) (((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF));
        position += 2;
        return value;
    }

    public byte readByte() {
        // Returned signed, in the range -128..127.
        byte value = data[position];
        position++;
        return value;
    }
}
