package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.LookupTables;

/**
 * The bit converter and an utility class that could be used to convert values into bytes, and vice versa.
 */
public final class BitConverter2 {

    /**
     * Shifts the provided integer value left by nine bits.
     *
     * @param value Input value.
     * @return Shifted left value.
     */
    public static int shiftLeftNine(int value) {
        // Multiplies by 512, and bits shifted past bit 31 are lost. For example, 3 becomes 1536.
        return value << 9;
    }

    /**
     * Gets the bit from the passed value at specified index.
     *
     * @param value Input value.
     * @param index Index.
     * @return Bit value.
     */
    public static byte getBit(int value, int index) {
        // Shift binds tighter than &, so this tests value & (1 << index). Only the low five bits
        // of index count, so an index of 32 behaves like 0.
        return (byte) ((value & 1 << index) != 0 ? 1 : 0);
    }

    /**
     * Packs the provided bits to the byte.
     *
     * @param bits Input bits.
     * @return Packed byte produces from the bits array.
     */
    static byte[] packBits(boolean[] bits) {
        BitArray bitArray = new BitArray(bits);
        byte[] result = new byte[1];
        // Only one output byte is allocated.
        bitArray.copyTo(result, 0);
        return result;
    }

    /**
     * Packs the provided bits to the integer value.
     *
     * @param bits Input bits.
     * @return Packed integer value produced from the bits array.
     */
    public static int packInt(boolean[] bits) {
        BitArray bitArray = new BitArray(bits);
        int[] result = new int[1];
        bitArray.copyTo(result, 0);
        return result[0];
    }

    /**
     * Packs bit range as an integer value.
     *
     * @param bitArray Input bit array.
     * @param offset   Offset to start packing bits.
     * @param count    Number of bits.
     * @param flag     Not used.
     * @return The integer value produced from bit range.
     */
    public static int packBitRange(BitArray bitArray, int offset, int count, boolean flag) {
        // A range past the end of the array returns 0, which cannot be told apart from a packed
        // zero. Example: offset 4 and count 6 on an array of 8 bits gives 0.
        int end = offset + count;
        if (end > bitArray.size()) {
            return 0;
        }

        boolean[] bits = new boolean[count];
        for (int i = offset; i < end; i++) {
            // Copying re-bases the range, so bit offset becomes bit 0 of the packed value.
            bits[i - offset] = bitArray.get(i);
        }

        return packInt(bits);
    }

    /**
     * Packs bit range as an integer value.
     *
     * @param bitArray Input bit array.
     * @param offset   Offset to start packing bits.
     * @param count    Number of bits.
     * @return The integer value produced from bit range.
     */
    public static int packBitRange(BitArray bitArray, int offset, int count) {
        return packBitRange(bitArray, offset, count, false);
    }

    /**
     * Saturates input integer to byte.
     *
     * @param value Some input value
     * @return The saturated byte value.
     */
    public static byte saturateToByte(int value) {
        // Any value outside 0..255 has a bit inside 0xFFFFFF00. For such values, the sign of
        // -value selects the result: 300 gives 0xFF (read as 255), and -5 gives 0.
        if ((value & -0x100) != 0)
            return ((byte) ((-value) >> 31));

        return (byte) value;
    }

    /***
     * Saturates input integer to n-bits value.
     * @param value Some input integer value.
     * @param bitsCnt  The number of bits of the result value.
     * @return The saturated value.
     */
    public static long saturateToBits(int value, int bitsCnt) {
        // Same scheme with a limit of (1 << bitsCnt) - 1. With bitsCnt 10, 1500 gives 1023 and -3
        // gives 0. bitsCnt must stay below 32, because Java masks int shift counts to five bits.
        if (((value) & -(1 << bitsCnt)) != 0)
            return (0xffffffffL & ((((-(value)) >> 31) & ((1 << bitsCnt) - 1))));

        // The result is masked into a long so that it always reads as unsigned.
        return (0xffffffffL & value);
    }

