/*
 * Writes integers into a caller's byte array, with a width of 2, 4 or 8 bytes fixed by each put
 * method and a byte order chosen by the subclass's encode. Every put call goes through
 * checkAndEncode, which checks the array before encode runs. One instance per byte order is built
 * when the class loads and then shared, and only the big-endian one has a getter.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.binary;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public abstract class BitConverter2
{
    private static LittleEndianBitConverter littleEndian;

    private static BigEndianBitConverter bigEndian;

    static
    {
        littleEndian = new LittleEndianBitConverter();
        bigEndian = new BigEndianBitConverter();
    }

    public static BigEndianBitConverter getBigEndian()
    {
        return bigEndian;
    }

    private void checkAndEncode(long number, int length, byte[] buffer, int index)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException2("buffer", "Byte array must not be null");
        }

        // Only the end of the range is checked: index 6 and length 4 need at least 10 bytes.
        if (buffer.length < index + length)
        {
            throw new ArgumentOutOfRangeException2("Buffer not big enough for value");
        }

        encode(number, length, buffer, index);
    }

    protected abstract void encode(long number, int length, byte[] buffer, int index);

    public void putInt16(short value, byte[] data, int startIndex)
    {
        checkAndEncode(value, 2, data, startIndex);
    }

    public void putInt32(int value, byte[] data, int startIndex)
    {
        checkAndEncode(value, 4, data, startIndex);
    }

    public void putInt64(long value, byte[] data, int startIndex)
    {
        checkAndEncode(value, 8, data, startIndex);
    }

    /**
     * Only the low 2 or 4 bytes are written and higher bits are dropped, so putUInt16(0x12345)
     * stores 0x2345.
     */
    public void putUInt16(int value, byte[] data, int startIndex)
    {
        checkAndEncode(value, 2, data, startIndex);
    }

    public void putUInt32(long value, byte[] data, int startIndex)
    {
        checkAndEncode(value, 4, data, startIndex);
    }
}
