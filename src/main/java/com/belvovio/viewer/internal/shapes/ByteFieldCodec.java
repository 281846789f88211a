package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

// ---------------------------------------------------------------------------
// ByteFieldCodec — utility methods for reading/writing fields with
// relative-mode bits.
// ---------------------------------------------------------------------------
class ByteFieldCodec
{
    // -----------------------------------------------------------------------
    // readLength14 — read a 14-bit length value, masking off the top 2 bits.
    // -----------------------------------------------------------------------
    static int readLength14(byte[] data, int index)
    {
        // The top two bits are dropped. For example, 0xC005 reads as 5.
        return (int) ((ByteConverter2.readUInt16(data, index) & 0xFFFF) & 0x3FFF);
    }

    // -----------------------------------------------------------------------
    // readOffset — read a 4-byte offset field. If the high bit (0x80)
    // of the type byte is NOT set, return the raw value. If set, apply
    // base correction: if raw + base > 1048575, subtract 1048576.
    // -----------------------------------------------------------------------
    static int readOffset(byte[] data, int index, int baseIndex, byte typeByte)
    {
        // With bit 0x80 clear, the value is absolute.
        if (((typeByte & 0xFF) & 0x80) == 0)
            return ByteConverter2.readInt32(data, index);
        int rawImg = ByteConverter2.readInt32(data, index);
        // Relative values wrap at 2^20. Example: raw 1048570 plus base 10 gives 1048580, which
        // becomes 4. Only one wrap is applied.
        if (rawImg + baseIndex > 1048575)
            return (rawImg + baseIndex) - 1048575 - 1;
        return rawImg + baseIndex;
    }

    // -----------------------------------------------------------------------
    // writeInt32Relative — write a 4-byte value (at `index`). When condA is
    // false and condB is true, value - base is stored instead; a negative
    // result keeps only its low 20 bits.
    // -----------------------------------------------------------------------
    static void writeInt32Relative(byte[] buffer, int index, int value,
                                   int base, boolean condA, boolean condB)
    {
        // Only when condA is false and condB is true is the value stored relative to base. A
        // non-negative difference is stored whole.
        if ((!condA) && (condB)) {
            int relative = value - base;
            byte[] encoded = ByteConverter2.toBytes(relative);
            // Example: value 5 and base 10 store -5 as the 20-bit 1048571. readOffset with base 10
            // then gives 1048581 - 1048576 = 5.
            if (relative < 0) {
                encoded[3] = 0;
                encoded[2] = (byte) (encoded[2] & 0x0F);
            }
            System.arraycopy(encoded, 0, (byte[]) buffer, index, 4);
        } else {
            System.arraycopy(ByteConverter2.toBytes(value), 0,
                    (byte[]) buffer, index, 4);
        }
    }

    // -----------------------------------------------------------------------
    // writeInt16Relative — write a 2-byte value using relative-mode encoding.
    // Same as above but for 2-byte fields; the top two bits of the second
    // byte are preserved.
    // -----------------------------------------------------------------------
    static void writeInt16Relative(byte[] buffer, int index, int value,
                                   int base, boolean condA, boolean condB)
    {
        byte[] encoded;
        if ((!condA) && (condB))
            encoded = ByteConverter2.toBytes((short) (value - base));
        else
            encoded = ByteConverter2.toBytes((short) value);

        ((byte[]) buffer)[index] = encoded[0];
        ((byte[]) buffer)[index + 1] = (byte) ((encoded[1] & 0xFF & 0x3F)
                | (((byte[]) buffer)[index + 1] & 0xFF & 0xC0));
    }

    // -----------------------------------------------------------------------
    // writeInt16RelativeAlt — identical to writeInt16Relative.
    // -----------------------------------------------------------------------
    static void writeInt16RelativeAlt(byte[] buffer, int index, int value,
                                      int base, boolean condA, boolean condB)
    {
        byte[] encoded;
        if ((!condA) && (condB))
            encoded = ByteConverter2.toBytes((short) (value - base));
        else
            encoded = ByteConverter2.toBytes((short) value);

        ((byte[]) buffer)[index] = encoded[0];
        ((byte[]) buffer)[index + 1] = (byte) ((encoded[1] & 0xFF & 0x3F)
                | (((byte[]) buffer)[index + 1] & 0xFF & 0xC0));
    }

    // -----------------------------------------------------------------------
    // readOffset14 — read a 14-bit offset field. If bit 0x40 of the type
    // byte is NOT set, return the raw value. If set, apply base correction:
    // if raw + base > 16383, subtract 16384.
    // -----------------------------------------------------------------------
    static int readOffset14(byte[] data, int index, int baseIndex, byte typeByte)
    {
        // With bit 0x40 clear, the 14-bit value is absolute. The top two bits are masked off
        // before base is added, so flags never reach the sum.
        if (((typeByte & 0xFF) & 0x40) == 0)
            return (int) ((ByteConverter2.readUInt16(data, index) & 0xFFFF) & 0x3FFF);
        int rawImg = (int) ((ByteConverter2.readUInt16(data, index) & 0xFFFF) & 0x3FFF);
        if (rawImg + baseIndex > 16383)
            return (rawImg + baseIndex) - 16383 - 1;
        return rawImg + baseIndex;
    }
}
