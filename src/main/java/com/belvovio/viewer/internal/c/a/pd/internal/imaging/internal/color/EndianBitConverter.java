/*
 * Converts numbers to and from bytes, most significant byte first. Integer types are handled with
 * shifts and masks. Float and double values are taken from ByteConverter2 with their byte order
 * reversed, and the read methods reverse the order back before ByteConverter2 rebuilds the value.
 * The get methods return new arrays, the put methods write into the caller's buffer at an index,
 * and the read methods validate the array and index before decoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class EndianBitConverter {
    /**
     * Takes the four bytes from ByteConverter2.getBytes and stores them in reverse order in a new
     * array; readSingle applies the same reversal before decoding.
     */
    public static byte[] getBytes(float value) {
        byte[] retval = ByteConverter2.getBytes(value);
        byte[] raw = retval;

        retval = new byte[4];
        retval[0] = raw[3];
        retval[1] = raw[2];
        retval[2] = raw[1];
        retval[3] = raw[0];

        return retval;
    }

    /**
     * Same approach with eight bytes: position 0 receives the last byte of the converter output
     * and position 7 the first.
     */
    public static byte[] getBytes(double value) {
        byte[] retval = ByteConverter2.getBytes(value);
        byte[] raw = retval;

        retval = new byte[8];
        retval[0] = raw[7];
        retval[1] = raw[6];
        retval[2] = raw[5];
        retval[3] = raw[4];
        retval[4] = raw[3];
        retval[5] = raw[2];
        retval[6] = raw[1];
        retval[7] = raw[0];

        return retval;
    }

    /**
     * Each byte is taken by shifting the wanted eight bits to the bottom, highest byte first, so
     * 0x0102030405060708L yields 01 02 03 04 05 06 07 08.
     */
    public static byte[] getBytes(long value) {
        byte[] retval = new byte[8];

        retval[0] = (byte) (value >> 56 & 0xFF);
        retval[1] = (byte) (value >> 48 & 0xFF);
        retval[2] = (byte) (value >> 40 & 0xFF);
        retval[3] = (byte) (value >> 32 & 0xFF);
        retval[4] = (byte) (value >> 24 & 0xFF);
        retval[5] = (byte) (value >> 16 & 0xFF);
        retval[6] = (byte) (value >> 8 & 0xFF);
        retval[7] = (byte) (value & 0xFF);

        return retval;
    }

    /**
     * Produces the same bytes as getBytes(long).
     */
    public static byte[] getBytesBigEndian(long value) {
        byte[] retval = new byte[8];

        retval[0] = (byte) (value >> 56 & 0xFF);
        retval[1] = (byte) (value >> 48 & 0xFF);
        retval[2] = (byte) (value >> 40 & 0xFF);
        retval[3] = (byte) (value >> 32 & 0xFF);
        retval[4] = (byte) (value >> 24 & 0xFF);
        retval[5] = (byte) (value >> 16 & 0xFF);
        retval[6] = (byte) (value >> 8 & 0xFF);
        retval[7] = (byte) (value & 0xFF);

        return retval;
    }

    /**
     * Four bytes, most significant first: 0x01020304 becomes 01 02 03 04, and -1 becomes FF FF FF
     * FF.
     */
    public static byte[] getBytes(int value) {
        byte[] retval = new byte[4];

        retval[0] = (byte) (value >> 24 & 0xFF);
        retval[1] = (byte) (value >> 16 & 0xFF);
        retval[2] = (byte) (value >> 8 & 0xFF);
        retval[3] = (byte) (value & 0xFF);

        return retval;
    }

    /**
     * Keeps only the low 16 bits, so 0x12345 is written as 23 45 and the higher bits are dropped.
     */
    public static byte[] getUInt16Bytes(int value) {
        byte[] retval = new byte[2];

        retval[0] = (byte) ((value & 0xFFFF) >> 8);
        retval[1] = (byte) (value & 0xFFFF);

        return retval;
    }

    /**
     * Writes the low 32 bits of the value, most significant first, so 0x1FFFFFFFFL becomes FF FF
     * FF FF; bits above 31 do not appear.
     */
    public static byte[] getUInt32Bytes(long value)
    {
        byte[] retval = new byte[4];

        retval[0] = (byte) ((value & 0xFFFFFFFF) >> 24 & 0xFF);
        retval[1] = (byte) ((value & 0xFFFFFFFF) >> 16 & 0xFF);
        retval[2] = (byte) ((value & 0xFFFFFFFF) >> 8 & 0xFF);
        retval[3] = (byte) (value & 0xFFFFFFFF);

        return retval;
    }

    /**
     * The arithmetic shift keeps the sign and the byte cast keeps the low eight bits, so -2 yields
     * FF FE.
     */
    public static byte[] getBytes(short value) {
        byte[] retval = new byte[2];

        retval[0] = (byte) (value >> 8);
        retval[1] = (byte) (value & 0xFF);

        return retval;
    }

    /**
     * Writes buffer[index] through buffer[index + 7] with no bounds check of its own. If the
     * buffer is too short, Java raises ArrayIndexOutOfBoundsException after the bytes that did fit
     * have already been written.
     */
    public static void putBytes(long value, byte[] buffer, int index) {
        buffer[index] = (byte) (value >> 56 & 0xFF);
        buffer[index + 1] = (byte) (value >> 48 & 0xFF);
        buffer[index + 2] = (byte) (value >> 40 & 0xFF);
        buffer[index + 3] = (byte) (value >> 32 & 0xFF);
        buffer[index + 4] = (byte) (value >> 24 & 0xFF);
        buffer[index + 5] = (byte) (value >> 16 & 0xFF);
        buffer[index + 6] = (byte) (value >> 8 & 0xFF);
        buffer[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Writes exactly the same bytes as putBytes(long).
     */
    public static void putBytesBigEndian(long value, byte[] buffer, int index) {
        buffer[index] = (byte) (value >> 56 & 0xFF);
        buffer[index + 1] = (byte) (value >> 48 & 0xFF);
        buffer[index + 2] = (byte) (value >> 40 & 0xFF);
        buffer[index + 3] = (byte) (value >> 32 & 0xFF);
        buffer[index + 4] = (byte) (value >> 24 & 0xFF);
        buffer[index + 5] = (byte) (value >> 16 & 0xFF);
        buffer[index + 6] = (byte) (value >> 8 & 0xFF);
        buffer[index + 7] = (byte) (value & 0xFF);
    }

    /**
     * Four-byte form of the long writer; buffer[index] through buffer[index + 3] must exist.
     */
    public static void putBytes(int value, byte[] buffer, int index) {
        buffer[index] = (byte) (value >> 24 & 0xFF);
        buffer[index + 1] = (byte) (value >> 16 & 0xFF);
        buffer[index + 2] = (byte) (value >> 8 & 0xFF);
        buffer[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * Writes the low 32 bits as four bytes, most significant first, matching getUInt32Bytes.
     */
    public static void putUInt32Bytes(long value, byte[] buffer, int index) {
        buffer[index] = (byte) ((value & 0xFFFFFFFF) >> 24 & 0xFF);
        buffer[index + 1] = (byte) ((value & 0xFFFFFFFF) >> 16 & 0xFF);
        buffer[index + 2] = (byte) ((value & 0xFFFFFFFF) >> 8 & 0xFF);
        buffer[index + 3] = (byte) (value & 0xFFFFFFFF);
    }

    /**
     * Writes in place the same reversed bytes that getBytes(float) returns.
     */
    public static void putBytes(float value, byte[] buffer, int index) {
        byte[] tmp = ByteConverter2.getBytes(value);
        buffer[index] = tmp[3];
        buffer[index + 1] = tmp[2];
        buffer[index + 2] = tmp[1];
        buffer[index + 3] = tmp[0];
    }

    /**
     * Writes in place the same eight bytes that getBytes(double) returns.
     */
    public static void putBytes(double value, byte[] buffer, int index) {
        byte[] tmp = ByteConverter2.getBytes(value);

        buffer[index + 0] = tmp[7];
        buffer[index + 1] = tmp[6];
        buffer[index + 2] = tmp[5];
        buffer[index + 3] = tmp[4];
        buffer[index + 4] = tmp[3];
        buffer[index + 5] = tmp[2];
        buffer[index + 6] = tmp[1];
        buffer[index + 7] = tmp[0];
    }

    public static void putBytes(short value, byte[] buffer, int index) {
        buffer[index] = (byte) (value >> 8);
        buffer[index + 1] = (byte) (value & 0xFF);
    }

    /**
     * Only the low two bytes of the value are stored, high byte first.
     */
    public static void putUInt16Bytes(int value, byte[] buffer, int index) {
        buffer[index] = (byte) ((value & 0xFFFF) >> 8);
        buffer[index + 1] = (byte) (value & 0xFFFF);
    }

    /**
     * Needs eight bytes from index onward; a null array, or an index that leaves fewer than eight
     * bytes, is rejected before any read. Each byte is masked with 0xFF so that a negative Java
     * byte contributes only its eight bits, then shifted into place from the top: bytes 01 02 03
     * 04 05 06 07 08 give 0x0102030405060708L.
     */
    public static long readInt64(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 8 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return
                (long) (bytes[index + 0] & 0xFF) << 56
                        | (long) (bytes[index + 1] & 0xFF) << 48
                        | (long) (bytes[index + 2] & 0xFF) << 40
                        | (long) (bytes[index + 3] & 0xFF) << 32
                        | (long) (bytes[index + 4] & 0xFF) << 24
                        | (long) (bytes[index + 5] & 0xFF) << 16
                        | (long) (bytes[index + 6] & 0xFF) << 8
                        | (long) (bytes[index + 7]) & 0xFF;
    }

    /**
     * Decodes exactly as readInt64 does.
     */
    public static long readInt64BigEndian(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 8 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return
                (long) (bytes[index + 0] & 0xFF) << 56
                        | (long) (bytes[index + 1] & 0xFF) << 48
                        | (long) (bytes[index + 2] & 0xFF) << 40
                        | (long) (bytes[index + 3] & 0xFF) << 32
                        | (long) (bytes[index + 4] & 0xFF) << 24
                        | (long) (bytes[index + 5] & 0xFF) << 16
                        | (long) (bytes[index + 6] & 0xFF) << 8
                        | (long) (bytes[index + 7]) & 0xFF;

    }

    /**
     * Reads four bytes, most significant first, into a signed int, so FF FF FF FF gives -1.
     */
    public static int readInt32(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 4 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return (bytes[index] & 0xFF) << 24
                | (bytes[index + 1] & 0xFF) << 16
                | (bytes[index + 2] & 0xFF) << 8
                | (bytes[index + 3]) & 0xFF;
    }

    /**
     * Copies the four bytes into a temporary array in reverse order, undoing the reversal made by
     * putBytes(float) and getBytes(float), then hands that array to ByteConverter2.toSingle.
     */
    public static float readSingle(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 4 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        byte[] tmp = new byte[4];
        tmp[0] = bytes[index + 3];
        tmp[1] = bytes[index + 2];
        tmp[2] = bytes[index + 1];
        tmp[3] = bytes[index + 0];

        return ByteConverter2.toSingle(tmp, 0);
    }

    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 8 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        byte[] tmp = new byte[8];
        tmp[0] = bytes[index + 7];
        tmp[1] = bytes[index + 6];
        tmp[2] = bytes[index + 5];
        tmp[3] = bytes[index + 4];
        tmp[4] = bytes[index + 3];
        tmp[5] = bytes[index + 2];
        tmp[6] = bytes[index + 1];
        tmp[7] = bytes[index + 0];
        return ByteConverter2.toDouble(tmp, 0);
    }

    /**
     * Builds the value as an int, widens it, then masks it with 0xFFFFFFFFL to clear the sign
     * extension, so FF FF FF FF yields 4294967295 rather than -1.
     */
    public static long readUInt32(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 4 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return (long) ((bytes[index] & 0xFF) << 24
                | (bytes[index + 1] & 0xFF) << 16
                | (bytes[index + 2] & 0xFF) << 8
                | (bytes[index + 3]) & 0xFF) & 0xFFFFFFFFL;
    }

    /**
     * The two bytes form a value up to 0xFFFF, and the short cast reads the top bit as a sign, so
     * FF FE gives -2.
     */
    public static short readInt16(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 2 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return (short) ((bytes[index] & 0xFF) << 8
                | (bytes[index + 1] & 0xFF));
    }

    /**
     * Reads the same bytes as readInt16 but returns an int without narrowing, so FF FE gives
     * 65534.
     */
    public static int readUInt16(byte[] bytes, int index) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index + 2 > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");

        return ((bytes[index] & 0xFF) << 8
                | (bytes[index + 1] & 0xFF));
    }
}
