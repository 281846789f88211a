/*
 * Computes a 16-byte MD4 hash of a byte range. digest feeds the bytes through update, which
 * buffers partial 64-byte blocks and hands each full block to processBlock. finish then pads the
 * message, appends the bit length and encodes the four state words. All working arrays are
 * instance state that update and finish change, so interleaved calls would mix their data. finish
 * resets everything afterwards, so the next digest call starts a new message.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.ArrayUtil;

/**
 * MD4 message digest.
 */
public class Md4Digest {
    /**
     * The four chaining words. Each is a 32-bit value kept in a long and may carry bits above bit
     * 31 after an addition, which is why every read masks it with 0xFFFFFFFFL.
     */
    private long[] state;
    /**
     * Holds the bytes of the current partial block, at most 63 of them between calls.
     */
    private byte[] buffer;
    /**
     * Message length in bits as two 32-bit halves, low half at index 0 and high half at index 1.
     * finish encodes them in that order as the trailing 8 bytes.
     */
    private long[] bitCount;
    /**
     * Scratch space for the sixteen words decoded from the block being processed.
     */
    private long[] words;
    /**
     * finish returns this array itself, so a later call overwrites the array a caller already
     * received.
     */
    private byte[] digest;

    public Md4Digest() {
        this.state = new long[4];
        this.bitCount = new long[2];
        this.buffer = new byte[64];
        this.digest = new byte[16];
        this.words = new long[16];
        this.reset();
    }

    /**
     * Because finish resets the state, consecutive calls on one instance hash their inputs
     * independently.
     */
    public byte[] digest(byte[] input, int offset, int length) {
        update(input, offset, length);
        return finish();
    }

    private void reset() {
        this.bitCount[0] = 0L;
        this.bitCount[1] = 0L;
        this.state[0] = 1732584193L;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878L;
        ArrayUtil.clearBytes(this.buffer, 0, this.buffer.length);
        ArrayUtil.clearLongs(this.words, 0, this.words.length);
    }

    protected void update(byte[] input, int offset, int length) {
        // Counts the bytes already buffered, derived from the bit count. For example, 80 bits so
        // far gives 80 >> 3 = 10, so the new data starts at buffer[10].
        int index = (int)((this.bitCount[0] & 0xFFFFFFFFL) >> 3 & 63L);
        // Adds the new length in bits to the low word. If the sum wraps below the added amount, a
        // carry goes to the high word, and length >> 29 supplies the bits of length * 8 that do
        // not fit in 32.
        this.bitCount[0] = (this.bitCount[0] & 0xFFFFFFFFL) + (length << 3 & 0xFFFFFFFFL);
        if ((this.bitCount[0] & 0xFFFFFFFFL) < (length << 3)) {
            this.bitCount[1] = this.bitCount[1] + 1L;
        }
        this.bitCount[1] = (this.bitCount[1] & 0xFFFFFFFFL) + (length >> 29 & 0xFFFFFFFFL);
        int partLength = 64 - index;
        int i = 0;
        // When the input completes the partial block, the block is filled from the input and
        // processed, then whole 64-byte blocks are processed straight from the input without
        // copying. For example, index 10 and length 60 give partLength 54. The first 54 bytes
        // finish the block, no further full block fits because 54 + 63 is not below 60, and index
        // drops to 0.
        if (length >= partLength) {
            System.arraycopy(input, offset, this.buffer, index, partLength);
            this.processBlock(this.state, this.buffer, 0);
            i = partLength;
            while (i + 63 < length) {
                this.processBlock(this.state, input, offset + i);
                i += 64;
            }
            index = 0;
        }
        // The remainder (6 bytes in the example, or all of the input when it did not complete a
        // block) waits in the buffer for the next update or finish.
        System.arraycopy(input, i + offset, this.buffer, index, length - i);
    }

    protected byte[] finish() {
        byte[] lengthBytes = new byte[8];
        // The length is encoded before padding because the two update calls below advance
        // bitCount.
        this.encode(lengthBytes, this.bitCount);
        long index = (this.bitCount[0] & 0xFFFFFFFFL) >> 3 & 63L;
        // Pads so that the buffered bytes end at offset 56 within a block, leaving 8 bytes for the
        // length. padLength is 56 - index when index is below 56 and 120 - index otherwise, so it
        // is always 1 to 64. For example, index 10 pads 46 bytes, while index 60 pads 60 bytes and
        // crosses into a new block.
        int padLength = (int)((index & 0xFFFFFFFFL) < 56L ? 56L - (index & 0xFFFFFFFFL) : 120L - (index & 0xFFFFFFFFL));
        byte[] padding = this.createPadding(padLength);
        // After the padding the buffer holds 56 bytes, and the 8 length bytes then complete the
        // final block, which update processes.
        this.update(padding, 0, padLength);
        this.update(lengthBytes, 0, 8);
        // reset runs only after the state has been encoded into digest, so the result survives
        // while the instance becomes ready for a new message.
        this.encode(this.digest, this.state);
        this.reset();
        return this.digest;
    }

