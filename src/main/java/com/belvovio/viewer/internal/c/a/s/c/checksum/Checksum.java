/*
 * Computes a table-driven 32-bit cyclic redundancy check over byte arrays or an AsyncStream. The
 * constructor stores the polynomial and bit order and builds the 256-entry table once. update then
 * folds bytes into the running checksum register, and getValue or compute return its complement.
 * compute reads the input in 8192-byte chunks, feeds each chunk to update and can copy it to a
 * second stream. The register starts at 0xffffffff only at construction and is not reset
 * afterwards, so successive update or compute calls on one instance continue the same running
 * value, while compute restarts length at zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.checksum;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class Checksum {

    private long polynomial;
    private long length;
    private boolean bigEndian;
    private long[] table;
    /**
     * Running register, kept in the low 32 bits; with no data fed, getValue returns the masked
     * complement of 0xffffffff, which is 0.
     */
    private long checksum = 0xffffffffL;

    public long getLength() {
        return length;
    }

    public int getValue() {
        // The register is complemented and masked to 32 bits before narrowing to int, so the
        // returned int can be negative.
        return (int) ((0x00000000ffffffffL & ~checksum) & 0xffffffffL);
    }

    public int compute(AsyncStream input) {
        return compute(input, null);
    }

    public int compute(AsyncStream input, AsyncStream output) {
        if (input == null) {
            throw new RuntimeException("The input stream must not be null.");
        }
        byte[] buffer = new byte[8192]; // Can be any size > 0
        int bufferSize = buffer.length;
        length = 0;

        // Process the stream in chunks
        int read = input.read(buffer, 0, bufferSize);
        if (output != null) {
            output.write(buffer, 0, read);
        }

        while (read > 0) {
            update(buffer, 0, read);
            read = input.read(buffer, 0, bufferSize);
            if (output != null) {
                output.write(buffer, 0, read);
            }
        }
        return (int) (((0xffffffffL & ~checksum) & 0xffffffffL));
    }

    public void update(byte[] data, int offset, int count) {
        if (data == null) {
            throw new RuntimeException("The data buffer must not be null.");
        }

        for (int i = 0; i < count; i++) {
            byte x = data[offset + i];
            long idx;
            if (bigEndian) {
                // Big-endian order takes the top byte of the register for the table index; & binds
                // tighter than ^, so the index is (register >> 24) ^ (x & 0xff) and always lies in
                // 0..255.
                idx = ((0x00000000ffffffffL & checksum) >> 24) ^ x & 0xff;
                checksum = (((0x00000000ffffffffL & checksum) << 8) & 0xffffffffL) ^ (table[(int) idx] & 0xffffffffL);
            } else {
                // Little-endian order uses the low byte instead, e.g. register 0xffffffff and
                // input byte 0x00 give index 0xff.
                idx = ((0x00000000ffffffffL & checksum) & 0xff) ^ x & 0xff;
                checksum = ((0x00000000ffffffffL & checksum) >> 8) ^ (table[(int) idx] & 0xffffffffL);
            }
        }
        length += count;
    }

    private static long reverseBits(long value) {

        value = (((0x00000000ffffffffL & value) & 0x55555555L) << 1) & 0xffffffffL | ((0x00000000ffffffffL & value) >> 1) & 0x55555555L;
        value = (((0x00000000ffffffffL & value) & 0x33333333L) << 2) & 0xffffffffL | ((0x00000000ffffffffL & value) >> 2) & 0x33333333L;
        value = (((0x00000000ffffffffL & value) & 0x0f0f0f0fL) << 4) & 0xffffffffL | ((0x00000000ffffffffL & value) >> 4) & 0x0f0f0f0fL;
        // Swaps adjacent bits, then bit pairs, then nibbles, then reverses the four bytes, so
        // 0x00000001 becomes 0x80000000.
        value = (((0x00000000ffffffffL & value) & 0x000000ffL) << 24) & 0xffffffffL | (((0x00000000ffffffffL & value) & 0x0000ff00L) << 8) & 0xffffffffL | ((0x00000000ffffffffL & value) >> 8) & 0x0000ff00L | ((0x00000000ffffffffL & value) >> 24);

        return value;

    }

    private static byte reverseByte(byte value) {
        // Reverses the bit order of a byte with multiply-and-mask steps
        long spread = (value & 0xff & 0xffffffffL) * 0x00020202L;
        long mask = 0x01044010L;
        // For input 0x01 the spread value is 0x20202; only the shifted term survives the masks, as
        // 0x80000, and the product shifted right by 24 ends in 0x80, so the byte becomes 0x80.
        return (byte) (int) (0x01001001L * ((spread & 0xffffffffL & (mask & 0xffffffffL) & 0xffffffffL)
                + (spread << 2 & 0xffffffffL & (mask << 1 & 0xffffffffL) & 0xffffffffL)) >> 24);
    }

    private void initTable() {

        table = new long[256];

        // The counter is a byte, which cannot reach 256, so the loop exits through the explicit
        // test for 0xff after filling the last entry.
        for (byte i = 0; true; i++) {
            long value = (i & 0xff) & 0xffffffffL;

            // Eight right shifts, one per bit, XOR-ing in the polynomial whenever the shifted-out
            // bit is 1; entry 0 stays 0.
            for (byte bit = 8; (bit & 0xff) > 0; bit--) {
                if (((value & 0xffffffffL) & 1) == 1) {
                    value = ((value & 0xffffffffL) >> 1) ^ (polynomial & 0xffffffffL);
                } else {
                    value = (value & 0xffffffffL) >> 1;
                }
            }
            // For big-endian order the reflected entry is bit-reversed and stored at the
            // bit-reversed index, giving a table for the most-significant-bit-first update.
            if (bigEndian)
                table[reverseByte(i) & 0xff] = reverseBits(value);
            else
                table[(i & 0xff)] = value;
            if (i == (byte) 0xff)
                break;
        }
    }

    public Checksum() {
        this(false);
    }

    public Checksum(boolean bigEndian) {
        this(0xEDB88320, bigEndian);
    }

    public Checksum(int polynomial, boolean bigEndian) {

        this.bigEndian = bigEndian;
        // An int polynomial with its top bit set, such as the default, is sign-extended when
        // stored as long; every use masks it with 0xffffffffL, so only its low 32 bits matter.
        this.polynomial = polynomial;
        initTable();
    }
}
