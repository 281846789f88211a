/*
 * Computes Adler-32 checksums by keeping a low sum of bytes and a high sum of low values, both
 * reduced modulo 65521 and packed as high << 16 | low in the low 32 bits of a long. The two update
 * methods run the same algorithm, one over a byte array and one over a ByteBuffer2 read with
 * getByte. Each splits its input into blocks of at most NMAX bytes, adds bytes sixteen at a time
 * with a byte-by-byte tail, and reduces once per block. A running value from one call can be
 * passed to the next, and ADLER_INIT starts a new checksum.
 */
package com.belvovio.viewer.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * Computes Adler-32 checksums over byte arrays and byte buffers, using loop unrolling.
 *
 */
public final class Adler32 {

    private Adler32() {
    }

    // The largest prime number smaller than 65536
    private static final long ADLER_MODULUS = 65521;

    // The Adler32 initial value, which is just 1.
    public static final long ADLER_INIT = 1;

    // the largest n such that 255n(n+1)/2 + (n+1)(65521-1) <= 2^32-1
    private static final int NMAX = 5552;

    /**
     * Updates an Adler-32 value with a {@code byte[]}.
     *
     * @param adler
     *          Initial adler value.
     * @param b
     *          The byte array upon which to apply the update.
     * @param off
     *          Index of the first byte to update.
     * @param len
     *          Number of bytes to update.
     * @return Updated adler value.
     */
    public static long updateBytes(long adler, final byte[] b, int off, int len) {
        // A null array returns the initial value 1 and discards the adler passed in, rather than
        // leaving it unchanged.
        if (b == null) {
            return ADLER_INIT;
        }
        // The running value is split into its two 16-bit halves, and the extra masks leave these
        // values unchanged; for example, 0x00620062 splits into low 0x62 and high 0x62.
        long low = adler & 0xFFFFFFFFL & 0xFFFFL & 0xFFFFFFFFL & 0xFFFFFFFFL;
        long high = (adler & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFFFFL & 0xFFFFFFFFL & 0xFFFFFFFFL;

        int index = off;
        while (len > 0) {
            // Example: 6005 bytes form a block of 5552, taken in 347 passes of sixteen, then a
            // block of 453, taken in 28 passes plus 5 single bytes.
            int count = Math.min(len, NMAX);
            len -= count;
        	for (; count >= 16; count -= 16) {
                // Each byte is added to low, and the new low to high; within one block both stay
                // below 2^32, so the masks never cut off a carry.
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
            // The do-while handles the 0 to 15 bytes left after the unrolled passes. Its body runs
            // before the first test, so the guard keeps it from running when none remain.
            if (count != 0) {
                do {
                    low = (low & 0xFFFFFFFFL) + (b[index++] & 0xFFL) & 0xFFFFFFFFL;
                    high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                } while (--count != 0);
            }
            // Reducing only once per block is what NMAX allows: after at most 5552 bytes neither
            // sum can have gone past 32 bits.
            low = (low & 0xFFFFFFFFL) % ADLER_MODULUS & 0xFFFFFFFFL;
            high = (high & 0xFFFFFFFFL) % ADLER_MODULUS & 0xFFFFFFFFL;
        }
        // Example: starting from 1 over the single byte 0x61, low becomes 1 + 97 = 98 and high 0 +
        // 98 = 98, giving 0x00620062. With a length of zero no block runs, and the input value
        // comes back in its 32-bit form.
        return ((high & 0xFFFFFFFFL) << 16 & 0xFFFFFFFFL | low & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL;
    }

    /**
     * Updates an Adler-32 value with a {@code ByteBuffer2}.
     *
     * @param adler
     *          Initial adler value.
     * @param buffer
     *          The buffer upon which to apply the update.
     * @param start
     *          Index of the first byte to update.
     * @param count
     *          Number of bytes to update.
     * @return Updated adler value.
     */
    public static long updateStream(long adler, ByteBuffer2 buffer, int start, int count) {
        // As in updateBytes, a null buffer returns 1. start and count go straight to getByte, with
        // no range check made here.
        if (buffer == null) {
            return ADLER_INIT;
        }
        long low = adler & 0xFFFFFFFFL & 0xFFFFL & 0xFFFFFFFFL & 0xFFFFFFFFL;
        long high = (adler & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFFFFL & 0xFFFFFFFFL & 0xFFFFFFFFL;

        int index = start;
        while (count > 0) {
            // This uses the same NMAX blocking as updateBytes; count is reduced first, so the
            // outer loop ends once every block has been summed.
            int length = Math.min(count, NMAX);
            count -= length;
            for (; length >= 16; length -= 16) {
                // The mask keeps each added value in 0–255.
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
            if (length != 0) {
                do {
                    low = (low & 0xFFFFFFFFL) + (buffer.getByte(index++) & 0xFF) & 0xFFFFFFFFL;
                    high = (high & 0xFFFFFFFFL) + (low & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                } while (--length != 0);
            }
            low = (low & 0xFFFFFFFFL) % ADLER_MODULUS & 0xFFFFFFFFL;
            high = (high & 0xFFFFFFFFL) % ADLER_MODULUS & 0xFFFFFFFFL;
        }
        // The result has high in bits 16–31 and low in bits 0–15; both fit in 16 bits, so the
        // masks change nothing.
        return ((high & 0xFFFFFFFFL) << 16 | low) & 0xFFFFFFFFL & 0xFFFFFFFFL;
    }
}
