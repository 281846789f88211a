/*
 * Reads primitive values from a stream through an InputStreamReader2. Integer reads are passed
 * through ByteSwapper, while floats and chars are read as raw bytes and decoded by a shared
 * converter. The remaining reads pass straight through to the underlying reader.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.common.lib.cad.core.paint.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DataReader {
    private InputStreamReader2 source;

    private DataReader() {
    }

    public DataReader(OutputSink stream) {
        this.source = new InputStreamReader2(stream);
    }

    public OutputSink getStream() {
        return this.source.getBaseStream();
    }

    public int readInt() {
        return ByteSwapper.reverseBytesInt(this.source.readInt32());
    }

    public long readLong() {
        return ByteSwapper.reverseBytesLong(this.source.readInt64());
    }

    public short readShort() {
        return ByteSwapper.reverseBytesShort(this.source.readInt16());
    }

    /**
     * Reads a 16-bit unsigned value, not a 32-bit one, and returns it widened to int after
     * ByteSwapper.swapBytes16.
     */
    public int readUInt() {
        return ByteSwapper.swapBytes16(this.source.readUInt16());
    }

    public float readFloat() {
        // Float and char reads go through readBytes and the converter instead of ByteSwapper, so
        // the converter alone decides their byte order.
        byte[] byteBuffer = this.readBytes(4);
        return AntiDiagonalPaintContext.instance.toSingle(byteBuffer, 0);
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    public char readChar() {
        byte[] buffer = this.readBytes(2);
        return AntiDiagonalPaintContext.instance.toChar(buffer, 0);
    }

    public char[] readChars(int count) {
        return this.source.readChars(count);
    }

    public byte readByte() {
        return this.source.readByte();
    }

    public byte[] readBytes(int chunkSize) {
        return this.source.readBytes(chunkSize);
    }

    public byte readUnsignedByte() {
        return this.source.readSByte();
    }

    public int readInto(byte[] buffer, int offset, int length) {
        return this.source.read(buffer, offset, length);
    }

    /**
     * Reads one byte per character. Masking with 0xff keeps bytes above 127 as chars 128 to 255
     * instead of sign-extended values, so a byte of -1 becomes char 255; a length of 0 gives an
     * empty array.
     */
    public char[] readAsciiChars(int length) {
        char[] byteBuffer = new char[length];
        for (int i = 0; i < byteBuffer.length; i++)
        {
            byteBuffer[i] = (char) (0xff & this.source.readByte());
        }
        return byteBuffer;
    }
}
