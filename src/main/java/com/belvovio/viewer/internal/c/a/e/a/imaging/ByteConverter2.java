/*
 * Reads and writes int, short, float and double values in big-endian order, most significant byte
 * at index. The float and double writes reverse the bytes returned by ByteConverter, and the
 * matching reads reverse them into a temporary array before calling ByteConverter. Read methods
 * check for null and range before touching the array; write methods do no checks, so a bad index
 * surfaces as ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.shaded.media.image.system.ByteConverter;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentOutOfRangeException;

public class ByteConverter2 {
    public static void writeInt(int value, byte[] dst, int index) {
        // For 0x12345678 this writes 0x12, 0x34, 0x56, 0x78.
        dst[index] = (byte) ((value >> 24) & 0xff);
        dst[index + 1] = (byte) ((value >> 16) & 0xff);
        dst[index + 2] = (byte) ((value >> 8) & 0xff);
        dst[index + 3] = (byte) (value & 0xff);
    }

    public static void writeLong(long value, byte[] dst, int index) {
        // Only the low 32 bits of value are stored, in the same four-byte layout as writeInt; for
        // 0x100000002L the higher bits are dropped and 00 00 00 02 is written.
        dst[index] = (byte) (((value & 0xffffffffL) >> 24) & 0xff);
        dst[index + 1] = (byte) (((value & 0xffffffffL) >> 16) & 0xff);
        dst[index + 2] = (byte) (((value & 0xffffffffL) >> 8) & 0xff);
        dst[index + 3] = (byte) ((value & 0xffffffffL) & 0xff);
    }

    public static void writeFloat(float value, byte[] dst, int index) {
        byte[] bytes = ByteConverter.getBytesSingle(value);
        dst[index] = bytes[3];
        dst[index + 1] = bytes[2];
        dst[index + 2] = bytes[1];
        dst[index + 3] = bytes[0];
    }

    public static void writeDouble(double value, byte[] dst, int index) {
        byte[] bytes = ByteConverter.getBytesDouble(value);
        dst[index + 0] = bytes[7];
        dst[index + 1] = bytes[6];
        dst[index + 2] = bytes[5];
        dst[index + 3] = bytes[4];
        dst[index + 4] = bytes[3];
        dst[index + 5] = bytes[2];
        dst[index + 6] = bytes[1];
        dst[index + 7] = bytes[0];
    }

    public static void writeShort(short value, byte[] dst, int index) {
        dst[index] = (byte) (value >> 8);
        dst[index + 1] = (byte) value;
    }

    public static void writeUnsignedShort(int value, byte[] dst, int index) {
        // Masking keeps only the low 16 bits, so 0x12345 writes 0x23 and then 0x45.
        dst[index] = (byte) ((value & 0x0000ffff) >> 8);
        dst[index + 1] = (byte) (value & 0x0000ffff);
    }

    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Four bytes must be available from index, so index 0 in a three-byte array is rejected.
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Each byte is masked with 0xff before shifting so that a negative byte such as 0x80 does
        // not sign-extend into the higher bits of the result.
        int res = ((bytes[index] & 0xff) << 24) | (((bytes[index + 1]) & 0xff) << 16)
                | (((bytes[index + 2]) & 0xff) << 8) | (bytes[index + 3] & 0xff);
        return res;
    }

    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] tmp = new byte[4];
        // The bytes are reversed into tmp because ByteConverter.toSingle receives them in the
        // opposite order from the big-endian layout stored in bytes.
        tmp[0] = bytes[index + 3];
        tmp[1] = bytes[index + 2];
        tmp[2] = bytes[index + 1];
        tmp[3] = bytes[index + 0];

        float result = ByteConverter.toSingle(tmp, 0);
        return result;
    }

    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] tmp = new byte[8];
        tmp[0] = bytes[index + 7];
        tmp[1] = bytes[index + 6];
        tmp[2] = bytes[index + 5];
        tmp[3] = bytes[index + 4];
        tmp[4] = bytes[index + 3];
        tmp[5] = bytes[index + 2];
        tmp[6] = bytes[index + 1];
        tmp[7] = bytes[index + 0];

        double result = ByteConverter.toDouble(tmp, 0);
        return result;
    }

    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // The 16-bit result is signed: bytes 0xFF 0xFE read as -2.
        short res = (short) (((bytes[index] & 0xff) << 8) | (bytes[index + 1] & 0xff));
        return res;
    }

}
