/*
 * Converts between ints and big-endian byte sequences held in caller-supplied arrays. The write
 * methods store the most significant byte first at offset, and readInt32 reassembles four such
 * bytes into an int. The writers do no checks, so a bad offset surfaces as Java's
 * ArrayIndexOutOfBoundsException, while readInt32 validates its arguments before reading.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.ported.graphics.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.graphics.system.exceptions.ArgumentOutOfRangeException2;

public class ByteConverter2 {

    public static void writeInt32(int value, byte[] destination, int offset) {
        destination[offset] = (byte) ((value >> 24) & 0xFF);
        destination[offset + 1] = (byte) ((value >> 16) & 0xFF);
        destination[offset + 2] = (byte) ((value >> 8) & 0xFF);
        destination[offset + 3] = (byte) value; // low byte is never shifted
    }

    public static void writeInt64(long value, byte[] destination, int offset) {
        destination[offset] = (byte) (int) (((value & 0xFFFFFFFFL) >> 24) & 0xFFL);
        destination[offset + 1] = (byte) (int) (((value & 0xFFFFFFFFL) >> 16) & 0xFFL);
        destination[offset + 2] = (byte) (int) (((value & 0xFFFFFFFFL) >> 8) & 0xFFL);
        destination[offset + 3] = (byte) (int) (value & 0xFFFFFFFFL); // low byte is never shifted
    }

    /**
     * Masking to 16 bits first means only the low two bytes of value are written: for 0x12345 the
     * bytes are 0x23 then 0x45.
     */
    public static void writeInt16(int value, byte[] destination, int offset) {
        destination[offset] = (byte) ((value & 0xFFFF) >> 8);
        destination[offset+1] = (byte) (value & 0xFFFF);
    }

    public static int readInt32(byte[] source, int offset) {
        if (source == null) {
            throw new ArgumentNullException3("bytes");
        }
        if (offset < 0 || offset + 4 > source.length) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked with 0xFF before shifting so a negative byte such as 0xFF adds
        // 0x000000FF instead of sign-extending to -1; the bytes 01 02 03 04 yield 0x01020304.
        return ((source[offset] & 0xFF) << 24)
                | ((source[offset + 1] & 0xFF) << 16)
                | ((source[offset + 2] & 0xFF) << 8)
                | ((source[offset + 3] & 0xFF));
    }
}
