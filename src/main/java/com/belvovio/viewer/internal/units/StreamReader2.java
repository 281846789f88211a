/*
 * Reads values through a BinaryReader and reverses the byte order of each multi-byte value with
 * ByteSwap. Single bytes, raw byte arrays and chars are passed through unswapped. The wrapped
 * stream is exposed through getStream, so position changes made there affect the next read.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

// Reads big-endian values from a stream.
public class StreamReader2 {

    private BinaryReader m_reader;

    private StreamReader2() {
    }

    public StreamReader2(AsyncStream s) {
        this.m_reader = new BinaryReader(s);
    }

    public final AsyncStream getStream() {
        return m_reader.getBaseStream();
    }

    public final int readInt32() {
        return ByteSwap.swapInt32(m_reader.readInt32());
    }

    public final long readInt64() {
        // Reads only four bytes through readUInt32 and swaps them within the low 32 bits, so the
        // result lies between 0 and 0xFFFFFFFF.
        return ByteSwap.swapInt64(m_reader.readUInt32());
    }

    public final short readInt16() {
        return ByteSwap.swapInt16(m_reader.readInt16());
    }

    public final int readUInt16() {
        return ByteSwap.swapUInt16(m_reader.readUInt16());
    }

    public final byte readByte() {
        return m_reader.readByte();
    }

    public final byte[] readBytes(int count) {
        return m_reader.readBytes(count);
    }

    public final char[] readChars(int count) {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            // Each byte becomes one char between 0 and 255, with no text decoding.
            chars[i] = (char) (m_reader.readByte() & 0xFF);
        }

        return chars;
    }
}
