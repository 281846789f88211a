package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Reads primitive data types as binary values with their byte order reversed.
 */
public class BinaryReader {
    private StreamReader2 reader;

    private BinaryReader() {
    }

    /**
     * Initializes a new instance of the  {@link BinaryReader} class.
     *
     * @param stream The supplied stream.
     */
    public BinaryReader(Stream2 stream) {
        this.reader = new StreamReader2(stream);
    }

    /**
     * Gets the underlying stream.
     *
     * @return The underlying stream.
     */
    public final Stream2 getStream() {
        return this.reader.getBaseStream();
    }

    /**
     * Reads a 4-byte signed integer from the current stream.
     *
     * @return A 4-byte signed integer read from the current stream.
     */
    public final int readInt32() {
        // Reverses the byte order of the value from nextInt(), e.g. 0x12345678 becomes 0x78563412.
        return ByteSwap.swapInt32(this.reader.nextInt());

    }

    /**
     * Reads a value from the current stream and reverses the order of its low four bytes.
     *
     * @return The value with its low four bytes reversed.
     */
    public final long readInt64() {
        // Only the low four bytes of nextLong() are reversed; the high four are dropped, so the
        // result lies in 0..0xFFFFFFFF.
        return ByteSwap.swapInt64(this.reader.nextLong());
    }

    /**
     * Reads a 2-byte signed integer from the current stream.
     *
     * @return A 2-byte signed integer read from the current stream.
     */
    public final short readInt16() {
        // The swapped bits are reread as signed, so 0x0080 becomes (short) 0x8000, which is
        // -32768.
        return ByteSwap.swapInt16Short(this.reader.nextShort());
    }


    /**
     * Reads a 2-byte unsigned integer from the current stream.
     *
     * @return A 2-byte unsigned integer read from the current stream.
     */
    public final int readUInt16() {
        // The result stays in 0..65535, e.g. 0x0102 becomes 0x0201, which is 513.
        return ByteSwap.swapInt16(this.reader.nextUnsignedShort());
    }

    /**
     * Reads the next byte from the current stream.
     */
    public final byte readByte() {
        return this.reader.nextByte();
    }

    /**
     * Reads the specified number of bytes from the stream.
     *
     * @param count The number of bytes to read.
     * @return A buffer that contains data read from the stream.
     */
    public final byte[] readBytes(int count) {
        return this.reader.nextBytes(count);
    }

    /**
     * Reads the specified number of bytes from the stream, one character per byte.
     *
     * @param count The number of characters to read.
     * @return A buffer that contains data read from the stream.
     */
    public final char[] readChars(int count) {
        char[] result = new char[count];
        for (int i = 0; i < result.length; i++) {
            // Masking with 0xff maps bytes 0x80..0xFF to U+0080..U+00FF instead of sign-extending;
            // no charset decoding is done.
            result[i] = (char) (this.reader.nextByte() & 0xff);
        }
        return result;
    }

}
