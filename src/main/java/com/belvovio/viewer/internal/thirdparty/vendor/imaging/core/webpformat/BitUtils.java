/*
 * Static bit and byte helpers for the WebP writer. They cover single-bit reads, packing booleans
 * into one byte, saturating an int to a byte, big- and little-endian int-to-byte conversion, byte
 * reversal and replication, and lookups in a shared value table.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.collections.BitArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.Vp8Tables;

public final class BitUtils {

    public static int shiftLeft9(int value) {
        return value << 9;
    }

    public static byte getBit(int value, int bitNumber) {
        // Returns 1 when the bit is set, else 0. Value 5 with bitNumber 2 gives 1, and with
        // bitNumber 1 gives 0.
        return (byte)((value & (1 << bitNumber)) != 0 ? 1 : 0);
    }

    public static byte[] packBits(boolean[] bits) {
        final BitArray bitWriter = new BitArray(bits);
        // Only one byte is produced, so at most the first eight booleans take effect.
        final byte[] bytes = new byte[1];
        bitWriter.copyTo(bytes, 0);
        return bytes;
    }

    public static byte toSignedByte(int value) {
        if ((value & 0xFFFFFF00) != 0) {
            // Saturates out-of-range input. For -5, -(-5) >> 31 is 0, giving 0. For 300, -300 >>
            // 31 is -1, giving 0xFF, which is 255 unsigned. In-range values pass through.
            return (byte)(-value >> 31);
        }
        else {
            return (byte)value;
        }
    }

    public static void writeIntBigEndian(byte[] buffer, int value, int offset) {
        buffer[offset] = (byte)(value >> 24);
        buffer[offset + 1] = (byte)(value >> 16);
        buffer[offset + 2] = (byte)(value >> 8);
        buffer[offset + 3] = (byte)value;
    }

    public static void writeIntBigEndian(byte[] buffer, int value) {
        writeIntBigEndian(buffer, value, 0);
    }

    public static void copyFourBytes(byte[] array, byte[] buffer, int offset, int bufferOffset) {
        for (int i = 0; i < 4; ++i)
            array[offset + i] = buffer[bufferOffset + i];
    }

    public static void putIntLittleEndian(ByteBuffer2 buffer, int value, int offset) {
        // Writes offset..offset+3 with the low byte at offset, so 0x11223344 lands as 44 33 22 11.
        buffer.set(offset + 3, (byte)(value >> 24));
        buffer.set(offset + 2, (byte)(value >> 16));
        buffer.set(offset + 1, (byte)(value >> 8));
        buffer.set(offset, (byte)value);
    }

    public static void writeIntLittleEndian(byte[] buffer, int value) {
        buffer[3] = (byte)(value >> 24);
        buffer[2] = (byte)(value >> 16);
        buffer[1] = (byte)(value >> 8);
        buffer[0] = (byte)value;
    }

    public static byte[] intToBytesBigEndian(int value) {
        final byte[] bytes = new byte[4];
        writeIntBigEndian(bytes, value);
        return bytes;
    }

    public static byte[] intToBytesLittleEndian(int value) {
        final byte[] bytes = new byte[4];
        writeIntLittleEndian(bytes, value);
        return bytes;
    }

    public static int reverseBytes(int value) {
        // Swaps byte order, so 0x11223344 becomes 0x44332211. The top byte is masked as a long so
        // that its shift does not carry the sign bit down.
        return (int)((value & 0xFF) << 24 |
                (value & 0xFF00) << 8 |
                (value & 0xFF0000) >> 8 |
                (value & 0xFF000000L & 0xFFFFFFFFL) >> 24);
    }

    public static int replicateByte(int value) {
        // Copies the low byte into all four bytes for inputs 0..255, so 0xAB gives 0xABABABAB.
        return value * 0x01010101;
    }

    public static int lookupValue(boolean inverse, byte value) {
        // The inverse lookup reads the mirrored index 255 - v. For byte 0x10, index 16 becomes
        // 239.
        return (int)(!inverse ? Vp8Tables.valueTable[(value & 0xFF)] :
                Vp8Tables.valueTable[(0xFF - (value & 0xFF))]);
    }
}
