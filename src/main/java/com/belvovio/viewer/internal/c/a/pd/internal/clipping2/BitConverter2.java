/*
 * Static helpers that carry unsigned values through the signed Java types used by BinaryReader and
 * BinaryWriter, count set bits, set or clear bit masks and build little-endian byte arrays. Reads
 * widen the signed result and mask it, so the caller gets a non-negative value, while writes
 * narrow by cast and keep only the low bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class BitConverter2 {
    /**
     * No instances; every member is static.
     */
    private BitConverter2() {
    }

    /**
     * Sets or clears every bit of value in descriptor, e.g. descriptor 0b0101 with value 0b0011
     * gives 0b0111 when set and 0b0100 when cleared.
     */
    public static int setBits(int descriptor, int value, boolean set) {
        if (set) {
            return descriptor | value;
        } else {
            return descriptor & ~value;
        }
    }

    /*unsigned*/
    public static int bitCount(long l) {
        // Adds neighbouring bit fields in widening steps (pairs, nibbles, bytes, 16 and 32 bits);
        // the masks drop the sign bits that >> shifts in, so negative input works too: 0xFFL gives
        // 8 and -1L gives 64.
        l = (l & 0x5555555555555555L) + (l >> 1 & 0x5555555555555555L);
        l = (l & 0x3333333333333333L) + (l >> 2 & 0x3333333333333333L);
        l = (l & 0x0F0F0F0F0F0F0F0FL) + (l >> 4 & 0x0F0F0F0F0F0F0F0FL);
        l = (l & 0x00FF00FF00FF00FFL) + (l >> 8 & 0x00FF00FF00FF00FFL);
        l = (l & 0x0000FFFF0000FFFFL) + (l >> 16 & 0x0000FFFF0000FFFFL);
        return (int) ((l & 0xffffffffL) + (l >> 32 & 0xffffffffL));
    }

    /*unsigned*/
    public static long readUInt32(BinaryReader bi) {
        // Masking with 0xffffffffL turns a read of -1 into 4294967295.
        return bi.readInt32() & 0xffffffffL;
    }

    /*unsigned*/
    public static int readUInt16(BinaryReader bi) {
        return bi.readInt16() & 0xFFFF;
    }

    public static short readByte(BinaryReader bi) {
        // The result is always 0..255, so byte 0xFF reads as 255 rather than -1.
        return (short) (bi.readByte() & 0xFF & 0xFF);
    }

    /*unsigned */
    public static void writeUInt32(BinaryWriter bw, long val) {
        // Only the low 32 bits of val are written; higher bits are dropped by the cast.
        bw.writeInt32((int) val);
    }

    public static void writeUInt16(BinaryWriter bw, int val) {
        bw.writeInt16((short) val);
    }

    public static void writeByte(BinaryWriter bw, short val) {
        bw.writeByte((byte) val);
    }

    public static byte[] uint32ToBytes(long val) {
        // Least significant byte first, so 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; bits above
        // 32 are ignored.
        return new byte[]{(byte) (val & 0xffffffffL & 0xFFL),
                (byte) ((val & 0xffffffffL) >> 8 & 0xFFL),
                (byte) ((val & 0xffffffffL) >> 16 & 0xFFL),
                (byte) ((val & 0xffffffffL) >> 24 & 0xFFL)};
    }

    public static byte[] int16ToBytes(short val) {
        return new byte[]{(byte) (val & 0xFF),
                (byte) (val >> 8 & 0xFF)};
    }

    /**
     * Converts the value, truncated to an integer, to little-endian bytes.
     *
     * @param value Float value.
     * @return Four bytes of the truncated value.
     */
    public static byte[] floatToBytes(float value) {
        // The cast truncates toward zero, so 3.9f gives {3, 0, 0, 0} and -1.5f gives -1, which is
        // four 0xFF bytes.
        long i = (long) value;
        return uint32ToBytes(i);
    }

    public static final class Endianness extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        public static final int LittleEndian = 1;
        public static final int BigEndian = 2;


        static {
            register(new EnumBuilder(Endianness.class, Integer.class) {
                {
                    // These names and values must match the int constants above.
                    addConstant("LittleEndian", 1L);
                    addConstant("BigEndian", 2L);
                }
            });
        }


        private Endianness() {
        }
    }


}