    /**
     * The padding starts with the byte 0x80 (a single 1 bit) followed by zeros. finish never
     * reaches the null branch because its padLength is at least 1.
     */
    private byte[] createPadding(int length) {
        if (length > 0) {
            byte[] padding = new byte[length];
            padding[0] = -128;
            return padding;
        }
        return null;
    }

    /**
     * Bitwise selection: where x has a 1 the bit comes from y, otherwise from z.
     */
    private long funcF(long x, long y, long z) {
        return x & 0xFFFFFFFFL & (y & 0xFFFFFFFFL) | ~ (x & 0xFFFFFFFFL) & (z & 0xFFFFFFFFL);
    }

    /**
     * Bitwise majority: each result bit is 1 when at least two of x, y and z have it.
     */
    private long funcG(long x, long y, long z) {
        return x & 0xFFFFFFFFL & (y & 0xFFFFFFFFL) | x & 0xFFFFFFFFL & (z & 0xFFFFFFFFL) | y & 0xFFFFFFFFL & (z & 0xFFFFFFFFL);
    }

    /**
     * Bitwise parity of the three words.
     */
    private long funcH(long x, long y, long z) {
        return x & 0xFFFFFFFFL ^ y & 0xFFFFFFFFL ^ z & 0xFFFFFFFFL;
    }

    /**
     * Rotates the low 32 bits left by shift (3 to 19 here). Bits shifted past bit 31 stay in the
     * long above the rotated value, and callers mask them off before the next use.
     */
    private long rotateLeft(long value, byte shift) {
        return (value & 0xFFFFFFFFL) << (shift & 0xFF) | (value & 0xFFFFFFFFL) >> (32 - (shift & 0xFF));
    }

