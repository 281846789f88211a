/*
 * Wraps the platform-style BinaryReader and returns each multi-byte value with its byte order
 * reversed relative to the inner reader, while single bytes, booleans and raw reads pass straight
 * through. Integer types are reversed through BitOperations; float and char values are read as raw
 * bytes and passed through ArrayUtil.reverse before decoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CLSCompliant;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class BinaryReader {
    /**
     * Every read goes through this one reader, so all methods advance the same stream position.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader reader;

    @SuppressWarnings("unused")
    private BinaryReader() {
    }

    public BinaryReader(Stream input) {
        reader = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader(input);
    }

    public Stream getBaseStream() {
        return reader.getBaseStream();
    }

    public int readInt() {
        // The inner reader decodes four bytes and BitOperations.reverseBytes then swaps their
        // order in the int.
        return BitOperations.reverseBytes(reader.readInt32());
    }

    @CLSCompliant(false)
    public long readLong() {
        return BitOperations.reverseBytes(reader.readUInt64());
    }

    public short readShort() {
        return BitOperations.reverseBytes(reader.readInt16());
    }

    @CLSCompliant(false)
    public int readUnsignedShort() {
        // Uses swapShortBytes on the unsigned 16-bit value, not reverseBytes.
        return BitOperations.swapShortBytes(reader.readUInt16());
    }

    public float readSingle() {
        // The four bytes pass through ArrayUtil.reverse before BitConverter2 decodes them from
        // offset 0.
        byte[] bytes = readBytes(4);
        ArrayUtil.reverse(ArrayUtil.wrap(bytes));
        return BitConverter2.toSingle(bytes, 0);
    }

    public boolean readBoolean() {
        return reader.readBoolean();
    }

    public char readChar() {
        byte[] bytes = readBytes(2);
        ArrayUtil.reverse(ArrayUtil.wrap(bytes));
        return BitConverter2.toChar(bytes, 0);
    }

    public char[] readChars(int count) {
        return reader.readChars(count);
    }

    public byte readByte() {
        return reader.readByte();
    }

    public byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    @CLSCompliant(false)
    public byte readSByte() {
        return reader.readSByte();
    }

    public int read(byte[] buffer, int index, int count) {
        return reader.read(buffer, index, count);
    }

    public char[] readByteChars(int count) {
        char[] result = new char[count];
        for (int i = 0; i < result.length; i++) {
            char b = (char) (reader.readByte() & 0xff);
            result[i] = b;
        }

        return result;
    }
}
