/*
 * Reads fixed-size values from an OutputStream2 through the runtime binary reader. Each multi-byte
 * value is passed through a ByteUtils swap before it is returned. Single bytes, byte arrays and
 * chars come back unswapped.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.io.OutputStream2;

public class BinaryReader {

    /**
     * Created by the public constructor from the given stream. The private constructor leaves it
     * null, so reads need an instance built from a stream.
     */
    private com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.io.BinaryReader input;

    public OutputStream2 getStream() throws Exception {
        return input.getOutputStream();
    }

    private BinaryReader() {
    }

    public BinaryReader(OutputStream2 stream) throws Exception {
        this.input = new com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.io.BinaryReader(stream);
    }

    public int readInt() throws Exception {
        int v = input.readRawInt();
        // The swap runs after the raw read, so the caller gets the value with its bytes reordered
        // by ByteUtils.
        return ByteUtils.swapInt(v);
    }

    public long readLong() throws Exception {
        long v = input.readRawLong();
        return ByteUtils.swapLong(v);
    }

    public short readShort() throws Exception {
        short v = input.readRawShort();
        return ByteUtils.swapShort(v);
    }

    public int readUnsignedInt() throws Exception {
        int v = input.readRawUnsignedInt();
        return ByteUtils.swapBytes16(v);
    }

    public byte readByte() throws Exception {
        return input.readRawByte();
    }

    public byte[] readBytes(int len) throws Exception {
        byte[] bytes = input.readRawBytes(len);
        return bytes;
    }

    public char[] readChars(int len) throws Exception {
        char[] chars = new char[len];
        for (int i = 0; i < chars.length; i++) {
            // Each char is one byte masked with 0xff, so a byte of -1 becomes char 255 rather than
            // a sign-extended value. len bytes are consumed for len chars.
            chars[i] = (char) (input.readRawByte() & 0xff);
        }
        return chars;
    }

}
