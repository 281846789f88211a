/*
 * Packs int and double values into byte arrays and reads int and long values back, in either byte
 * order. The offsets taken by the public methods are bit offsets, not byte indexes: they go
 * straight to readBits and writeBits, which divide by 8 to find the first byte. Aligned offsets
 * work for both byte orders. An offset that is not a multiple of 8 is handled only for big-endian
 * and throws NotSupportedException2 for little-endian. toArray builds a fresh 4- or 8-byte buffer
 * and fills it from bit 0.
 */
package com.belvovio.viewer.internal.accessor;

import com.belvovio.viewer.internal.conversion.values.types.core.model.NotSupportedException2;

/**
 * Reads and writes integers in byte arrays at bit offsets.
 */
@Deprecated
public final class BitConverter2 {
    private static final String[] zeros =
            { "", "0", "00", "000", "0000", "00000", "000000", "0000000",
                    "00000000", "000000000", "0000000000", "0000 0000000",
                    "000000000000", "0000000000000", "00000000000000",
                    "00000000000000", "0000000000000000" };

    /**
     * offset is in bits: getInt(buf, 16, false) reads buf[2] through buf[5], with buf[2] as the
     * most significant byte.
     */
    public static int getInt(byte[] array, int offset, boolean littleEndian) {
        return (int) readBits(array, offset, 4, littleEndian);
    }

    public static long getLong(byte[] array, int offset, boolean littleEndian) {
        return readBits(array, offset, 8, littleEndian);
    }

    /**
     * index is a bit offset, like offset in the read methods. The return value is the count of
     * bytes written, 4.
     */
    public static int setInt(int value, byte[] array, int index,
            boolean littleEndian) {
        return writeBits(value, array, index, 4, littleEndian);
    }

    /**
     * The bit pattern from Double.doubleToLongBits is written as an 8-byte integer, so the method
     * returns 8.
     */
    public static int setDouble(double value, byte[] array, int offset,
            boolean littleEndian) {
        return writeBits(Double.doubleToLongBits(value), array, offset, 8, littleEndian);
    }

    public static byte[] toArray(int value, boolean littleEndian) {
        byte[] buf = new byte[4];
        setInt(value, buf, 0, littleEndian);
        return buf;
    }

    public static byte[] toArray(double value, boolean littleEndian) {
        byte[] buf = new byte[8];
        setDouble(value, buf, 0, littleEndian);
        return buf;
    }

    /**
     * Reads an integer of {@code bitLength} bytes starting at bit offset {@code bitIndex}.
     */
    private static long readBits(byte[] buf, int bitIndex, int bitLength,
            boolean littleEndian) {
        long ret = 0;
        int byteIndex;
        if (littleEndian) {
            if (bitIndex % 8 == 0) {
                byteIndex = bitIndex / 8;
                // In little-endian order the last byte is the most significant, so the loop walks
                // backwards; bytes 01 02 03 04 give 0x04030201.
                for (int i = bitLength - 1; i >= 0; i--) {
                    ret <<= 8;
                    // Masking with 0xff drops the sign extension of a negative byte before it is
                    // OR-ed into ret.
                    ret |= (int) buf[byteIndex + i] & 0xff;
                }
                return ret;
            }
            // unaligned little-endian reads are not supported
            throw new NotSupportedException2();
        } else {
            if (bitIndex % 8 == 0) {
                byteIndex = bitIndex / 8;
                for (int i = 0; i < bitLength; i++) {
                    ret <<= 8;
                    ret |= (int) buf[byteIndex + i] & 0xff;
                }
                return ret;
            }
            // For an unaligned big-endian read, each result byte takes the low 8-move bits of one
            // buffer byte as its high part and the top move bits of the next byte as its low part,
            // so bitLength + 1 buffer bytes are read. With move 4, bytes 0xAB and 0xCD yield 0xBC.
            int move = bitIndex % 8;
            int rrshift = 8 - move;
            byteIndex = bitIndex / 8;
            for (int i = 0; i < bitLength; i++) {
                ret <<= 8;
                ret |= (byte) (buf[byteIndex + i] << move)
                /* high bits from this byte */
                        & 0xff;
                ret |= (byte) ((buf[byteIndex + i + 1] & 0xff) >> rrshift)
                /* low bits from the next byte */
                        & 0xff;
            }
        }
        return ret;
    }

    private static int writeBits(long value, byte[] buffer, int bitIndex,
            int bitLength, boolean littleEndian) {
        int i;
        int byteIndex = bitIndex / 8;
        byte rrshift;
        byte ll;
        byte right;

        if (littleEndian) {
            if (bitIndex % 8 != 0)
                throw new NotSupportedException2();
            // Writes the least significant byte first, shifting value right 8 bits after each
            // byte.
            for (i = 0; i < bitLength; i++) {
                buffer[byteIndex + i] = (byte) (value & 0xff);
                value >>>= 8;
            }
        } else {
            if (bitIndex % 8 == 0) {
                // Fills from the last byte back, so the low byte lands at the highest index.
                for (i = bitLength - 1; i >= 0; i--) {
                    buffer[byteIndex + i] = (byte) (value & 0xff);
                    value >>>= 8;
                }
            } else {
                int move = bitIndex % 8;
                int lshift = 8 - move;
                // With move 3, lshift is 5, lmask is 0xE0 and keeps the top 3 bits of the current
                // byte, and rrshift is 0x1F and keeps the low 5 bits of the following byte.
                byte lmask = (byte) (255 << lshift);
                rrshift = (byte) (0xff >>> move);
                // The last-to-first order matters. The byte written as current in one step is read
                // again as next in the following step: rrshift keeps the low bits set by the
                // earlier step, and its top bits receive the low move bits of the next value byte.
                // In total, bitLength + 1 bytes are touched.
                for (i = bitLength - 1; i >= 0; i--, value >>>= 8) {
                    byte next = buffer[byteIndex + i + 1];
                    byte prev = buffer[byteIndex + i];

                    byte shiftThis = (byte) (value & 0xff);
                    ll = (byte) (next & rrshift);
                    right = (byte) (prev & lmask);
                    byte shiftNext = (byte) (ll | shiftThis << lshift);
                    byte shiftCurrent = (byte) (right | (shiftThis & 0xff) >> move);

                    buffer[byteIndex + i + 1] = shiftNext;
                    buffer[byteIndex + i] = shiftCurrent;
                }
            }
        }
        // Returns the byte count passed in, which is 4 or 8 for the public callers.
        return bitLength;
    }
}
