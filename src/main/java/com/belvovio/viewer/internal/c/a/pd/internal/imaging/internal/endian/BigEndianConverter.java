/*
 * Big-endian variant of the converter, storing and reading values most significant byte first;
 * only code in its own package can construct it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian;

public final class BigEndianConverter extends EndianBitConverter {
    BigEndianConverter() {
    }

    @Override
    public int getEndianId() {
        return Endianness.BigEndian;
    }

    @Override
    public boolean isLittleEndian() {
        return false;
    }

    @Override
    protected void writeBytes(long value, int bytes, byte[] buffer, int index) {
        int insertionPoint = index + bytes - 1;
        for (int i = 0; i < bytes; i++) {
            // The lowest byte goes to the last slot, then the value shifts right, so 0x0102
            // written in two bytes becomes 01 02; bits above the requested width are dropped.
            buffer[insertionPoint - i] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }

    @Override
    protected long readBytes(byte[] value, int startIndex, int bytesToConvert) {
        long ret = 0;
        for (int i = 0; i < bytesToConvert; i++) {
            // Each step shifts the result left by one byte and ORs in the next byte, masked to
            // 0..255 so a byte such as 0xFE adds 254 rather than a negative number.
            ret = ret << 8 | (value[startIndex + i] & 0xFFL);
        }
        return ret;
    }
}