    /**
     * Sets target[0] to the rotation of target + F(x, y, z) + word. The one-element array lets
     * processBlock read back the updated register.
     */
    private void stepRound1(long[] target, long x, long y, long z, long word, byte shift) {
        target[0] = (target[0] & 0xFFFFFFFFL) + ((this.funcF(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL));
        target[0] = this.rotateLeft(target[0], shift);
    }

    /**
     * Same shape as stepRound1 but with the majority function and a fixed round constant added.
     * stepRound3 uses parity and its own constant.
     */
    private void stepRound2(long[] target, long x, long y, long z, long word, byte shift) {
        target[0] = (target[0] & 0xFFFFFFFFL) + ((this.funcG(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1518500249L);
        target[0] = this.rotateLeft(target[0], shift);
    }

    private void stepRound3(long[] target, long x, long y, long z, long word, byte shift) {
        target[0] = (target[0] & 0xFFFFFFFFL) + ((this.funcH(x, y, z) & 0xFFFFFFFFL) + (word & 0xFFFFFFFFL) + 1859775393L);
        target[0] = this.rotateLeft(target[0], shift);
    }

    // Writes each word as four little-endian bytes.
    private void encode(byte[] output, long[] input) {
        int wordIndex = 0;
        // Steps through output four bytes at a time, so output.length / 4 words are read: 2 for
        // the length and 4 for the digest.
        for (int i = 0; i < output.length; i += 4) {
            output[i] = (byte)(int)(input[wordIndex] & 0xFFFFFFFFL);
            output[(i + 1)] = ((byte)(int)((input[wordIndex] & 0xFFFFFFFFL) >> 8));
            output[(i + 2)] = ((byte)(int)((input[wordIndex] & 0xFFFFFFFFL) >> 16));
            output[(i + 3)] = ((byte)(int)((input[wordIndex] & 0xFFFFFFFFL) >> 24));
            wordIndex++;
        }
    }

    // Reads little-endian 32-bit words from the block.
    private void decode(long[] output, byte[] input, int offset) {
        int i = 0;
        int pos = offset;
        while (i < output.length) {
            // The word is assembled as an int, so a top byte of 0x80 or more makes the long
            // negative. Every consumer masks with 0xFFFFFFFFL, so only the low 32 bits matter.
            output[i] = ((input[pos] & 0xFF) | ((input[(pos + 1)] & 0xFF) << 8) | ((input[(pos + 2)] & 0xFF) << 16) | ((input[(pos + 3)] & 0xFF) << 24));
            i++;
            pos += 4;
        }
    }

    // Runs the three MD4 rounds over one 64-byte block and adds the result to the state.
    private void processBlock(long[] hashState, byte[] block, int offset) {
        // Works on the copies a0 to d0, so hashState keeps its input values for the final
        // addition.
        long a0 = hashState[0];
        long b0 = hashState[1];
        long c0 = hashState[2];
        long d0 = hashState[3];
        this.decode(this.words, block, offset);
        // Each step updates one register through a one-element array, and the registers cycle a,
        // d, c, b. Round 1 takes words 0 to 15 in order, with shifts 3, 7, 11 and 19.
        long[] aRef = {a0};
        this.stepRound1(aRef, b0, c0, d0, this.words[0], (byte)3);
        long a1 = aRef[0];
        long[] dRef = {d0};
        this.stepRound1(dRef, a1, b0, c0, this.words[1], (byte)7);
        long d1 = dRef[0];
        long[] cRef = {c0};
        this.stepRound1(cRef, d1, a1, b0, this.words[2], (byte)11);
        long c1 = cRef[0];
        long[] bRef = {b0};
        this.stepRound1(bRef, c1, d1, a1, this.words[3], (byte)19);
        long b1 = bRef[0];
        aRef[0] = a1;
        this.stepRound1(aRef, b1, c1, d1, this.words[4], (byte)3);
        long a2 = aRef[0];
        dRef[0] = d1;
        this.stepRound1(dRef, a2, b1, c1, this.words[5], (byte)7);
        long d2 = dRef[0];
        cRef[0] = c1;
        this.stepRound1(cRef, d2, a2, b1, this.words[6], (byte)11);
        long c2 = cRef[0];
        bRef[0] = b1;
        this.stepRound1(bRef, c2, d2, a2, this.words[7], (byte)19);
        long b2 = bRef[0];
        aRef[0] = a2;
        this.stepRound1(aRef, b2, c2, d2, this.words[8], (byte)3);
        long a3 = aRef[0];
        dRef[0] = d2;
        this.stepRound1(dRef, a3, b2, c2, this.words[9], (byte)7);
        long d3 = dRef[0];
        cRef[0] = c2;
        this.stepRound1(cRef, d3, a3, b2, this.words[10], (byte)11);
        long c3 = cRef[0];
        bRef[0] = b2;
        this.stepRound1(bRef, c3, d3, a3, this.words[11], (byte)19);
        long b3 = bRef[0];
        aRef[0] = a3;
        this.stepRound1(aRef, b3, c3, d3, this.words[12], (byte)3);
        long a4 = aRef[0];
        dRef[0] = d3;
        this.stepRound1(dRef, a4, b3, c3, this.words[13], (byte)7);
        long d4 = dRef[0];
        cRef[0] = c3;
        this.stepRound1(cRef, d4, a4, b3, this.words[14], (byte)11);
        long c4 = cRef[0];
        bRef[0] = b3;
        this.stepRound1(bRef, c4, d4, a4, this.words[15], (byte)19);
        long b4 = bRef[0];
        aRef[0] = a4;
        // Round 2 takes the words column-wise (0, 4, 8, 12, then 1, 5, 9, 13 and so on), with
        // shifts 3, 5, 9 and 13.
        this.stepRound2(aRef, b4, c4, d4, this.words[0], (byte)3);
        long a5 = aRef[0];
        dRef[0] = d4;
        this.stepRound2(dRef, a5, b4, c4, this.words[4], (byte)5);
        long d5 = dRef[0];
        cRef[0] = c4;
        this.stepRound2(cRef, d5, a5, b4, this.words[8], (byte)9);
        long c5 = cRef[0];
        bRef[0] = b4;
        this.stepRound2(bRef, c5, d5, a5, this.words[12], (byte)13);
        long b5 = bRef[0];
        aRef[0] = a5;
        this.stepRound2(aRef, b5, c5, d5, this.words[1], (byte)3);
        long a6 = aRef[0];
        dRef[0] = d5;
        this.stepRound2(dRef, a6, b5, c5, this.words[5], (byte)5);
        long d6 = dRef[0];
        cRef[0] = c5;
        this.stepRound2(cRef, d6, a6, b5, this.words[9], (byte)9);
        long c6 = cRef[0];
        bRef[0] = b5;
        this.stepRound2(bRef, c6, d6, a6, this.words[13], (byte)13);
        long b6 = bRef[0];
        aRef[0] = a6;
        this.stepRound2(aRef, b6, c6, d6, this.words[2], (byte)3);
        long a7 = aRef[0];
        dRef[0] = d6;
        this.stepRound2(dRef, a7, b6, c6, this.words[6], (byte)5);
        long d7 = dRef[0];
        cRef[0] = c6;
        this.stepRound2(cRef, d7, a7, b6, this.words[10], (byte)9);
        long c7 = cRef[0];
        bRef[0] = b6;
        this.stepRound2(bRef, c7, d7, a7, this.words[14], (byte)13);
        long b7 = bRef[0];
        aRef[0] = a7;
        this.stepRound2(aRef, b7, c7, d7, this.words[3], (byte)3);
        long a8 = aRef[0];
        dRef[0] = d7;
        this.stepRound2(dRef, a8, b7, c7, this.words[7], (byte)5);
        long d8 = dRef[0];
        cRef[0] = c7;
        this.stepRound2(cRef, d8, a8, b7, this.words[11], (byte)9);
        long c8 = cRef[0];
        bRef[0] = b7;
        this.stepRound2(bRef, c8, d8, a8, this.words[15], (byte)13);
        long b8 = bRef[0];
        aRef[0] = a8;
        // Round 3 takes the words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7,
        // 15, with shifts 3, 9, 11 and 15.
        this.stepRound3(aRef, b8, c8, d8, this.words[0], (byte)3);
        long a9 = aRef[0];
        dRef[0] = d8;
        this.stepRound3(dRef, a9, b8, c8, this.words[8], (byte)9);
        long d9 = dRef[0];
        cRef[0] = c8;
        this.stepRound3(cRef, d9, a9, b8, this.words[4], (byte)11);
        long c9 = cRef[0];
        bRef[0] = b8;
        this.stepRound3(bRef, c9, d9, a9, this.words[12], (byte)15);
        long b9 = bRef[0];
        aRef[0] = a9;
        this.stepRound3(aRef, b9, c9, d9, this.words[2], (byte)3);
        long a10 = aRef[0];
        dRef[0] = d9;
        this.stepRound3(dRef, a10, b9, c9, this.words[10], (byte)9);
        long d10 = dRef[0];
        cRef[0] = c9;
        this.stepRound3(cRef, d10, a10, b9, this.words[6], (byte)11);
        long c10 = cRef[0];
        bRef[0] = b9;
        this.stepRound3(bRef, c10, d10, a10, this.words[14], (byte)15);
        long b10 = bRef[0];
        aRef[0] = a10;
        this.stepRound3(aRef, b10, c10, d10, this.words[1], (byte)3);
        long a11 = aRef[0];
        dRef[0] = d10;
        this.stepRound3(dRef, a11, b10, c10, this.words[9], (byte)9);
        long d11 = dRef[0];
        cRef[0] = c10;
        this.stepRound3(cRef, d11, a11, b10, this.words[5], (byte)11);
        long c11 = cRef[0];
        bRef[0] = b10;
        this.stepRound3(bRef, c11, d11, a11, this.words[13], (byte)15);
        long b11 = bRef[0];
        aRef[0] = a11;
        this.stepRound3(aRef, b11, c11, d11, this.words[3], (byte)3);
        long a12 = aRef[0];
        dRef[0] = d11;
        this.stepRound3(dRef, a12, b11, c11, this.words[11], (byte)9);
        long d12 = dRef[0];
        cRef[0] = c11;
        this.stepRound3(cRef, d12, a12, b11, this.words[7], (byte)11);
        long c12 = cRef[0];
        bRef[0] = b11;
        this.stepRound3(bRef, c12, d12, a12, this.words[15], (byte)15);
        long b12 = bRef[0];
        // Adds the block result into the chaining state. The sum may exceed 32 bits, and later
        // masked reads and encode discard the excess.
        hashState[0] = (hashState[0] & 0xFFFFFFFFL) + (a12 & 0xFFFFFFFFL);
        hashState[1] = (hashState[1] & 0xFFFFFFFFL) + (b12 & 0xFFFFFFFFL);
        hashState[2] = (hashState[2] & 0xFFFFFFFFL) + (c12 & 0xFFFFFFFFL);
        hashState[3] = (hashState[3] & 0xFFFFFFFFL) + (d12 & 0xFFFFFFFFL);
    }
}