    /**
     * Writes 4-byte integer value in big endian order.
     *
     * @param value      Input value.
     * @param byteArray  The byte array onto which the value should be written.
     * @param startIndex Index to start writing from.
     */
    public static void writeInt32BE(byte[] byteArray, int value, int startIndex) {
        // The byte cast keeps only the low 8 bits of each shifted value. For example, 0x12345678
        // is written as 12 34 56 78.
        byteArray[startIndex] = (byte) ((value >>> 24) & 0xFF);
        byteArray[startIndex + 1] = (byte) (value >> 16);
        byteArray[startIndex + 2] = (byte) (value >> 8);
        byteArray[startIndex + 3] = (byte) value;
    }

    /**
     * Writes 4-byte integer value in big endian order.
     *
     * @param value     Input value.
     * @param byteArray The byte array onto which the value should be written.
     */
    public static void writeInt32BE(byte[] byteArray, int value) {
        writeInt32BE(byteArray, value, 0);
    }

    /**
     * Copies 4-bytes from a source array to the destination array.
     *
     * @param destinationArray Destination byte array.
     * @param sourceArray      Source byte array.
     * @param destinationIndex Destination index.
     * @param sourceIndex      Source index.
     */
    public static void copyInt32(byte[] destinationArray, byte[] sourceArray, int destinationIndex, int sourceIndex) {
        System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, 4);
    }

    /**
     * Copies 4-bytes from ByteStream to ByteStream with indexes handling.
     *
     * @param destination Destination byte collection.
     * @param source      Source byte collection.
     * @param destIdx     Destination index.
     * @param srcIdx      Source index.
     */
    public static void copyInt32(ByteCollection destination, ByteCollection source, int destIdx, int srcIdx) {
        // Copies byte by byte in ascending order. The destination range must hold four bytes from
        // destIdx.
        destination.set(destIdx, source.get(srcIdx));
        destination.set(destIdx + 1, source.get(srcIdx + 1));
        destination.set(destIdx + 2, source.get(srcIdx + 2));
        destination.set(destIdx + 3, source.get(srcIdx + 3));
    }

    /**
     * Copies 4-bytes from a source array to the destination array.
     *
     * @param destinationArray Destination byte array.
     * @param sourceArray      Source byte array.
     * @param destinationIndex Destination index.
     */
    public static void copyInt32(byte[] destinationArray, byte[] sourceArray, int destinationIndex) {
        System.arraycopy(sourceArray, 0, destinationArray, destinationIndex, 4);
    }

    /**
     * Writes the 4-bytes integer value in little endian manner onto the provided byte array and the index in this array.
     *
     * @param buffer The buffer.
     * @param value  The input value.
     * @param index  The index.
     */
    public static void writeInt32LE(ByteCollection buffer, int value, int index) {
        // The low byte goes to index and the high byte to index + 3. For example, 0x12345678 is
        // written as 78 56 34 12.
        buffer.set(index + 3, (byte) (value >> 24));
        buffer.set(index + 2, (byte) (value >> 16));
        buffer.set(index + 1, (byte) (value >> 8));
        buffer.set(index, (byte) value);
    }

    /**
     * Writes 4-byte integer value in big endian order.
     *
     * @param buffer Output buffer where to write value to.
     * @param value  Input value.
     * @param index      Index to start writing from.
     */
    public static void writeInt32BE(ByteCollection buffer, int value, int index) {
        buffer.set(index, (byte) (value >> 24));
        buffer.set(index + 1, (byte) (value >> 16));
        buffer.set(index + 2, (byte) (value >> 8));
        buffer.set(index + 3, (byte) value);
    }

    /**
     * Copies 4-bytes from a source array to the destination array.
     *
     * @param destinationArray Destination byte array.
     * @param sourceArray      Source byte array.
     */
    public static void copyInt32(byte[] destinationArray, byte[] sourceArray) {
        copyInt32(destinationArray, sourceArray, 0, 0);
    }

    /**
     * Writes 4-byte integer value in little endian order.
     *
     * @param byteArray   Output buffer where to write value to.
     * @param value  Input value.
     * @param startIndex Index to start writing from.
     */
    public static void writeInt32LE(byte[] byteArray, int value, int startIndex) {
        byteArray[startIndex + 3] = (byte) (value >> 24);
        byteArray[startIndex + 2] = (byte) (value >> 16);
        byteArray[startIndex + 1] = (byte) (value >> 8);
        byteArray[startIndex] = (byte) value;
    }

    /**
     * Writes 4-byte integer value in little endian order.
     *
     * @param byteArray   Output buffer where to write value to.
     * @param value  Input value.
     */
    public static void writeInt32LE(byte[] byteArray, int value) {
        writeInt32LE(byteArray, value, 0);
    }

    /**
     * Writes 8-byte long integer value in big endian format.
     *
     * @param value  Input value.
     * @param byteArray   Output buffer where to write value to.
     * @param startIndex Index in output buffer where to start writing value.
     */
    public static void writeInt64BE(byte[] byteArray, long value, int startIndex) {
        byteArray[startIndex] = (byte) (value >> 56);
        byteArray[startIndex + 1] = (byte) (value >> 48);
        byteArray[startIndex + 2] = (byte) (value >> 40);
        byteArray[startIndex + 3] = (byte) (value >> 32);
        byteArray[startIndex + 4] = (byte) (value >> 24);
        byteArray[startIndex + 5] = (byte) (value >> 16);
        byteArray[startIndex + 6] = (byte) (value >> 8);
        byteArray[startIndex + 7] = (byte) value;
    }

    /**
     * Writes 8-byte long integer value in big endian format.
     *
     * @param value  Input value.
     * @param byteArray   Output buffer where to write value to.
     */
    public static void writeInt64BE(byte[] byteArray, long value) {
        writeInt64BE(byteArray, value, 0);
    }

    /**
     * Packs big-endian 4-byte integer to bytes array.
     *
     * @param value Input value.
     * @return The bytes array.
     */
    public static byte[] toBigEndianBytes(int value) {
        byte[] byteArray = new byte[4];
        writeInt32BE(byteArray, value);
        return byteArray;
    }

    /**
     * Packs little-endian 4-byte integer to bytes array.
     *
     * @param value Input value.
     * @return The bytes array.
     */
    public static byte[] toLittleEndianBytes(int value) {
        byte[] byteArray = new byte[4];
        writeInt32LE(byteArray, value);
        return byteArray;
    }

    /**
     * Composes 4-bytes value in big endian order from byte components.
     *
     * @param firstByte  First (most significant byte).
     * @param secondByte Second (more significant byte).
     * @param thirdByte  Third (less significant byte).
     * @param fourthByte Fourth (less significant byte).
     * @return The number composed of sequent bytes.
     */
    public static int composeInt32BE(int firstByte, int secondByte, int thirdByte, int fourthByte) {
        // Arguments must lie in 0..255. A sign-extended byte such as -1 would set every higher bit
        // through the OR. For example, (0x12, 0x34, 0x56, 0x78) gives 0x12345678.
        return firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte;
    }

    /**
     * Reads 2-byte unsigned integer value in big endian order.
     *
     * @param byteArray The input buffer.
     * @param index The index to start reading value from byte array.
     * @return Integer value read.
     */
    public static int readUInt16BE(byte[] byteArray, int index) {
        // Masking with & 0xFF undoes the sign extension of Java bytes. For example, {0x01, 0xFF}
        // gives 0x01FF = 511.
        return (byteArray[index] & 0xFF) << 8 | (byteArray[index + 1] & 0xFF);
    }

    /**
     * Reads 2-byte unsigned integer value in big endian order.
     *
     * @param byteArray The input buffer.
     * @return Integer value read.
     */
    public static int readUInt16BE(byte[] byteArray) {
        return readUInt16BE(byteArray, 0);
    }

    /**
     * Reads 3-byte unsigned integer value in big endian order.
     *
     * @param byteArray  The input buffer.
     * @param startIndex The index to start reading value from byte array.
     * @return Integer value read.
     */
    public static int readUInt24BE(byte[] byteArray, int startIndex) {
        return (byteArray[startIndex] & 0xFF) << 16 | (byteArray[startIndex + 1] & 0xFF) << 8 | (byteArray[startIndex + 2] & 0xFF);
    }

    /**
     * Reads 3-byte unsigned integer value in big endian order.
     *
     * @param byteArray  The input buffer.
     * @return Integer value read.
     */
    public static int readUInt24BE(byte[] byteArray) {
        return readUInt24BE(byteArray, 0);
    }

    /**
     * Reads 4-byte signed integer value in big endian order.
     *
     * @param byteArray  The input buffer.
     * @param startIndex The index to start reading value from byte array.
     * @return Integer value read.
     */
    public static int readInt32BE(byte[] byteArray, int startIndex) {
        // The result is signed: a first byte of 0x80 or more gives a negative int.
        return (byteArray[startIndex] & 0xFF) << 24 | (byteArray[startIndex + 1] & 0xFF) << 16 | (byteArray[startIndex + 2] & 0xFF) << 8 | (byteArray[startIndex + 3] & 0xFF);
    }

    /**
     * Reads 4-byte signed integer value in big endian order.
     *
     * @param byteArray  The input buffer.
     * @return Integer value read.
     */
    public static int readInt32BE(byte[] byteArray) {
        return readInt32BE(byteArray, 0);
    }

    /**
     * Reads 8-byte long integer value from byte array in big endian manner.
     *
     * @param byteArray The input buffer.
     * @param startIndex The index to read value from byte array.
     * @return Long integer value.
     */
    public static long readInt64BE(byte[] byteArray, int startIndex) {
        // The & 0xFFL mask widens each byte to long before the shift. With an int, a shift of 56
        // would act as 24.
        return (byteArray[startIndex] & 0xFFL) << 56 | (byteArray[startIndex + 1] & 0xFFL) << 48 | (byteArray[startIndex + 2] & 0xFFL) << 40 | (byteArray[startIndex + 3] & 0xFFL) << 32
                | (byteArray[startIndex + 4] & 0xFFL) << 24 | (byteArray[startIndex + 5] & 0xFFL) << 16 | (byteArray[startIndex + 6] & 0xFFL) << 8 | (byteArray[startIndex + 7] & 0xFFL);
    }

    /**
     * Reads 8-byte long integer value from byte array in big endian manner.
     *
     * @param byteArray The input buffer.
     * @return Long integer value.
     */
    public static long readInt64BE(byte[] byteArray) {
        // Repeats the offset overload at index 0, so any change must be made to both.
        return (byteArray[0] & 0xFFL) << 56 | (byteArray[1] & 0xFFL) << 48 | (byteArray[2] & 0xFFL) << 40 | (byteArray[3] & 0xFFL) << 32
                | (byteArray[4] & 0xFFL) << 24 | (byteArray[5] & 0xFFL) << 16 | (byteArray[6] & 0xFFL) << 8 | (byteArray[7] & 0xFFL);
    }

    /**
     * Reverses the integer value from big to little endian or vice versa.
     *
     * @param value Integer value.
     * @return The reversed integer value.
     */
    public static int reverseInt32(int value) {
        // The long mask on the top byte stops it from sign-extending before the >> 24. The final
        // cast drops the upper 32 bits. For example, 0x12345678 becomes 0x78563412.
        return (int) (((value & 0xFF) << 24)
                | ((value & 0xFF00) << 8)
                | ((value & 0xFF0000) >> 8)
                | ((value & 0xFF000000L) >> 24));
    }

    /**
     * Reads 2-byte unsigned integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Integer value read.
     */
    public static int readUInt16LE(byte[] buffer, int startIndex) {
        return (buffer[startIndex + 1] & 0xFF) << 8 | (buffer[startIndex] & 0xFF);
    }

    /**
     * Reads 2-byte unsigned integer value in little endian order.
     *
     * @param buffer Input buffer.
     * @return Integer value read.
     */
    public static int readUInt16LE(byte[] buffer) {
        return readUInt16LE(buffer, 0);
    }

    /**
     * Reads 3-byte unsigned integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Integer value read.
     */
    public static int readUInt24LE(byte[] buffer, int startIndex) {
        return (buffer[startIndex + 2] & 0xFF) << 16 | (buffer[startIndex + 1] & 0xFF) << 8 | (buffer[startIndex] & 0xFF);
    }

    /**
     * Reads 3-byte unsigned integer value in little endian order.
     *
     * @param buffer Input buffer.
     * @return Integer value read.
     */
    public static int readUInt24LE(byte[] buffer) {
        return readUInt24LE(buffer, 0);
    }

    /**
     * Reads 4-byte signed integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Integer value read.
     */
    public static int readInt32LE(ByteCollection buffer, int startIndex) {
        // Same layout as the byte[] overload, read through ByteCollection.get.
        return (buffer.get(startIndex + 3) & 0xFF) << 24 | (buffer.get(startIndex + 2) & 0xFF) << 16 | (buffer.get(startIndex + 1) & 0xFF) << 8 | (buffer.get(startIndex) & 0xFF);
    }

    /**
     * Reads 4-byte signed integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Integer value read.
     */
    public static int readInt32LE(byte[] buffer, int startIndex) {
        // The result is signed: a last byte of 0x80 or more gives a negative int.
        return (buffer[startIndex + 3] & 0xFF) << 24 | (buffer[startIndex + 2] & 0xFF) << 16 | (buffer[startIndex + 1] & 0xFF) << 8 | (buffer[startIndex] & 0xFF);
    }

    /**
     * Reads 4-byte signed integer value in little endian order.
     *
     * @param buffer Input buffer.
     * @return Integer value read.
     */
    public static int readInt32LE(byte[] buffer) {
        return readInt32LE(buffer, 0);
    }

    /**
     * Reads 8-byte long integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Long integer value read.
     */
    public static long readInt64LE(byte[] buffer, int startIndex) {
        return ((buffer[startIndex + 7] & 0xFFL) << 56 | (buffer[startIndex + 6] & 0xFFL) << 48 | (buffer[startIndex + 5] & 0xFFL) << 40 | (buffer[startIndex + 4] & 0xFFL) << 32 |
                (buffer[startIndex + 3] & 0xFFL) << 24 | (buffer[startIndex + 2] & 0xFFL) << 16 | (buffer[startIndex + 1] & 0xFFL) << 8 | (buffer[startIndex] & 0xFFL));
    }

    /**
     * Reads 8-byte long integer value in little endian order.
     *
     * @param buffer Input buffer.
     * @return Long integer value read.
     */
    public static long readInt64LE(byte[] buffer) {
        return readInt64LE(buffer, 0);
    }

    /**
     * Reads 1-byte unsigned integer value in little endian order.
     *
     * @param buffer     Input buffer.
     * @param startIndex Index to start reading value from the buffer.
     * @return Integer value read.
     */
    public static int readUInt8(byte[] buffer, int startIndex) {
        return (buffer[startIndex] & 0xFF);
    }

    /**
     * Reads 1-byte unsigned integer value in little endian order.
     *
     * @param buffer Input buffer.
     * @return Integer value read.
     */
    public static int readUInt8(byte[] buffer) {
        return readUInt8(buffer, 0);
    }

    /**
     * Multiplies provided value by 0x1010101 as a way to replicate this value 4 times.
     *
     * @param value The 8-bit input value.
     * @return Multiplied value.
     */
    public static int replicateByte(int value) {
        // Copies one byte into all four byte lanes: 0xAB becomes 0xABABABAB, a negative int. The
        // value must lie in 0..255, or the lanes overlap.
        return value * 0x1010101;
    }

    /**
     * Direct value lookup. Can be used when the value of some array index needs to
     * be translated to a some other state of value.
     *
     * @param direct When true, the table is read at the mirrored index (255 minus the value).
     * @param value  The value to be looked up for the representing index.
     * @return Translated value.
     */
    public static int lookupByteEntry(boolean direct, byte value) {
        if (!direct) {
            // Masking with & 0xFF maps a signed byte to a 0..255 index, so the table needs at
            // least 256 entries.
            return (int) LookupTables.byteTable[value & 0xFF];
        }

        // The mirrored index 255 - v also stays within 0..255.
        return (int) LookupTables.byteTable[255 - (value & 0xFF)];
    }

    /**
     * Static utilities only; the class is never instantiated.
     */
    private BitConverter2() {
    }
}
