package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a binary reader.
 */
class BinaryReader {
    
    /**
     * The current position.
     */
    private int position;
    
    /**
     * The data.
     */
    private byte[] data;

    public final int getPosition() {
        return this.position;
    }

    /**
     * Position may equal the length (end of data) but not exceed it; the read methods do no bounds
     * checks of their own.
     */
    public final void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException2("Position cannot be less than zero");
        } else if (value > this.data.length) {
            throw new ArgumentException2("Position is out of input bounds");
        }
        
        this.position = value;
    }

    public final int getLength() {
        return this.data.length;
    }

    /**
     * Initializes a new instance of class {@link BinaryReader}.
     *
     * @param data
     *            The data.
     */
    public BinaryReader(byte[] data) {
        this.data = data;
    }

    /**
     * Read a long value from the current stream and advances the current position of the stream by
     * eight bytes (64-bit).
     */
    public final long readInt64() {
        // Big-endian: Java evaluates the left operand first, so the high word is read first. E.g.
        // words 1 then 2 give 0x0000000100000002.
        return (TypeUtil.convertToLong(this.readUInt32(), 10) << 32) | TypeUtil.convertToLong(this.readUInt32(), 10);
    }

    /**
     * Read an unsigned 32-bit value from the current stream and advances the current position of the stream by
     * four bytes (32-bit).
     */
    public final long readUInt32() {
        // Two big-endian 16-bit reads with the first as the high half; e.g. 0x1234 then 0x5678
        // give 0x12345678.
        return TypeUtil.castToLong(
                TypeUtil.castToLong(
                        TypeUtil.castToLong(
                                TypeUtil.castToLong(TypeUtil.castToLong(readUInt16(), 8), 10) << 16, 10), 10)
                | TypeUtil.castToLong(readUInt16(), 8), 10);
    }

    /**
     * Read a int value from the current stream and advances the current position of the stream by four bytes
     * (32-bit).
     */
    public final int readInt32() {
        // Big-endian; the result is negative when the top bit of the first byte is set.
        int value = (
                (TypeUtil.toInt(this.data[this.position], 6) << 24) |
                (TypeUtil.toInt(this.data[this.position + 1], 6) << 16) |
                (TypeUtil.toInt(this.data[this.position + 2], 6) << 8) |
                TypeUtil.toInt(this.data[this.position + 3], 6));
        this.position += 4;
        return value;
    }

    /**
     * Read a ushort value from the current stream and advances the current position of the stream by two bytes
     * (16-bit).
     */
    public final int readUInt16() {
        // Big-endian unsigned read; e.g. bytes 0x01 0x02 give 258.
        int value = TypeUtil.castToInt((
                (TypeUtil.toInt(this.data[this.position], 6) << 8) | TypeUtil.toInt(this.data[this.position + 1], 6)), 9);
        this.position += 2;
        return value;
    }

    /**
     * Read a short value from the current stream and advances the current position of the stream by two bytes
     * (16-bit).
     */
    public final short readInt16() {
        // Same bytes as readUInt16, but the short cast makes 0x8000 and above negative; e.g. 0xFF
        // 0xFE gives -2.
        short value = (short) ((TypeUtil.toInt(this.data[this.position], 6) << 8) | TypeUtil.toInt(this.data[this.position + 1], 6));
        this.position += 2;
        return value;
    }

    /**
     * Reads a byte.
     *
     * @return The byte.
     */
    public final byte readByte() {
        // Returns the signed Java byte; callers mask with 255 for the range 0 to 255.
        byte value = this.data[this.position];
        this.position++;
        return value;
    }
}
