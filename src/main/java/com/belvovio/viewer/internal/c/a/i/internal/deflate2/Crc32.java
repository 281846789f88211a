/*
 * Computes the reflected CRC-32 with a 256-entry lookup table built once in the static block. The
 * running crc starts with all bits set, and getValue returns its complement. update folds bytes
 * into crc and counts them in totalBytes, while computeCopying drives update over a whole stream
 * in 8 KiB chunks, optionally copying each chunk to a second stream. updateCrc and stepTable
 * advance a caller-supplied value by one byte and leave the object's state untouched.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class Crc32 {
    private static final long[] TABLE;
    private static final int BUFFER_SIZE = 8192;
    private long totalBytes;
    private long crc;

    public Crc32() {
        this.crc = 0xFFFFFFFFL;
    }

    /**
     * Returning the complement does not end the computation, so further updates may follow.
     */
    public int getValue() {
        return (int)(~this.crc);
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public int updateCrc(int currentCrc, byte b) {
        return this.stepTable(currentCrc & 0xFFFFFFFFL, b);
    }

    public int computeFrom(final Stream2 s) {
        return this.computeCopying(s, null);
    }

    public int computeCopying(final Stream2 input, final Stream2 output) {
        if (input == null) {
            throw new ArgumentException("CompressorException: The input stream must not be null.");
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int bufferSize = BUFFER_SIZE;
        // Only the byte count restarts here; crc keeps whatever value earlier updates left.
        this.totalBytes = 0L;
        int readSize = input.read(buffer, 0, bufferSize);
        if (output != null) {
            output.write(buffer, 0, readSize);
        }
        while (readSize > 0) {
            this.update(buffer, 0, readSize);
            readSize = input.read(buffer, 0, bufferSize);
            if (output != null) {
                output.write(buffer, 0, readSize);
            }
        }
        return (int)(~this.crc);
    }

    public void update(final byte[] buffer, final int offset, final int count) {
        if (buffer == null) {
            throw new ArgumentException("CompressorException: The data buffer must not be null.");
        }
        for (int i = 0; i < count; ++i) {
            final int x = offset + i;
            // The low byte of crc xor the input byte picks the table entry, which is xored into
            // crc shifted right by 8.
            this.crc = (this.crc >> 8 ^ Crc32.TABLE[(int)(buffer[x] & 0xFF ^ (this.crc & 0xFFL))]);
        }
        this.totalBytes += count;
    }

    int stepTable(final long acc, final byte val) {
        // No inversion is applied before or after, so the caller prepares and finishes the
        // accumulator.
        return (int)(Crc32.TABLE[(int)((acc ^ (val & 0xFF)) & 0xFFL)] ^ acc >> 8);
    }

    static {
        // reflected CRC-32 polynomial
        final long dwPolynomial = 3988292384L;
        TABLE = new long[256];
        for (int i = 0; i < 256; ++i) {
            long crc = i;
            // One shift per bit of the index byte, xoring in the polynomial whenever a 1 bit is
            // shifted out.
            for (int j = 8; j > 0; --j) {
                if ((crc & 1L) == 1L) {
                    crc = (crc >> 1 ^ dwPolynomial);
                }
                else {
                    crc >>= 1;
                }
            }
            Crc32.TABLE[i] = crc;
        }
    }
}
