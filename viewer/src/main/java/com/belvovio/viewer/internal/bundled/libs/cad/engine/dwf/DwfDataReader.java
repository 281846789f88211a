package com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf;

/**
 * The DWF data reader interface.
 */
public interface DwfDataReader {
    /**
     * Reads bytes from compressed stream.
     *
     * @param count the count of bytes.
     * @return an array of bytes.
     */
    byte[] readBytes(int count);

    /**
     * Pushes back an array of bytes into the compressed stream.
     *
     * @param bytes an array of bytes which will push.
     */
    void unread(byte[] bytes);

    /**
     * Reads data from compressed stream until a termination character will find.
     *
     * @param terminators termination characters.
     * @return the string.
     */
    String readUntil(byte[] terminators);

    /**
     * Reads a 4-byte signed integer from decompressed stream.
     *
     * @return a 32-bit integer.
     */
    int readInt32();

    /**
     * Reads a 2-byte unsigned integer from decompressed stream.
     *
     * @return a 16-bit unsigned integer.
     */
    int readUInt16();

    /**
     * Reads a 2-byte signed integer from decompressed stream.
     *
     * @return a 16-bit signed integer.
     */
    short readInt16();

    /**
     * Reads a 4-byte floating point value from compressed stream.
     *
     * @return 4-byte floating point value.
     */
    float readFloat32();

    /**
     * Reads an array of 4-byte floating point value from decompressed stream.
     *
     * @param count the count of values.
     * @return an array of 4-byte floating point values.
     */
    float[] readFloats(int count);

    /**
     * Reads an string of ASCII characters with the specified length from
     * decompressed stream.
     *
     * @param count the character count.
     * @return the string.
     */
    String readAscii(int count);

    /**
     * Reads an array of Unicode 16 characters with the specified length from
     * decompressed stream.
     *
     * @param count the character count.
     * @return the string.
     */
    String readUnicode16(int count);

    /**
     * Reads an array of Unicode 32 characters with the specified length from
     * decompressed stream.
     *
     * @param count the character count.
     * @return the string.
     */
    String readUnicode32(int count);
}
