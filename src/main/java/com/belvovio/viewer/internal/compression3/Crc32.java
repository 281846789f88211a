/*
 * Builds a 256-entry lookup table once for the reflected CRC-32 polynomial, then folds bytes into
 * a running crc value with one table lookup per byte and counts the bytes seen.
 */
package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.flags.TypeCast;

// Calculates checksum.
class Crc32
{

    // Table of CRCs of all 8-bit messages.
    private static final long[] crcTable = new long[256];

    static
    {
	
        long polynomial = 0xedb88320l;
        for (long i = 0; TypeCast.convertToLong(i, 10) < 256; i++)
        {
            long temp = i;
            // Each entry is its index shifted right eight times, XORing in the polynomial whenever
            // the bit shifted out is 1.
            for (long j = 8; TypeCast.convertToLong(j, 10) > 0; j--)
            {
                if (TypeCast.convertObjectToLong(Long.valueOf(TypeCast.convertObjectToLong(Long.valueOf(temp), 10) & 1), 10) == 1)
                {
                    temp = TypeCast.convertToLong(TypeCast.convertToLong(TypeCast.convertToLong(temp, 10) >> 1, 10) ^ TypeCast.convertToLong(polynomial, 10), 10);
                }
                else
                {
                    temp = TypeCast.convertToLong(TypeCast.convertToLong(temp, 10) >> 1, 10);
                }
            }

            crcTable[(int) i] = temp;
        }

    }

    private long crc;
    private long length;

    // Recalculates the checksum for specified byte array.
    public void updateCrc(byte[] buffer, int offset, int length)
    {

        if (buffer == null)
            throw new ArgumentException("CompressorException: The data buffer must not be null.");

        for (int i = 0; i < length; ++i)
        {
            // Shifts out the low byte and XORs in the table entry indexed by that byte XOR the
            // data byte, since & binds tighter than ^.
            crc = (crc >> 8) ^ (crcTable[(int) (buffer[offset + i] & 0xff ^ crc & 0xff)]);
        }

        this.length += length;
    }
}
