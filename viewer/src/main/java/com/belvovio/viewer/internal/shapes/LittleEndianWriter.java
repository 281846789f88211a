/*
 * Writes 2-, 4- or 8-byte integers into a byte array at a given offset, in little-endian order.
 */
package com.belvovio.viewer.internal.shapes;

final class LittleEndianWriter {

    public static void writeLong(byte[] destination, int idx, long data) {
        writeLE(destination, idx, 8, data);
    }

    public static void writeInt(byte[] destination, int idx, int data) {
        writeLE(destination, idx, 4, data);
    }

    public static void writeShort(byte[] destination, int idx, short data) {
        writeLE(destination, idx, 2, data);
    }

    // Writes the lowest 'length' bytes of data, least significant byte first.
    private static void writeLE(byte[] destination, int idx, int length, long data) {
        int i = idx;
        long data1 = data;

        // writeInt(dest, 2, 0x01020304) stores 04, 03, 02, 01 in indices 2 to 5; if idx plus
        // length exceeds the array size, an ArrayIndexOutOfBoundsException is thrown.
        for (; i < length + idx; i++) {
            destination[i] = (byte) (data1 & 0xFF);
            data1 >>= 8;
        }
    }
}
