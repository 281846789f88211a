/*
 * Reads and writes single numbers at a given offset in a byte array in little-endian order, with
 * the lowest byte at offset, as the EndianConverter.ValueConverter for that byte order. Each put
 * writes the value's width in bytes starting at offset, and the matching get reads the same span
 * back, with no bounds checks beyond Java's own.
 */
package com.belvovio.viewer.internal.core.impl.compat.system.binary;

final class LittleEndianConverter implements EndianConverter.ValueConverter {

    @Override
    public void putInt16(short value, byte[] bArray, int offset) {
        // The higher index is written first, so an offset at the array's last index throws before
        // any byte is changed.
        bArray[offset + 1] = (byte) (value >>> 8);
        bArray[offset + 0] = (byte) (value);
    }

    @Override
    public void putUInt16(int value, byte[] bArray, int offset) {
        // Only the low 16 bits are stored: 70000, which is 0x11170, writes 0x70 at offset and 0x11
        // after it.
        bArray[offset + 1] = (byte) (value >>> 8);
        bArray[offset + 0] = (byte) (value);
    }

    @Override
    public void putInt32(int value, byte[] bArray, int offset) {
        bArray[offset + 3] = (byte) (value >>> 24);
        bArray[offset + 2] = (byte) (value >>> 16);
        bArray[offset + 1] = (byte) (value >>> 8);
        bArray[offset + 0] = (byte) (value);
    }

    @Override
    public void putUInt32(long value, byte[] bArray, int offset) {
        // The long is narrowed to int before the byte cast; only its low 32 bits reach the array,
        // and any higher bits in value are dropped.
        bArray[offset + 3] = (byte) ((int) (value >>> 24));
        bArray[offset + 2] = (byte) ((int) (value >>> 16));
        bArray[offset + 1] = (byte) ((int) (value >>> 8));
        bArray[offset + 0] = (byte) ((int) (value));
    }

    @Override
    public void putInt64(long value, byte[] bArray, int offset) {
        // Unsigned shifts bring each byte down to the lowest position; for -1L every one of the
        // eight bytes written is 0xFF.
        bArray[offset + 7] = (byte) ((int) (value >>> 56));
        bArray[offset + 6] = (byte) ((int) (value >>> 48));
        bArray[offset + 5] = (byte) ((int) (value >>> 40));
        bArray[offset + 4] = (byte) ((int) (value >>> 32));
        bArray[offset + 3] = (byte) ((int) (value >>> 24));
        bArray[offset + 2] = (byte) ((int) (value >>> 16));
        bArray[offset + 1] = (byte) ((int) (value >>> 8));
        bArray[offset + 0] = (byte) ((int) (value));
    }

    @Override
    public void putFloat(float value, byte[] bArray, int offset) {
        // Raw bits keep NaN payloads unchanged, so getFloat reads back the same pattern.
        final int intValue = Float.floatToRawIntBits(value);

        bArray[offset + 3] = (byte) (intValue >>> 24);
        bArray[offset + 2] = (byte) (intValue >>> 16);
        bArray[offset + 1] = (byte) (intValue >>> 8);
        bArray[offset + 0] = (byte) (intValue);
    }

    @Override
    public void putDouble(double value, byte[] bArray, int offset) {
        final long longValue = Double.doubleToRawLongBits(value);

        bArray[offset + 7] = (byte) ((int) (longValue >>> 56));
        bArray[offset + 6] = (byte) ((int) (longValue >>> 48));
        bArray[offset + 5] = (byte) ((int) (longValue >>> 40));
        bArray[offset + 4] = (byte) ((int) (longValue >>> 32));
        bArray[offset + 3] = (byte) ((int) (longValue >>> 24));
        bArray[offset + 2] = (byte) ((int) (longValue >>> 16));
        bArray[offset + 1] = (byte) ((int) (longValue >>> 8));
        bArray[offset + 0] = (byte) ((int) (longValue));
    }

    @Override
    public char getChar(byte[] bArray, int offset) {
        // A char is unsigned, so bytes 0xFF, 0xFF give 65535 here, while getInt16 gives -1 for the
        // same bytes.
        return (char) (((bArray[offset + 1] & 0xFF) << 8) | ((bArray[offset]) & 0xFF));
    }

    @Override
    public short getInt16(byte[] bArray, int offset) {
        return (short) (((bArray[offset + 1] & 0xFF) << 8) | ((bArray[offset]) & 0xFF));
    }

    @Override
    public int getInt32(byte[] bArray, int offset) {
        // A byte of 0x80 or more at offset + 3 sets the sign bit, giving the negative value a
        // signed 32-bit reading needs.
        return ((bArray[offset + 3] & 0xFF) << 24) | ((bArray[offset + 2] & 0xFF) << 16)
                | ((bArray[offset + 1] & 0xFF) << 8) | (bArray[offset + 0] & 0xFF);
    }

    @Override
    public float getFloat(byte[] bArray, int offset) {
        final int intValue =
                (((bArray[offset + 3] & 0xFF) << 24) | ((bArray[offset + 2] & 0xFF) << 16)
                        | ((bArray[offset + 1] & 0xFF) << 8) | (bArray[offset + 0] & 0xFF));
        return Float.intBitsToFloat(intValue);
    }

    @Override
    public double getDouble(byte[] bArray, int offset) {
        // Each byte is widened to long with 0xFFL before its shift, because int shifts of 32 or
        // more wrap their distance and would lose the upper four bytes.
        final long longValue =
                (((bArray[offset + 7] & 0xFFL) << 56) | ((bArray[offset + 6] & 0xFFL) << 48)
                        | ((bArray[offset + 5] & 0xFFL) << 40) | ((bArray[offset + 4] & 0xFFL) << 32)
                        | ((bArray[offset + 3] & 0xFFL) << 24) | ((bArray[offset + 2] & 0xFFL) << 16)
                        | ((bArray[offset + 1] & 0xFFL) << 8) | (bArray[offset + 0] & 0xFFL));
        return Double.longBitsToDouble(longValue);
    }
}
