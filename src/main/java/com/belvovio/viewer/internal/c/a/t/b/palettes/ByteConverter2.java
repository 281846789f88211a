/*
 * Reads and writes primitive values at an offset in a byte array in big-endian order, with the
 * most significant byte first. The write methods do no checks beyond the array access itself. Each
 * read method rejects a null array, or an index whose value would run past the end, with its own
 * exceptions. Float and double values go through ByteConverter, and their bytes are reversed on
 * the way out and again on the way in, so writeFloat/readFloat and writeDouble/readDouble are
 * matching pairs.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.imaging.runtime.lib.system.ByteConverter;

public class ByteConverter2
{
    /**
     * Example: 0x12345678 is stored as the bytes 12 34 56 78 at offset through offset + 3.
     */
    public static void writeInt(int dword, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)((dword >> 24) & 0xFF);
        bytes[offset + 1] = (byte)((dword >> 16) & 0xFF);
        bytes[offset + 2] = (byte)((dword >> 8) & 0xFF);
        bytes[offset + 3] = (byte)(dword & 0xFF);
    }

    /**
     * Only the low 32 bits of qword are stored, as four bytes in the same order as writeInt.
     * Tracing 0x100000002L, the shifted values 0x100, 0x10000 and 0x1000000 each mask to 0, so the
     * bytes written are 00 00 00 02.
     */
    public static void writeLong(long qword, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)((qword >> 24) & 0xFFL & 0x00000000FFFFFFFFL);
        bytes[offset + 1] = (byte)((qword >> 16) & 0xFFL & 0x00000000FFFFFFFFL);
        bytes[offset + 2] = (byte)((qword >> 8) & 0xFFL & 0x00000000FFFFFFFFL);
        bytes[offset + 3] = (byte)(qword & 0xFFL);
    }

    public static void writeFloat(float floatVal, byte[] bytes, int offset)
    {
        // The four bytes from getBytesSingle are stored in reverse order. readFloat reverses them
        // again before decoding, so a value round-trips unchanged.
        byte []floatBytes = ByteConverter.getBytesSingle(floatVal);
        bytes[offset] = floatBytes[3];
        bytes[offset + 1] = floatBytes[2];
        bytes[offset + 2] = floatBytes[1];
        bytes[offset + 3] = floatBytes[0];
    }

    public static void writeDouble(double doubleVal, byte[] bytes, int offset)
    {
        // All eight bytes from getBytesDouble are stored in reverse order, mirroring the reversal
        // in readDouble.
        byte []doubleBytes = ByteConverter.getBytesDouble(doubleVal);
        bytes[offset + 7] = doubleBytes[0];
        bytes[offset + 6] = doubleBytes[1];
        bytes[offset + 5] = doubleBytes[2];
        bytes[offset + 4] = doubleBytes[3];
        bytes[offset + 3] = doubleBytes[4];
        bytes[offset + 2] = doubleBytes[5];
        bytes[offset + 1] = doubleBytes[6];
        bytes[offset + 0] = doubleBytes[7];
    }

    public static void writeShort(short sword, byte[] bytes, int offset)
    {
        bytes[offset] = (byte)(sword >> 8);
        bytes[offset + 1] = (byte)(sword);
    }

    public static void writeUnsignedShort(int uword, byte[] bytes, int offset)
    {
        // Masking to 16 bits before the shift means bits above 15 are dropped. For 0x1ABCD the
        // stored bytes are AB CD.
        bytes[offset] = (byte)((uword & 0xFFFF) >> 8);
        bytes[offset + 1] = (byte)(uword);
    }

    public static int readInt(byte[] bytes, int index)
    {
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        // Each byte is masked with 0xFF because Java bytes are signed. Without the mask, a byte
        // such as 0x80 would sign-extend and overwrite the higher bits of the result. The bytes 12
        // 34 56 78 give 0x12345678.
        if (index >= 0 && index + 4 <= bytes.length)
            return ((((int)bytes[index + 0]) & 0xFF) << 24) | 
                   ((((int)bytes[index + 1]) & 0xFF) << 16) | 
                   ((((int)bytes[index + 2]) & 0xFF) << 8) | 
                   (((int)bytes[index + 3]) & 0xFF);

        throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
    }

    public static float readFloat(byte[] bytes, int index)
    {
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        if (index >= 0 && index + 4 <= bytes.length)
        {
            byte []resultBytes = new byte[4];
            resultBytes[0] = bytes[index + 3];
            resultBytes[1] = bytes[index + 2];
            resultBytes[2] = bytes[index + 1];
            resultBytes[3] = bytes[index + 0];
            return ByteConverter.readSingle(resultBytes, 0);
        }

        throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
    }

    public static double readDouble(byte[] bytes, int index)
    {
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        if (index >= 0 && index + 8 <= bytes.length)
        {
            byte []resultBytes = new byte[8];
            resultBytes[0] = bytes[index + 7];
            resultBytes[1] = bytes[index + 6];
            resultBytes[2] = bytes[index + 5];
            resultBytes[3] = bytes[index + 4];
            resultBytes[4] = bytes[index + 3];
            resultBytes[5] = bytes[index + 2];
            resultBytes[6] = bytes[index + 1];
            resultBytes[7] = bytes[index + 0];
            return ByteConverter.readDouble(resultBytes, 0);
        }

        throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
    }

    public static short readShort(byte[] bytes, int index)
    {
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        // The two bytes are combined unsigned and then narrowed. For FF FE the combined value is
        // 0xFFFE, which becomes the short -2.
        if (index >= 0 && index + 2 <= bytes.length)
            return (short)((bytes[index] & 0xFF) << 8 | bytes[index + 1] & 0xFF);

        throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
    }
}
