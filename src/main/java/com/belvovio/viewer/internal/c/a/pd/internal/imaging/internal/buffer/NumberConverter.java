/*
 * Converts primitive numbers to and from byte arrays. The hand-written integer paths use
 * big-endian order, most significant byte first. Float and double work goes to
 * BitConverter2.converter. The to-bytes methods return fresh arrays. The write methods fill a
 * caller's array at startIndex with no checks of their own, so a bad index fails with Java's
 * ArrayIndexOutOfBoundsException. The read methods first reject a null array and an index range
 * that runs past the end, using the library's own exception types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;

public final class NumberConverter {
    private static final String INDEX_PARAM = "index";
    private static final String BYTES_PARAM = "bytes";
    private static final String INDEX_OUT_OF_RANGE_MESSAGE = "The index falls outside the bytes array.";

    private NumberConverter() {
    }

    /**
     * Byte order comes from BitConverter2.converter, not from this class, so it may differ from
     * the big-endian integer methods.
     */
    public static byte[] floatToBytes(float value) {
        byte[] bytes = new byte[4];
        BitConverter2.converter.writeFloat(value, bytes, 0);
        return bytes;
    }

    public static byte[] doubleToBytes(double value) {
        byte[] bytes = new byte[8];
        BitConverter2.converter.writeDouble(value, bytes, 0);
        return bytes;
    }

    /**
     * Big-endian: 0x0102030405060708L gives {1,2,3,4,5,6,7,8}. The & 0xFF is harmless because the
     * byte cast keeps only the low 8 bits anyway.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);
        return bytes;
    }

    public static byte[] longToBytesCopy(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Example: 0x01020304 gives {0x01,0x02,0x03,0x04}, and -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Only the low 32 bits of the long are written, so 0x1_0000_0002L gives {0,0,0,2}. The upper
     * half is dropped silently.
     */
    public static byte[] longToLowIntBytes(long value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * No mask is needed here, because the cast to byte truncates. For -2 (0xFFFE) the result is
     * {0xFF, 0xFE}.
     */
    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) (value);
        return bytes;
    }

    /**
     * Keeps only the low 16 bits of the int, so 0x12345 gives {0x23, 0x45}.
     */
    public static byte[] intToShortBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * The caller must leave eight writable bytes from startIndex. Nothing here checks bounds or
     * null.
     */
    public static void writeLong(long value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) ((value >> 56) & 0xFF);
        bytes[startIndex + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[startIndex + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[startIndex + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[startIndex + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[startIndex + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[startIndex + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[startIndex + 7] = (byte) (value & 0xFF);
    }

    public static void writeLongCopy(long value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) ((value >> 56) & 0xFF);
        bytes[startIndex + 1] = (byte) ((value >> 48) & 0xFF);
        bytes[startIndex + 2] = (byte) ((value >> 40) & 0xFF);
        bytes[startIndex + 3] = (byte) ((value >> 32) & 0xFF);
        bytes[startIndex + 4] = (byte) ((value >> 24) & 0xFF);
        bytes[startIndex + 5] = (byte) ((value >> 16) & 0xFF);
        bytes[startIndex + 6] = (byte) ((value >> 8) & 0xFF);
        bytes[startIndex + 7] = (byte) (value & 0xFF);
    }

    public static void writeInt(int value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) ((value >> 24) & 0xFF);
        bytes[startIndex + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[startIndex + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[startIndex + 3] = (byte) (value & 0xFF);
    }

    /**
     * Writes the low 32 bits of value in the same layout as writeInt, ignoring the upper half.
     */
    public static void writeLowInt(long value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) ((value >> 24) & 0xFF);
        bytes[startIndex + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[startIndex + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[startIndex + 3] = (byte) (value & 0xFF);
    }

    public static void writeFloat(float value, byte[] bytes, int startIndex) {
        BitConverter2.converter.writeFloat(value, bytes, startIndex);
    }

    public static void writeShort(short value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) (value >> 8);
        bytes[startIndex + 1] = (byte) (value);
    }

    /**
     * Like writeShort, but any bits above the low 16 of the int are dropped by the byte casts.
     */
    public static void writeShortFromInt(int value, byte[] bytes, int startIndex) {
        bytes[startIndex + 0] = (byte) (value >> 8);
        bytes[startIndex + 1] = (byte) (value);
    }

    public static long readLong(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }

        // The range check accepts startIndex from 0 up to length-8 inclusive. Any other index
        // falls through to ArgumentOutOfRangeException rather than an array exception.
        if ((((startIndex + 8) <= bytes.length) && ((startIndex) >= 0))) {
            long a = bytes[startIndex + 0] & 0xFF;
            long b = bytes[startIndex + 1] & 0xFF;
            long c = bytes[startIndex + 2] & 0xFF;
            long d = bytes[startIndex + 3] & 0xFF;
            long e = bytes[startIndex + 4] & 0xFF;
            long f = bytes[startIndex + 5] & 0xFF;
            long g = bytes[startIndex + 6] & 0xFF;
            long h = bytes[startIndex + 7] & 0xFF;
            // Each byte is masked to 0..255 before the shift, so sign bits don't spread. Bytes
            // {0,0,0,0,0,0,1,0x80} give 384.
            return a << 56 | b << 48 | c << 40 | d << 32 | e << 24 | f << 16 | g << 8 | h;
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    public static long readLongChecked(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        {
            if ((startIndex + 8) <= bytes.length && (startIndex) >= 0) {
                long a = bytes[startIndex + 0] & 0xFF;
                long b = bytes[startIndex + 1] & 0xFF;
                long c = bytes[startIndex + 2] & 0xFF;
                long d = bytes[startIndex + 3] & 0xFF;
                long e = bytes[startIndex + 4] & 0xFF;
                long f = bytes[startIndex + 5] & 0xFF;
                long g = bytes[startIndex + 6] & 0xFF;
                long h = bytes[startIndex + 7] & 0xFF;
                return a << 56 | b << 48 | c << 40 | d << 32 | e << 24 | f << 16 | g << 8 | h;
            }
            throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
        }
    }

    /**
     * Four big-endian bytes become a signed int, so {0xFF,0xFF,0xFF,0xFE} reads as -2.
     */
    public static int readInt(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 4) <= bytes.length) && ((startIndex) >= 0)) {
            int a = bytes[startIndex + 0] & 0xFF;
            int b = bytes[startIndex + 1] & 0xFF;
            int c = bytes[startIndex + 2] & 0xFF;
            int d = bytes[startIndex + 3] & 0xFF;
            return a << 24 | b << 16 | c << 8 | d;
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    /**
     * Same decoding as readInt, but it reads from a ByteBuffer2 through size() and getByte()
     * instead of a raw array.
     */
    public static int readIntFromSource(ByteBuffer2 bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if ((startIndex + 4) <= bytes.size() && startIndex >= 0) {
            int a = bytes.getByte(startIndex + 0) & 0xFF;
            int b = bytes.getByte(startIndex + 1) & 0xFF;
            int c = bytes.getByte(startIndex + 2) & 0xFF;
            int d = bytes.getByte(startIndex + 3) & 0xFF;
            return a << 24 | b << 16 | c << 8 | d;
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    /**
     * After the null and range checks, the bytes are decoded by BitConverter2.converter, in that
     * converter's byte order.
     */
    public static float readFloat(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 4) <= bytes.length) && ((startIndex) >= 0)) {
            return BitConverter2.converter.readFloat(bytes, startIndex);
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    public static double readDouble(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 4) <= bytes.length) && ((startIndex) >= 0)) {
            return BitConverter2.converter.readDouble(bytes, startIndex);
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    public static long readUnsignedInt(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 4) <= bytes.length) && ((startIndex) >= 0)) {
            long a = bytes[startIndex + 0] & 0xFF;
            long b = bytes[startIndex + 1] & 0xFF;
            long c = bytes[startIndex + 2] & 0xFF;
            long d = bytes[startIndex + 3] & 0xFF;

            // The parts are longs, so a << 24 can't go negative. {0xFF,0xFF,0xFF,0xFF} gives
            // 4294967295 instead of -1, and the range is 0..4294967295.
            return (long) ((a << 24) | (b << 16) | (c << 8) | d) & 0xFFFFFFFFL;
        }
        // The message reports the end offset startIndex+4, not startIndex itself, next to the
        // array length.
        throw new ArgumentOutOfRangeException(INDEX_PARAM, String.format("The index %d falls outside the bytes array (length : %d).", startIndex + 4, bytes.length));
    }

    public static short readShort(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 2) <= bytes.length) && ((startIndex) >= 0)) {
            // The final cast to short turns 0x8000 and up into negative values, so {0xFF,0xFE}
            // gives -2.
            return (short) (((bytes[startIndex + 0] & 0xFF) << 8) | (bytes[startIndex + 1] & 0xFF));
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }

    public static int readUnsignedShort(byte[] bytes, int startIndex) {
        if (bytes == null) {
            throw new ArgumentNullException(BYTES_PARAM);
        }
        if (((startIndex + 2) <= bytes.length) && ((startIndex) >= 0)) {
            // No cast back to short, so the result stays in 0..65535. {0xFF,0xFE} gives 65534.
            return ((bytes[startIndex + 0] & 0xFF) << 8) | (bytes[startIndex + 1] & 0xFF);
        }
        throw new ArgumentOutOfRangeException(INDEX_PARAM, INDEX_OUT_OF_RANGE_MESSAGE);
    }
}
