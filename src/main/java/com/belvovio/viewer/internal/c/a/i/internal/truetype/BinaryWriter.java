/*
 * Writes numbers and byte runs into a byte buffer at given positions. Each put method converts its
 * position with absoluteOffset, writes one byte at a time or a whole range, and returns the number
 * of bytes written, so callers can add the result to a running offset. The factory methods choose
 * the buffer. A positive length gets a FontInfo3 of that size, and a length of zero or less gets a
 * ByteBufferStream. Methods without an LE suffix, including putUInt16 and putUInt32, write
 * big-endian.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.util.io.ByteOutputStream;

class BinaryWriter extends ChartSettings {

    /**
     * A positive length gives a FontInfo3 whose length is set right away. Zero or a negative
     * length gives a ByteBufferStream with no preset length.
     */
    public static BinaryWriter create(int length) {
        ByteBuffer2 buffer = null;
        if (length > 0) {
            buffer = new FontInfo3(length);
            buffer.setLength(length);
        } else {
            buffer = new ByteBufferStream();
        }
        return new BinaryWriter(buffer);
    }

    /**
     * Wraps an existing array in a FontInfo3 instead of allocating a new buffer of a given size.
     */
    public static BinaryWriter wrap(byte[] data) {
        FontInfo3 buffer = new FontInfo3(data);
        return new BinaryWriter(buffer);

    }

    /**
     * Matches the kind of buffer the source has. A growable source gets a ByteBufferStream, and
     * any other source gets a FontInfo3 with the source's length. The source contents are copied
     * in before the new writer is built.
     */
    public static BinaryWriter copyOf(ChartSettings source) {
        ByteBuffer2 buffer = null;
        if (source.buffer.isGrowable()) {
            buffer = new ByteBufferStream();
        } else {
            buffer = new FontInfo3(source.buffer.getLength());
        }
        source.buffer.copyTo(buffer);
        BinaryWriter bytes = new BinaryWriter(buffer);
        bytes.writeTo(source.getStream());
        return bytes;
    }

    private BinaryWriter(ByteBuffer2 buffer) {
        super(buffer);
    }

    private BinaryWriter(BinaryWriter parent, int relStart) {
        super(parent, relStart);
    }

    private BinaryWriter(BinaryWriter parent, int relStart, int length) {
        super(parent, relStart, length);
    }

    @Override
    public DataView slice(int relativeStart, int length) {
        // Example: with getLength() 10, slice(8, 2) passes because 8 + 2 = 10. slice(8, 3) throws
        // because 11 is greater than 10.
        if (relativeStart < 0 || relativeStart + length > getLength()) {
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        }
        return new BinaryWriter(this, relativeStart, length);
    }

    @Override
    public DataView slice(int relativeStart) {
        // relativeStart may equal getLength(). For example, slice(10) on a view of length 10 is
        // accepted, and the slice starts at the end.
        if (relativeStart < 0 || relativeStart > getLength()) {
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        }
        return new BinaryWriter(this, relativeStart);
    }

    /**
     * Always returns 1, so multi-byte writers can count on a fixed width per call.
     */
    public int putByte(int position, byte value) {
        buffer.writeByte(absoluteOffset(position), value);
        return 1;
    }

    /**
     * The return value comes from buffer.writeBytes, not from count. Callers that advance an
     * offset should use the returned value.
     */
    public int putRange(int position, byte[] src, int srcRelOfs, int count) {
        return buffer.writeBytes(absoluteOffset(position), src, srcRelOfs, absoluteLength(position, count));
    }

    public int putPadded(int position, byte[] src, int srcRelOfs, int count, byte padding) {
        // Copies at most the bytes left in src after srcRelOfs, then pads the rest of count.
        // Example: src of 3 bytes, srcRelOfs 0, count 5. Min gives 3, so if writeBytes reports 3,
        // fill adds 2 padding bytes and the method returns 5.
        int written = buffer.writeBytes(absoluteOffset(position), src, srcRelOfs, absoluteLength(position, MathHelper.Min(count, src.length - srcRelOfs)));
        written += fill(position + written, count - written, padding);
        return written;
    }

    public int putZeros(int position, int count) {
        return fill(position, count, (byte) 0);
    }

    /**
     * Writes one byte per step through putByte. A count of zero or less writes nothing but still
     * returns count unchanged.
     */
    public int fill(int position, int count, byte value) {
        for (int i = 0; i < count; i++) {
            putByte(position + i, value);
        }
        return count;
    }

    public int putBytes(int position, byte[] src) {
        return putRange(position, src, 0, src.length);
    }

    public int writeByte(int position, byte value) {
        return putByte(position, value);
    }

    /**
     * Only the low 16 bits are kept. Example: 0x1234 writes 0x12 and then 0x34.
     */
    public int putUInt16BE(int position, int value) {
        putByte(position, (byte) ((value >> 8) & 0xFF));
        putByte(position + 1, (byte) (value & 0xFF));
        return 2;
    }

    public int putUInt16LE(int position, int value) {
        putByte(position, (byte) (value & 0xFF));
        putByte(position + 1, (byte) ((value >> 8) & 0xFF));
        return 2;
    }

    public int putUInt16(int position, int value) {
        return putUInt16BE(position, value);
    }

    /**
     * Writes the low 24 bits, high byte first. Example: 0x0A0B0C writes 0x0A, 0x0B, 0x0C.
     */
    public int putUInt24(int position, int value) {
        putByte(position, (byte) ((value >> 16) & 0xFF));
        putByte(position + 1, (byte) ((value >> 8) & 0xFF));
        putByte(position + 2, (byte) (value & 0xFF));
        return 3;
    }

    /**
     * Takes a long and writes only its low 32 bits, high byte first.
     */
    public int putUInt32BE(int position, long value) {
        putByte(position, (byte) ((value >> 24) & 0xFF));
        putByte(position + 1, (byte) ((value >> 16) & 0xFF));
        putByte(position + 2, (byte) ((value >> 8) & 0xFF));
        putByte(position + 3, (byte) (value & 0xFF));

        return 4;
    }

    public int putUInt32LE(int position, long value) {
        putByte(position, (byte) (value & 0xFF));
        putByte(position + 1, (byte) ((value >> 8) & 0xFF));
        putByte(position + 2, (byte) ((value >> 16) & 0xFF));
        putByte(position + 3, (byte) ((value >> 24) & 0xFF));
        return 4;
    }

    public int putUInt32(int position, long value) {
        return putUInt32BE(position, value);
    }

    /**
     * The int is sign-extended to long, but only the low 32 bits are written. So -1 writes FF FF
     * FF FF.
     */
    public int putInt32(int position, int value) {
        return putUInt32(position, value);
    }

    /**
     * Writes the high 32-bit word and then the low word, each big-endian, which makes the 8 bytes
     * big-endian overall.
     */
    public int putUInt64(int position, long value) {
        putUInt32BE(position, (value >> 32) & 0xFFFFFFFFL);
        putUInt32BE(position + 4, value & 0xFFFFFFFFL);
        return 8;
    }

    /**
     * Both output methods hand the destination to the buffer's readFrom. This overload also passes
     * count.
     */
    public void writeToAt(ByteOutputStream destination, int count) {
        buffer.readFrom(destination, count);
    }

    public void writeTo(ByteOutputStream destination) {
        buffer.readFrom(destination);
    }

}
