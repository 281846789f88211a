/*
 * Wraps a ByteCursor over a byte source and reads values from it, reversing the byte order of each
 * multi-byte raw read through ByteSwap. readUnsignedInt reads two bytes, not four, and returns
 * them as an unsigned swapped short.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.system.core.io.ByteCursor;
import com.belvovio.viewer.internal.visio.system.core.io.ByteSource;

public class BinaryReader {
    private ByteCursor reader;

    /**
     * Leaves reader null, so the read methods need an instance built by the public constructor.
     */
    private BinaryReader() {
    }

    public BinaryReader(ByteSource stream) throws Exception {
        this.reader = new ByteCursor(stream);
    }

    public ByteSource getStream() throws Exception {
        return reader.getSource();
    }

    public int readInt() throws Exception {
        return ByteSwap.swap32(reader.readRawInt());
    }

    public long readLong() throws Exception {
        return ByteSwap.swap64(reader.readRawLong());
    }

    public short readShort() throws Exception {
        return ByteSwap.swap16(reader.readRawShort());
    }

    public int readUnsignedInt() throws Exception {
        return ByteSwap.swap16Unsigned(reader.readRawUnsignedShort());
    }

    public byte readByte() throws Exception {
        return reader.readRawByte();
    }

    public byte[] readBytes(int length) throws Exception {
        return reader.readRawBytes(length);
    }

    /**
     * Each byte becomes one char from 0 to 255 with no charset decoding; for example, byte 0xE9
     * becomes U+00E9.
     */
    public char[] readChars(int length) throws Exception {
        char[] result = new char[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (char) (reader.readRawByte() & 0xff);
        }
        return result;
    }
}
