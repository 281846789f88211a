/*
 * Reads values from a Stream2 through a RecordReader and swaps the byte order of each multi-byte
 * value with Endian, while single bytes pass through unchanged.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class ByteOrderReader {
    private RecordReader reader;

    private ByteOrderReader() {
    }

    public ByteOrderReader(Stream2 stream) {
        reader = new RecordReader(stream);
    }

    public Stream2 getStream() {
        return reader.getBaseStream();
    }

    public int readInt() {
        return Endian.reverseInt(reader.readInt32());
    }

    public long readLong() {
        return Endian.reverseLong(reader.readInt64());
    }

    public short readShort() {
        return Endian.reverseShort(reader.readInt16());
    }

    /**
     * Swaps the two bytes of an unsigned 16-bit read, so the result stays in 0 to 65535 and is
     * returned as an int.
     */
    public int readUInt() {
        return Endian.reverseInt16(reader.readUInt16());
    }

    public byte readByte() {
        return reader.readByte();
    }

    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    public byte readSignedByte() {
        return reader.readSByte();
    }

    /**
     * Each byte becomes one char in 0 to 255, with no multi-byte decoding; a byte of -23 becomes
     * char 233.
     */
    public char[] readChars(int count) {
        char[] result = new char[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = (char) (reader.readByte() & 255);
        }
        return result;
    }
}
