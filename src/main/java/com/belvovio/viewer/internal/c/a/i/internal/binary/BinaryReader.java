/*
 * Reads values from a Stream2 through an inner io.BinaryReader, and reverses the byte order of the
 * int, long, short and swapped-int results with BitUtils; the other reads pass through unswapped.
 * All methods share the one inner reader, so values must be read in the order they were stored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.converters.bits.ShortWriter;
import com.belvovio.viewer.internal.core.api.impl.internal.resources2.AllocatorFactory;

/**
 * Wraps a binary reader and swaps the byte order of the multi-byte values it reads.
 */
public class BinaryReader {
    private com.belvovio.viewer.internal.core.api.impl.internal.io.BinaryReader stream;

    private BinaryReader() {
    }

    public BinaryReader(com.belvovio.viewer.internal.io.stream2.Stream2 stream) {
        this.stream = new com.belvovio.viewer.internal.core.api.impl.internal.io.BinaryReader(stream);
    }

    public com.belvovio.viewer.internal.io.stream2.Stream2 getSource() {
        return this.stream.getBaseStream();
    }

    public int readInt() {
        return BitUtils.swapInt32(stream.readInt32());
    }

    @AllocatorFactory(sequenceTable = false)
    public long readLong() {
        // swapInt64 keeps only the low four bytes of the inner value, so the result always lies in
        // 0..0xFFFFFFFF.
        return BitUtils.swapInt64(stream.readUInt32());
    }

    public short readShort() {
        return BitUtils.swapInt16(stream.readInt16());
    }

    @AllocatorFactory(sequenceTable = false)
    public int readSwappedInt() {
        // Example: an inner value of 0xABCD returns 0xCDAB; the result never exceeds 0xFFFF.
        return BitUtils.swapLow16(stream.readUInt16());
    }

    public float readSingle() {
        // The four bytes go to ShortWriter.toSingle as read, without a BitUtils swap.
        byte[] arr = readBytes(4);
        return ShortWriter.toSingle(arr, 0);
    }

    public boolean readBoolean() {
        return stream.readBoolean();
    }

    public char readChar() {
        byte[] arr = readBytes(2);
        return ShortWriter.toChar(arr, 0);
    }

    public char[] readChars(int count) {
        return stream.readChars(count);
    }

    public byte readByte() {
        return stream.readByte();
    }

    public byte[] readBytes(int count) {
        return stream.readBytes(count);
    }

    @AllocatorFactory(sequenceTable = false)
    public byte readSignedByte() {
        return stream.readSByte();
    }

    public int read(byte[] buffer, int index, int count) {
        return stream.read(buffer, index, count);
    }

    public char[] readAnsiChars(int toCharCount) {
        char[] ansiChars = new char[toCharCount];
        for (int i = 0; i < ansiChars.length; ++i) {
            // The 0xFF mask maps each signed byte to 0..255, so byte -1 becomes U+00FF rather than
            // U+FFFF.
            ansiChars[i] = (char) (int) ((0x00FF) & stream.readByte());
        }
        return ansiChars;
    }
}
