/*
 * Static helpers that write and read big-endian integers in byte arrays, most significant byte
 * first, starting at a given offset. The write methods do no argument checks. readInt rejects a
 * null array and any index that leaves fewer than four bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

public class ByteConverter2 {
    /**
     * Example: 0x12345678 written at index 0 gives the bytes 0x12, 0x34, 0x56, 0x78, so the caller
     * must leave four free slots from index.
     */
    public static void writeInt(final int value, final byte[] buffer, final int index) {
        buffer[index] = (byte)(value >> 24 & 0xFF);
        buffer[index + 1] = (byte)(value >> 16 & 0xFF);
        buffer[index + 2] = (byte)(value >> 8 & 0xFF);
        buffer[index + 3] = (byte)(value & 0xFF);
    }
    
    public static void writeLong(final long value, final byte[] buffer, final int index) {
        buffer[index] = (byte)((value & 0xFFFFFFFFL) >> 24 & 0xFFL);
        buffer[index + 1] = (byte)((value & 0xFFFFFFFFL) >> 16 & 0xFFL);
        buffer[index + 2] = (byte)((value & 0xFFFFFFFFL) >> 8 & 0xFFL);
        buffer[index + 3] = (byte)(value & 0xFFFFFFFFL);
    }
    
    public static void writeShort(final int value, final byte[] buffer, final int index) {
        buffer[index] = (byte)((value & 0xFFFF) >> 8);
        buffer[index + 1] = (byte)(value & 0xFFFF);
    }
    
    public static int readInt(final byte[] bytes, final int index) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3("bytes");
        }
        if (index < 0 || index + 4 > bytes.length) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
        // Each byte is masked with 0xFF before shifting, so a negative byte such as 0x80 adds only
        // its eight bits and not sign-extended ones.
        return (bytes[index] & 0xFF) << 24 | (bytes[index + 1] & 0xFF) << 16 | (bytes[index + 2] & 0xFF) << 8 | (bytes[index + 3] & 0xFF);
    }
}
