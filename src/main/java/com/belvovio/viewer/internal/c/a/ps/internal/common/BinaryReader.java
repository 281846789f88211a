package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.core.lib.ps.api.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Required;
import com.belvovio.viewer.internal.core.lib.ps.internal.binary.conversion.ByteConverter;
import com.belvovio.viewer.internal.core.lib.ps.internal.io.DataReader;

public class BinaryReader {
    private DataReader source;

    private BinaryReader() {
    }

    /**
     * Creates instance of BinaryReader.
     */
    public BinaryReader(ImageSource stream) {
        source = new DataReader(stream);
    }

    /**
     * Returns source stream.
     */
    public ImageSource getStream() {
        return source.getStream();
    }

    /**
     * Reads signed 32- bit integer and advances the stream.
     */
    public int readInt32() {
        // The byte order is reversed relative to what DataReader returns, and writeInt32 reverses
        // it back, so the two round-trip.
        return BitUtils.swapInt32(source.readInt32());
    }

    /**
     * Reads signed 64- bit integer and advances the stream.
     */
    @Required(false)
    public long readInt64() {
        return BitUtils.swapInt64(source.readInt64());
    }

    /**
     * Reads signed 16- bit integer and advances the stream.
     */
    public short readInt16() {
        return BitUtils.swapInt16(source.readInt16());
    }

    @Required(false)
    public int readUInt32() {
        return BitUtils.swapInt16(source.readUInt16());
    }

    /**
     * Reads single precision float and advances the stream.
     */
    public float readFloat() {
        // Floats and chars go through ByteConverter without the byte swap used for the integer
        // reads.
        byte[] data = readBytes(4);
        return ByteConverter.toFloat(data, 0);
    }

    /**
     * Reads Boolean value and advances the stream.
     */
    public boolean readBoolean() {
        return source.readBoolean();
    }

    /**
     * Reads character and advances the stream.
     */
    public char readChar() {
        byte[] data = readBytes(2);
        return ByteConverter.toChar(data, 0);
    }

    /**
     * Reads chars array and advances the stream.
     */
    public char[] readChars(int count) {
        return source.readChars(count);
    }

    /**
     * Reads byte and advances the stream.
     */
    public byte readByte() {
        return source.readByte();
    }

    /**
     * Reads bytes array and advances the stream.
     */
    public byte[] readBytes(int count) {
        return source.readBytes(count);
    }

    @Required(false)
    public byte readSByte() {
        return source.readSByte();
    }

    /**
     * Reads bytes and advances the stream.
     */
    public int readInto(byte[] buffer, int index, int count) {
        return source.read(buffer, index, count);
    }

    /**
     * Reads specified number of bytes reinterpreting them into unsigned shorts.
     */
    public char[] readCharsRaw(int count) {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (source.readByte() & 0xFF);
        }

        return chars;
    }
}
