/*
 * Reads big-endian integers from a byte array through one cursor that each read advances by the
 * width it consumed. Unsigned 32- and 64-bit reads are built from two narrower reads, high half
 * first. Reads do no bounds check of their own, so reading past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

/*
 * Represents a reader that translates further
 * input bytes into big-endian multi-byte data
 */
public class BigEndianReader {
    
    private int position;
    
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException2("Position cannot be less than zero");
        } else if (value > data.length) {
            throw new ArgumentException2("Position is out of input bounds");
        }
        position = value;
    }

    private byte[] data;
    
    public final int getLength() {
        return data.length;
    }

    public BigEndianReader(byte[] data) {
        this.data = data;
    }

    public final long readUInt64() {
        // Java evaluates the left operand first, so the high half comes from the earlier bytes; a
        // value above Long.MAX_VALUE comes back negative.
        return (((long) readUInt32() & 0xFFFFFFFFL) << 32) | ((long) readUInt32() & 0xFFFFFFFFL);
    }

    public final long readUInt32() {
        long value = ((long) readUInt16() & 0xFFFFL) << 16 & 0xFFFFFFFFL & 0xFFFFFFFFL | (long) readUInt16() & 0xFFFFL;
        return value & 0xFFFFFFFFL;
    }

    public final int readInt32() {
        int value = ((data[position] & 0xFF)<< 24) | ((data[position + 1] & 0xFF) << 16) | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);

        position += 4;

        return value;
    }

    public final int readUInt16() {
        int value = (((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF)) & 0xFFFF;

        position += 2;

        return value;
    }

    public final short readInt16() {
        short value = (short) (((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF));

        position += 2;

        return value;
    }

    public final byte readByte() {
        byte value = data[position];

        position++;

        return value;
    }
}
