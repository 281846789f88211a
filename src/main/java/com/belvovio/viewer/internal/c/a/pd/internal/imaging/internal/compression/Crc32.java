/*
 * Computes a CRC-32 checksum one byte at a time, using a 256-entry lookup table that a static
 * block builds once. An instance keeps a running crc register, which starts at all ones, and a
 * byte counter. update folds a slice of a buffer into that register. compute reads a stream in
 * 8192-byte chunks, can copy each chunk to a second stream, and feeds every chunk to update.
 * getValue and compute both return the complement of the register. The computeCrc overloads step a
 * register the caller supplies and leave instance state alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class Crc32  ///<summary> Computes CRC-32 hash code using the 0x04c11db7 polynomial.
{
    // Lookup table for the reflected CRC polynomial
    private static final long[] TABLE;
    private static final int BUFFER_SIZE = 8192;
    private long crc;
    private long totalBytes;

    static {
        // Reversed form of the 0x04c11db7 polynomial, which fits the least-significant-bit-first
        // shifting below.
        long polynomial = 0xedb88320L;
        TABLE = new long[256];
        for (long n = 0; n < 256; ++n) {
            long c = n;
            // Eight shift steps per index give the remainder for a whole byte, so update then
            // needs one table lookup per input byte.
            for (long k = 8; k > 0; --k) {
                if ((c & 1) == 1) {
                    c = polynomial ^ (c >> 1);
                } else {
                    c >>= 1;
                }
            }
            TABLE[(int) n] = c;
        }
    }

    Crc32() {
        crc = 0xffffffffL;
    }

    public int getValue() {
        // The register is kept inverted, so complementing it gives the checksum; the cast keeps
        // the low 32 bits as a signed int.
        return (int) ~crc;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int computeCrc(int crc, byte b) {
        // Masking widens the int to a non-negative long, so the right shift in the long overload
        // brings in zeros rather than copies of the sign bit.
        return computeCrc(crc & 0xffffffffL, b);
    }

    public int compute(Stream2 input) {
        return compute(input, null);
    }

    public int compute(Stream2 input, Stream2 output) {
        if (input == null) {
            throw new ArgumentException("CompressorException: The input stream must not be null.");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int readSize = BUFFER_SIZE;
        // init crc process parameters
        totalBytes = 0;
        int count = input.read(buffer, 0, readSize);
        if (output != null) {
            output.write(buffer, 0, count);
        }

        while (count > 0) {
            this.update(buffer, 0, count);
            count = input.read(buffer, 0, readSize);
            if (output != null) {
                output.write(buffer, 0, count);
            }
        }

        return (int) ~crc;
    }

    public void update(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        }
        for (int i = 0; i < count; ++i) {
            // Example: register 0xffffffff and byte 0x00 give index 0xff, so the new register is
            // 0x00ffffff XOR TABLE[255].
            final long index = crc ^ (buffer[offset + i] & 0xFF/*byte->uint*/);
            crc = (crc >> 8) ^ TABLE[(int) (index & 0xFF)];
        }

        totalBytes += count;
    }

    int computeCrc(long crc, byte b) {
        // One table step on the supplied register; it returns the new register without
        // complementing it and without touching this instance.
        return (int) (TABLE[(int) ((crc ^ (b & 0xFF/*byte->(ulong)*/)) & 255)] ^ ((long) (crc >> 8)));
    }
}
