/*
 * Converts between Java primitives and fixed-width byte sequences in a chosen byte order. Integer
 * writers pull bytes out by shifting and masking, most significant first, into either a new array
 * or a caller's buffer at an offset. Float and double conversions hand off to ByteArrays and
 * reverse the bytes it produces or consumes. Readers reject a null array or an index that leaves
 * too few bytes, then rebuild the value by masking each byte to 0..255 and shifting it into place.
 * All methods are static and keep no state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

public class ByteOrderConverter {

    /**
     * Returns the four bytes from ByteArrays.getBytes in reverse order, so le[0] holds what
     * getBytes put last; a new array is returned.
     */
    public static byte[] toLittleEndianBytes(float value) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.getBytes(value);
        byte[] le = new byte[4];
        le[0] = bytes[3];
        le[1] = bytes[2];
        le[2] = bytes[1];
        le[3] = bytes[0];
        return le;
    }

    /**
     * Same reversal as the float overload, over eight bytes: index i of the result takes byte 7 -
     * i from getBytes.
     */
    public static byte[] toLittleEndianBytes(double value) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.getBytes(value);
        byte[] le = new byte[8];
        le[0] = bytes[7];
        le[1] = bytes[6];
        le[2] = bytes[5];
        le[3] = bytes[4];
        le[4] = bytes[3];
        le[5] = bytes[2];
        le[6] = bytes[1];
        le[7] = bytes[0];
        return le;
    }

    /**
     * Emits the most significant byte first, so 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
     * Negative values keep their two's-complement bytes, so -1L gives eight 0xFF bytes.
     */
    public static byte[] toBigEndianBytes(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = ((byte) ((value >> 56) & 0xFF));
        bytes[1] = ((byte) ((value >> 48) & 0xFF));
        bytes[2] = ((byte) ((value >> 40) & 0xFF));
        bytes[3] = ((byte) ((value >> 32) & 0xFF));
        bytes[4] = ((byte) ((value >> 24) & 0xFF));
        bytes[5] = ((byte) ((value >> 16) & 0xFF));
        bytes[6] = ((byte) ((value >> 8) & 0xFF));
        bytes[7] = ((byte) ((value >> 0) & 0xFF));
        return bytes;
    }

    /**
     * Produces exactly the same bytes as toBigEndianBytes(long).
     */
    public static byte[] toBigEndianBytes2(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = ((byte) ((value >> 56) & 0xFF));
        bytes[1] = ((byte) ((value >> 48) & 0xFF));
        bytes[2] = ((byte) ((value >> 40) & 0xFF));
        bytes[3] = ((byte) ((value >> 32) & 0xFF));
        bytes[4] = ((byte) ((value >> 24) & 0xFF));
        bytes[5] = ((byte) ((value >> 16) & 0xFF));
        bytes[6] = ((byte) ((value >> 8) & 0xFF));
        bytes[7] = ((byte) ((value >> 0) & 0xFF));
        return bytes;
    }

    /**
     * For 0x0A0B0C0D the result is 0A 0B 0C 0D, and the sign bit travels in the first byte.
     */
    public static byte[] toBigEndianBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) ((value >> 0) & 0xFF);
        return bytes;
    }

    /**
     * Only the low 32 bits of value are kept and higher bits are dropped silently: 0x100000001L
     * gives 00 00 00 01, and -1L gives FF FF FF FF.
     */
    public static byte[] toUInt32BigEndianBytes(long value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        bytes[1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        bytes[2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        bytes[3] = (byte) (((value & 0xFFFFFFFFL) >> 0) & 0xFF);
        return bytes;
    }

    /**
     * The short is widened to int with sign extension before the shift, and each cast to byte
     * keeps only the low eight bits, so (short) 0x1234 gives 12 34 and (short) -2 gives FF FE.
     */
    public static byte[] toBigEndianBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) value;
        return bytes;
    }

    /**
     * Masking to 16 bits makes values above 65535 wrap instead of failing: 70000 (0x11170) becomes
     * 11 70.
     */
    public static byte[] toUInt16BigEndianBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value & 0xFFFF) >> 8);
        bytes[1] = (byte) (value & 0xFFFF);
        return bytes;
    }

    /**
     * Writes eight bytes from offset with no bounds check of its own. If offset is valid but
     * offset + 7 is past the end, the leading bytes are already stored when Java throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void writeBigEndian(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 56) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 48) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 40) & 0xFF);
        buffer[offset + 3] = (byte) ((value >> 32) & 0xFF);
        buffer[offset + 4] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 5] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 6] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 7] = (byte) ((value >> 0) & 0xFF);
    }

    /**
     * Writes the same bytes as writeBigEndian(long, byte[], int) and also does no bounds checking.
     */
    public static void writeBigEndian2(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 56) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 48) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 40) & 0xFF);
        buffer[offset + 3] = (byte) ((value >> 32) & 0xFF);
        buffer[offset + 4] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 5] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 6] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 7] = (byte) ((value >> 0) & 0xFF);
    }

    /**
     * Writes four bytes, most significant first; the caller must leave room at offset through
     * offset + 3.
     */
    public static void writeBigEndian(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 3] = (byte) ((value >> 0) & 0xFF);
    }

    /**
     * Masks to the low 32 bits first, like toUInt32BigEndianBytes, but writes into the caller's
     * buffer.
     */
    public static void writeUInt32BigEndian(long value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        buffer[offset + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        buffer[offset + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        buffer[offset + 3] = (byte) (((value & 0xFFFFFFFFL) >> 0) & 0xFF);
    }

    /**
     * Stores the getBytes output for the float in reverse order at offset through offset + 3;
     * readSingleLittleEndian reads this layout back.
     */
    public static void writeLittleEndian(float value, byte[] buffer, int offset) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.getBytes(value);
        buffer[offset] = bytes[3];
        buffer[offset + 1] = bytes[2];
        buffer[offset + 2] = bytes[1];
        buffer[offset + 3] = bytes[0];
    }

    /**
     * Eight-byte form of the float writer: it reverses the getBytes output into offset through
     * offset + 7, and readDoubleLittleEndian reads it back.
     */
    public static void writeLittleEndian(double value, byte[] buffer, int offset) {
        byte[] bytes = com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.getBytes(value);
        buffer[offset + 0] = bytes[7];
        buffer[offset + 1] = bytes[6];
        buffer[offset + 2] = bytes[5];
        buffer[offset + 3] = bytes[4];
        buffer[offset + 4] = bytes[3];
        buffer[offset + 5] = bytes[2];
        buffer[offset + 6] = bytes[1];
        buffer[offset + 7] = bytes[0];
    }

    public static void writeBigEndian(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static void writeUInt16BigEndian(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) ((value & 0xFFFF) >> 8);
        buffer[offset + 1] = (byte) (value & 0xFFFF);
    }

    /**
     * The range check is index + 8 > length, so index may equal length - 8 but no more, and any
     * array shorter than eight bytes fails it.
     */
    public static long readInt64BigEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 8 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked to 0..255 to undo sign extension, then cast to long before the
        // shift. Without the cast, an int shift by 56 would use a distance of 24, because Java
        // keeps only five bits of an int shift count.
        return ((long) (bytes[index] & 0xFF) << 56
                | (long) (bytes[index + 1] & 0xFF) << 48
                | (long) (bytes[index + 2] & 0xFF) << 40
                | (long) (bytes[index + 3] & 0xFF) << 32
                | (long) (bytes[index + 4] & 0xFF) << 24
                | (long) (bytes[index + 5] & 0xFF) << 16
                | (long) (bytes[index + 6] & 0xFF) << 8
                | (long) (bytes[index + 7] & 0xFF));
    }

    /**
     * Same checks and decoding as readInt64BigEndian.
     */
    public static long readInt64BigEndian2(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 8 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        return ((long) (bytes[index] & 0xFF) << 56
                | (long) (bytes[index + 1] & 0xFF) << 48
                | (long) (bytes[index + 2] & 0xFF) << 40
                | (long) (bytes[index + 3] & 0xFF) << 32
                | (long) (bytes[index + 4] & 0xFF) << 24
                | (long) (bytes[index + 5] & 0xFF) << 16
                | (long) (bytes[index + 6] & 0xFF) << 8
                | (long) (bytes[index + 7] & 0xFF));
    }

    public static int readInt32BigEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 4 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The result is signed: the bytes 80 00 00 00 decode to Integer.MIN_VALUE.
        return ((bytes[index] & 0xFF) << 24
                | (bytes[index + 1] & 0xFF) << 16
                | (bytes[index + 2] & 0xFF) << 8
                | (bytes[index + 3] & 0xFF));
    }

    /**
     * The four bytes at index are copied in reverse into a scratch array before
     * ByteArrays.toSingle decodes them, so this reads what writeLittleEndian(float) wrote.
     */
    public static float readSingleLittleEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 4 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        byte[] temp = new byte[4];
        temp[0] = bytes[index + 3];
        temp[1] = bytes[index + 2];
        temp[2] = bytes[index + 1];
        temp[3] = bytes[index + 0];
        return com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.toSingle(temp, 0);
    }

    public static double readDoubleLittleEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 8 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        byte[] temp = new byte[8];
        temp[0] = bytes[index + 7];
        temp[1] = bytes[index + 6];
        temp[2] = bytes[index + 5];
        temp[3] = bytes[index + 4];
        temp[4] = bytes[index + 3];
        temp[5] = bytes[index + 2];
        temp[6] = bytes[index + 1];
        temp[7] = bytes[index + 0];
        return com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays.toDouble(temp, 0);
    }

    public static long readUInt32BigEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 4 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The int expression may come out negative. The & 0xFFFFFFFFL widens it to long and clears
        // the sign-extended upper half, so FF FF FF FE reads as 4294967294 rather than -2.
        return ((bytes[index] & 0xFF) << 24
                | (bytes[index + 1] & 0xFF) << 16
                | (bytes[index + 2] & 0xFF) << 8
                | (bytes[index + 3] & 0xFF)) & 0xFFFFFFFFL;
    }

    public static short readInt16BigEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 2 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The cast to short makes the 16-bit value signed: FF FE is 65534 before the cast and -2
        // after it.
        return (short) ((bytes[index] & 0xFF) << 8
                | (bytes[index + 1] & 0xFF));
    }

    public static int readUInt16BigEndian(byte[] bytes, int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("bytes");
        }

        if (index < 0 || index + 2 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // There is no narrowing cast here, so the result stays in 0..65535 and FF FE reads as
        // 65534.
        return ((bytes[index] & 0xFF) << 8
                | (bytes[index + 1] & 0xFF));
    }

}
