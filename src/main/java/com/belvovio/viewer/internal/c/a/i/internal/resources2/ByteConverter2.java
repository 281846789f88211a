/*
 * Converts between primitive values and little-endian byte arrays, and formats byte ranges as
 * hyphen-separated hex text. Each multi-byte read and write goes through BitConverterHelper with
 * the littleEndian flag, and the unsigned variants widen or mask the signed values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.platform.runtime.internal.helpers.BitConverterHelper;

public class ByteConverter2 {
    /**
     * Fixed to true and passed to every helper call, so the least significant byte comes first in
     * each multi-byte value.
     */
    final static public boolean littleEndian = true;

    // The helper reads at a bit offset, hence the byte index is shifted by 3.
    public static int readUInt16(byte[] value, int start) {
        // Masking to 16 bits makes the signed result unsigned: bytes FF FF read as -1 and return
        // 65535.
        return (int) (BitConverterHelper.readInt16(value, start << 3, littleEndian) & 0x0000FFFF);
    }

    public static long readUInt32(byte[] value, int start) {
        // The long mask keeps all 32 bits unsigned, so a read of -1 returns 4294967295.
        return BitConverterHelper.readInt32(value, start << 3, littleEndian) & 0xFFFFFFFFL;
    }

    public static long readInt64(byte[] value, int start) {
        return BitConverterHelper.readInt64(value, start << 3, littleEndian);
    }

    public static int readInt32(byte[] value, int start) {
        return BitConverterHelper.readInt16(value, start << 3, littleEndian);
    }

    public static int readSignedInt32(byte[] value, int start) {
        return BitConverterHelper.readInt32(value, start << 3, littleEndian);
    }

    public static long readUInt64(byte[] value, int start) {
        return BitConverterHelper.readInt64(value, start << 3, littleEndian);
    }

    public static boolean readBoolean(byte[] value, int start) {
        // Any non-zero byte counts as true. Only one byte is read, so byte order plays no part.
        return value[start] != 0;
    }

    public static char readChar(byte[] value, int start) {
        return (char) BitConverterHelper.readInt16(value, start << 3, littleEndian);
    }

    public static float readSingle(byte[] value, int start) {
        return BitConverterHelper.readFloat(value, start << 3, littleEndian);
    }

    public static double readDouble(byte[] value, int start) {
        return BitConverterHelper.readDouble(value, start << 3, littleEndian);
    }


    public static byte[] bytesByteToBytes(byte value) {
        return new byte[]{value};
    }

    /**
     * Unboxing a null Boolean throws NullPointerException before the array is built.
     */
    public static byte[] getBytesBoolean(Boolean value) {
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    public static byte[] getBytesChar(char value) {
        return getBytesInt16((short) value);
    }

    public static byte[] getBytesDouble(double value) {
        return BitConverterHelper.doubleToBytes(value, littleEndian);
    }

    public static byte[] getBytesSingle(float value) {
        return BitConverterHelper.floatToBytes(value, littleEndian);
    }

    public static byte[] getBytesInt16(short value) {
        return BitConverterHelper.shortToBytes(value, littleEndian);
    }

    public static byte[] getBytesUInt16(int value) {
        // Only the low 16 bits are kept, so 70000 is written as 4464.
        return BitConverterHelper.shortToBytes((short) (value & 0x0000FFFF), littleEndian);
    }

    public static byte[] getBytesInt32(int value) {
        return BitConverterHelper.intToBytes(value, littleEndian);
    }

    public static byte[] getBytesUInt32(long value) {
        // Only the low 32 bits are kept, so 4294967296 is written as four zero bytes.
        return BitConverterHelper.intToBytes((int) (value & 0xFFFFFFFFL), littleEndian);
    }

    public static byte[] getBytesInt64(long value) {
        return BitConverterHelper.longToBytes(value, littleEndian);
    }

    public static byte[] getBytesUInt64(long value) {
        // A Java long already holds the full 64-bit pattern, so this writes the same bytes as
        // getBytesInt64.
        return BitConverterHelper.longToBytes(value, littleEndian);
    }


    public static String toHyphenString(byte[] value) {
        return toHyphenStringFrom(value, 0);
    }

    public static String toHyphenStringFrom(byte[] value, int startIndex) {
        // The length runs to the end of the array: startIndex 2 on a 5-byte array formats the last
        // 3 bytes.
        return toHyphenStringRange(value, startIndex, value.length - startIndex);
    }

    public static String toHyphenStringRange(byte[] value, int startIndex, int length) {
        // The slice is copied before formatting. A negative length fails with
        // NegativeArraySizeException, and a range past the end of value fails in System.arraycopy.
        byte[] data = new byte[length];
        System.arraycopy(value, startIndex, data, 0, length);
        return BitConverterHelper.toHexString(data, BitConverterHelper.Style.DEFAULT, BitConverterHelper.Separator.HYPHEN, false, BitConverterHelper.Mode.DEFAULT);
    }

    public static double longBitsToDouble(long value) {
        // Writes the long as eight bytes and reads them back as a double, using the same byte
        // order for both steps.
        return readDouble(getBytesInt64(value), 0);
    }

    public static long doubleToInt64Bits(double value) {
        return readUInt64(getBytesDouble(value), 0);
    }

}
