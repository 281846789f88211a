package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

// <summary>
// Writes big-endian multi-byte data into the provided byte array
// </summary>
public class BigEndianWriter {

    // The current position to write to in the provided byte array
    private int position;

    public final int getPosition() {
        return position;
    }

    /**
     * The position may equal the length, which means the array is full.
     */
    public final void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException2("Position cannot be less than zero");
        } else if (value > data.length) {
            throw new ArgumentException2("Position is out of output bounds");
        }
        position = value;
    }

    private byte[] data;

    /**
     * Writes into the caller's array without growing it, so the caller must size it first. A write
     * past the end stores the bytes that fit, then throws, leaving the position unchanged.
     */
    public BigEndianWriter(byte[] data) {
        this.data = data;
    }

    // <summary>
    // Writes a 32-bit integer to the output array and advances the position
    // </summary>
    // <param name="value">The value to write</param>
    public final void writeInt32(int value) {
        data[position] = (byte) (((value) >> 24) & 0xFF);
        data[position + 1] = (byte) (((value) >> 16) & 0xFF);
        data[position + 2] = (byte) (((value) >> 8) & 0xFF);
        data[position + 3] = (byte) (((value) >> 0) & 0xFF);

        position += 4;
    }

    // <summary>
    // Writes a 32-bit unsigned integer to the output array and advances the position
    // </summary>
    // <param name="value">The value to write</param>
    public final void writeUInt32(long value) {
        // Only the low 32 bits are written: 0x123456789 stores 23 45 67 89.
        data[position] = (byte) (((value & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL));
        data[position + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL));
        data[position + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL));
        data[position + 3] = (byte) (((value & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL));

        position += 4;
    }

    // <summary>
    // Writes a 16-bit integer to the output array and advances the position
    // </summary>
    // <param name="value">The value to write</param>
    public final void writeInt16(short value) {
        // Negative values are written in two's complement: -2 stores FF FE.
        data[position] = (byte) (((value) >> 8) & 0xFF);
        data[position + 1] = (byte) (((value) >> 0) & 0xFF);
        position += 2;
    }

    // <summary>
    // Writes a 16-bit unsigned integer to the output array and advances the position
    // </summary>
    // <param name="value">The value to write</param>
    public final void writeUInt16(int value) {
        // Only the low 16 bits are written: 70000 (0x11170) stores 11 70.
        data[position] = (byte) (((value & 0xFFFF) >> 8 & 0xFF));
        data[position + 1] = (byte) ((value & 0xFFFF) >> 0 & 0xFF);

        position += 2;
    }

    // <summary>
    // Writes a single byte to the output array and advances the position
    // </summary>
    // <param name="value">The value to write</param>
    public final void writeByte(byte value) {
        data[position] = value;
        position++;
    }
}
