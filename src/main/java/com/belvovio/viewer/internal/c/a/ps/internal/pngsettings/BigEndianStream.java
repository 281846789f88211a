package com.belvovio.viewer.internal.c.a.ps.internal.pngsettings;

import com.belvovio.viewer.internal.drawing7.aD;
import com.belvovio.viewer.internal.c.a.ps.c.b.f;
import com.belvovio.viewer.internal.c.a.ps.p.c.e;

/**
 *  Extended stream class for writing to a big-endian stream.
 *
 */
public class BigEndianStream extends aD {
    /**
     * @param baseStream Base stream.
     */
    public BigEndianStream(e baseStream) {
        super(baseStream);
    }

    /**
     * @param baseStream  Base stream.
     * @param willDispose Indicates if base stream will be disposed.
     */
    public BigEndianStream(e baseStream, boolean willDispose) {
        super(baseStream, willDispose);
    }

    /**
     * A single read must return both bytes; a shorter read throws f even if more data would
     * follow. The result is unsigned, 0..65535.
     */
    public int readUInt16() {
        byte[] bytes = new byte[2];
        if (read(bytes, 0, bytes.length) < bytes.length) {
            throw new f("Could not read data.");
        }
        return ((bytes[0] & 0x000000ff) << 8) | (bytes[1] & 0x000000ff);
    }

    /**
     * The high byte is not masked off after the shift, so values at or above 0x80000000 come back
     * negative.
     */
    public int readInt32() {
        byte[] bytes = new byte[4];
        if (read(bytes, 0, bytes.length) < bytes.length) {
            throw new f("Could not read data.");
        }
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * Only the low 16 bits of value are written; higher bits are dropped.
     */
    public void writeUInt16(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0x000000ff);
        bytes[1] = (byte) (value & 0x000000ff);
        write(bytes, 0, bytes.length);
    }

    /**
     * Writes a 32-bit unsigned integer value to the stream.
     *
     * @param value Writes a 32-bit unsigned integer value to the stream.
     */
    public void writeUInt32(long value) {
        // Only the low 32 bits are written. For example, 0x100000001 is written as 00 00 00 01.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0x000000ff);
        bytes[1] = (byte) ((value >> 16) & 0x000000ff);
        bytes[2] = (byte) ((value >> 8) & 0x000000ff);
        bytes[3] = (byte) (value & 0x000000ff);
        write(bytes, 0, bytes.length);
    }
}
