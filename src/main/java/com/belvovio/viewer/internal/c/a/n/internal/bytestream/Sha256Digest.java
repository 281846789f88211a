/*
 * Computes a 32-byte SHA-256 digest incrementally. update splits incoming bytes into 64-byte
 * blocks, compresses each full block into the eight-word state through processBlock, and keeps any
 * leftover bytes in buffer, with index holding their count. digest calls finish, which pads the
 * leftover bytes, appends the bit length and compresses the last one or two blocks, then writes
 * the state words out big-endian. The constructor calls reset, and reset starts the state for a
 * new message.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BigNumber;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;

public class Sha256Digest extends BlockDigest {

    /**
     * Eight chaining words kept in longs; only the low 32 bits count, so every read masks with
     * 0xFFFFFFFF and carries above bit 31 are ignored.
     */
    private long[] state;
    /**
     * Bytes consumed by processBlock so far, always a multiple of 64; finish adds the leftover
     * count to get the message length.
     */
    private BigNumber byteCount;
    private byte[] buffer;
    /**
     * Number of pending bytes in buffer, from 0 to 63.
     */
    private int index;
    /**
     * Scratch message schedule reused by every block.
     */
    private long[] words;

    public Sha256Digest() {
        this.state = new long[8];
        this.buffer = new byte[64];
        this.words = new long[64];
        this.reset();
    }

    @Override
    protected void update(byte[] array, int offset, int length) {
        // Inherited flag, set to 1 while data is fed and set back to 0 at the end of digest.
        OPEN_PAREN = 1;
        if (this.index != 0) {
            // Too few bytes to complete the block, so they are appended and the method returns.
            // When length exactly equals the free space, the block is completed and compressed
            // below.
            if (length < 64 - this.index) {
                Array2.copy(SystemArray.wrapVector(array), offset, SystemArray.wrapVector(this.buffer), this.index, length);
                this.index += length;
                return;
            }
            // Example: index 60 and length 10 give remaining 4, so the buffer is filled and
            // compressed and 6 bytes are left for the steps below.
            final int remaining = 64 - this.index;
            Array2.copy(SystemArray.wrapVector(array), offset, SystemArray.wrapVector(this.buffer), this.index, remaining);
            this.processBlock(this.buffer, 0);
            this.index = 0;
            offset += remaining;
            length -= remaining;
        }
        // Whole blocks are compressed straight from the caller's array; with 6 bytes left the
        // bound is 0 and no block runs.
        for (int j = 0; j < length - length % 64; j += 64) {
            this.processBlock(array, offset + j);
        }
        // The leftover tail goes to the start of the buffer; index is already 0 here because any
        // earlier partial block was completed above.
        if (length % 64 != 0) {
            Array2.copy(SystemArray.wrapVector(array), length - length % 64 + offset, SystemArray.wrapVector(this.buffer), 0, length % 64);
            this.index = length % 64;
        }
    }

    @Override
    protected byte[] digest() {
        final byte[] result = new byte[32];
        this.finish(this.buffer, 0, this.index);
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Writes each state word most significant byte first: j = 0 shifts by 24, j = 3 by
                // 0, and the byte cast keeps the low 8 bits.
                result[i * 4 + j] = (byte) ((this.state[i] & 0xFFFFFFFFL) >> 24 - j * 8);
            }
        }
        OPEN_PAREN = 0;
        return result;
    }

    @Override
    public void reset() {
        this.byteCount = new BigNumber("0");
        this.index = 0;
        this.state[0] = 1779033703L;
        long[] state = this.state;
        state[1] = 3144134277L;
        state[2] = 1013904242L;
        state[3] = 2773480762L;
        state[4] = 1359893119L;
        state[5] = 2600822924L;
        state[6] = 528734635L;
        state[7] = 1541459225L;
    }

    private void processBlock(final byte[] array, final int offset) {
        final long[] constants = ByteRecord.roundConstants;
        final long[] words = this.words;
        // The count is updated before compressing, so when finish reads it, it covers only blocks
        // already done.
        this.byteCount = BigNumber.add(this.byteCount, new BigNumber(String.valueOf(64)));
        for (int i = 0; i < 16; ++i) {
            // Big-endian word assembly; the int result sign-extends when its top bit is set, and
            // the later masks undo this.
            words[i] = ((array[offset + 4 * i] & 0xFF) << 24 | (array[offset + 4 * i + 1] & 0xFF) << 16 | (array[offset + 4 * i + 2] & 0xFF) << 8 | (array[offset + 4 * i + 3] & 0xFF));
        }
        for (int j = 16; j < 64; ++j) {
            final long w15 = words[j - 15];
            // Each masked (x >> n | x << (32 - n)) pair is a 32-bit right rotation; s0 mixes
            // rotations by 7 and 18 with a shift by 3, and the new word uses 17, 19 and a shift by
            // 10.
            final long s0 = ((w15 & 0xFFFFFFFFL) >> 7 | w15 << 25 & 0xFFFFFFFFL) ^ ((w15 & 0xFFFFFFFFL) >> 18 | w15 << 14 & 0xFFFFFFFFL) ^ (w15 & 0xFFFFFFFFL) >> 3;
            final long w2 = words[j - 2];
            words[j] = ((((w2 & 0xFFFFFFFFL) >> 17 | w2 << 15 & 0xFFFFFFFFL) ^ ((w2 & 0xFFFFFFFFL) >> 19 | w2 << 13 & 0xFFFFFFFFL) ^ (w2 & 0xFFFFFFFFL) >> 10) & 0xFFFFFFFFL) + (words[j - 7] & 0xFFFFFFFFL) + (s0 & 0xFFFFFFFFL) + (words[j - 16] & 0xFFFFFFFFL);
        }
        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];
        long e = this.state[4];
        long f = this.state[5];
        long g = this.state[6];
        long h = this.state[7];
        for (int k = 0; k < 64; ++k) {
            // temp1 adds h, the rotation mix of e by 6, 11 and 25, the choose function (f's bits
            // where e is set, g's elsewhere), the round constant and the schedule word.
            final long temp1 = (h & 0xFFFFFFFFL) + (((e & 0xFFFFFFFFL) >> 6 | e << 26 & 0xFFFFFFFFL) ^ ((e & 0xFFFFFFFFL) >> 11 | e << 21 & 0xFFFFFFFFL) ^ ((e & 0xFFFFFFFFL) >> 25 | e << 7 & 0xFFFFFFFFL)) + (e & 0xFFFFFFFFL & (f & 0xFFFFFFFFL) ^ ~(e & 0xFFFFFFFFL) & (g & 0xFFFFFFFFL)) + (constants[k] & 0xFFFFFFFFL) + (words[k] & 0xFFFFFFFFL);
            // temp2 is the rotation mix of a by 2, 13 and 22 plus the majority of a, b and c.
            final long temp2 = ((((a & 0xFFFFFFFFL) >> 2 | a << 30 & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) >> 13 | a << 19 & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) >> 22 | a << 10 & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL & (b & 0xFFFFFFFFL) ^ a & 0xFFFFFFFFL & (c & 0xFFFFFFFFL) ^ b & 0xFFFFFFFFL & (c & 0xFFFFFFFFL));
            h = g;
            g = f;
            f = e;
            e = (d & 0xFFFFFFFFL) + (temp1 & 0xFFFFFFFFL);
            d = c;
            c = b;
            b = a;
            a = (temp1 & 0xFFFFFFFFL) + (temp2 & 0xFFFFFFFFL);
        }
        final long[] state = this.state;
        // Feed-forward: each working variable is added to its chaining word, and a sum may exceed
        // 32 bits until it is masked on its next read.
        state[0] = (state[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL);
        final long[] state2 = this.state;
        state2[1] = (state2[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL);
        final long[] state3 = this.state;
        state3[2] = (state3[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL);
        final long[] state4 = this.state;
        state4[3] = (state4[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL);
        final long[] state5 = this.state;
        state5[4] = (state5[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL);
        final long[] state6 = this.state;
        state6[5] = (state6[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL);
        final long[] state7 = this.state;
        state7[6] = (state7[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL);
        final long[] state8 = this.state;
        state8[7] = (state8[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL);
    }

    // Pads the remaining bytes and appends the total message length in bits.
    private void finish(final byte[] array, final int offset, final int length) {
        final BigNumber total = BigNumber.add(this.byteCount, new BigNumber(String.valueOf(length)));
        final BigNumber blockSize = new BigNumber(String.valueOf(64));
        // longValue drops any fractional part of the quotient, leaving the number of whole blocks.
        final Long quotient = Double.valueOf(BigNumber.divide(total, blockSize).toString()).longValue();
        // padLength is 56 minus total mod 64, raised by 64 when below 1. Example: 3 leftover bytes
        // give 53, so 64 bytes are padded; 60 give -4, then 60, so 128 bytes are padded.
        int padLength = 56 - Integer.parseInt(BigNumber.subtract(total, BigNumber.multiply(blockSize, new BigNumber(quotient.toString()))).toString());
        if (padLength < 1) {
            padLength += 64;
        }
        final byte[] padded = new byte[length + padLength + 8];
        for (int j = 0; j < length; ++j) {
            padded[j] = array[j + offset];
        }
        // A 0x80 marker byte follows the message, and zeros fill up to the length field.
        padded[length] = Byte.MIN_VALUE;
        for (int k = length + 1; k < length + padLength; ++k) {
            padded[k] = 0;
        }
        // Shifting left by 3 turns bytes into bits for the trailing 8-byte length.
        this.writeLength(BigNumber.shiftLeft(total, 3), padded, length + padLength);
        this.processBlock(padded, 0);
        // When the padding spills into a second block, that block is compressed too.
        if (length + padLength + 8 == 128) {
            this.processBlock(padded, 64);
        }
    }

    // Writes the value as 8 big-endian bytes.
    void writeLength(final BigNumber bigNumber, final byte[] array, int offset) {
        // offset advances after each write, so the bytes fill array[offset] through array[offset +
        // 7].
        array[offset++] = BigNumber.shiftRight(bigNumber, 56).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 48).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 40).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 32).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 24).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 16).byteValue();
        array[offset++] = BigNumber.shiftRight(bigNumber, 8).byteValue();
        array[offset++] = bigNumber.byteValue();
    }
}
