/*
 * Hashes input as 64-bit words held in DecimalType values. update packs bytes eight at a time into
 * schedule words, and every sixteenth word triggers compress, which expands the schedule to 80
 * words, runs 80 rounds on copies of h0..h7 and adds the results back. finish appends 0x80,
 * zero-pads to a word boundary and stores the bit length in words 14 and 15. It then compresses,
 * emits h0..h5 as 48 big-endian bytes and resets, so the instance can be reused.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.c.a.a.c.misc.DecimalType;

public class Sha512Core extends Sha384Digest {

    /**
     * Every masked left shift and sum is ANDed with this so results wrap within MASK_64 instead of
     * growing.
     */
    private DecimalType mask = DecimalType.MASK_64;
    /**
     * Holds a partial word of up to eight bytes; bufferOffset counts how many are filled.
     */
    private byte[] buffer;
    private int bufferOffset;
    /**
     * Counts the bytes hashed; carryBitCount moves the bits above 61 into byteCountHigh, so
     * shifting the count left by 3 to get bits still fits in 64 bits.
     */
    private DecimalType byteCountLow = new DecimalType("0");
    private DecimalType byteCountHigh = new DecimalType("0");
    private DecimalType h0;
    private DecimalType h1;
    private DecimalType h2;
    private DecimalType h3;
    private DecimalType h4;
    private DecimalType h5;
    private DecimalType h6;
    private DecimalType h7;
    /**
     * Slots 0..15 receive input words through wordIndex, and compress fills 16..79 during
     * expansion.
     */
    private DecimalType[] wordSchedule;
    private int wordIndex;

    public Sha512Core() {
        this.buffer = new byte[8];
        this.wordSchedule = new DecimalType[80];

        for (int i = 0; i < 80; i++) {
            this.wordSchedule[i] = new DecimalType("0");
        }

        // Only the chaining values are set here, because the counters, offset and schedule are
        // already zero at construction.
        resetState(false);
    }

    /**
     * With resetAll false, only h0..h7 are reloaded. With true, the counters, buffer, wordIndex
     * and schedule are also cleared.
     */
    private void resetState(boolean resetAll) {
        this.h0 = new DecimalType("0xcbbb9d5dc1059ed8L");
        this.h1 = new DecimalType("0x629a292a367cd507L");
        this.h2 = new DecimalType("0x9159015a3070dd17L");
        this.h3 = new DecimalType("0x152fecd8f70e5939L");
        this.h4 = new DecimalType("0x67332667ffc00b31L");
        this.h5 = new DecimalType("0x8eb44a8768581511L");
        this.h6 = new DecimalType("0xdb0c2e0d64f98fa7L");
        this.h7 = new DecimalType("0x47b5481dbefa4fa4L");

        if (resetAll) {
            this.byteCountLow = new DecimalType("0");
            this.byteCountHigh = new DecimalType("0");
            this.bufferOffset = 0;

            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }

            wordIndex = 0;
            for (int i = 0; i != wordSchedule.length; i++) {
                wordSchedule[i] = new DecimalType("0");
            }
        }
    }

    @Override
    public void reset() {
        resetState(true);
    }

    /**
     * Three phases: finish any partial word byte by byte, feed whole words straight from input,
     * then buffer the tail. For example, with bufferOffset 5 and length 20, 3 bytes complete the
     * word, then 17 becomes 9 and then 1 through two direct words, and 1 byte is buffered. Because
     * the test is strict, a remainder of exactly 8 goes through updateWithOneByte, which still
     * processes it as a word. With length zero nothing is read.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        while (bufferOffset != 0 && length > 0) {
            updateWithOneByte(input[offset]);
            offset++;
            length--;
        }

        while (length > buffer.length) {
            processBlock(input, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCountLow = DecimalType.add(byteCountLow, new DecimalType(String.valueOf(buffer.length)));
        }

        while (length > 0) {
            updateWithOneByte(input[offset]);
            offset++;
            length--;
        }
    }

    @Override
    protected byte[] finish() {
        // The carry runs first so the captured bit count is taken from a low counter of at most 61
        // bits. The count is captured before padding, so the padding bytes that later increment
        // byteCountLow do not enter it.
        carryBitCount();

        DecimalType bitCountLow = DecimalType.shiftLeft(byteCountLow, 3);
        DecimalType bitCountHigh = byteCountHigh;

        // The value -128 is the 0x80 marker byte that starts the padding.
        updateWithOneByte((byte) -128);

        // Zero bytes only complete the current word. For example, after 3 input bytes the marker
        // is the fourth byte, four zeros follow, and wordIndex is 1. The untouched words are
        // already zero because compress clears the schedule.
        while (bufferOffset != 0) {
            updateWithOneByte((byte) 0);
        }

        appendLength(bitCountLow, bitCountHigh);
        compress();
        // Only h0..h5 are written, giving 48 bytes; h6 and h7 affect the result only through
        // chaining.
        byte[] out = new byte[48];
        writeLong(h0, out, 0);
        writeLong(h1, out, 8);
        writeLong(h2, out, 16);
        writeLong(h3, out, 24);
        writeLong(h4, out, 32);
        writeLong(h5, out, 40);
        reset();
        return out;
    }

    private void updateWithOneByte(byte input) {
        buffer[bufferOffset++] = input;
        if (bufferOffset == buffer.length) {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }
        // Every byte is counted, including each word handed to processBlock here, so update does
        // not add buffer.length for words that pass through this method.
        byteCountLow = DecimalType.increment(byteCountLow);
    }

    // Packs eight big-endian bytes into one schedule word.
    private void processBlock(byte[] in, int inOff) {
        // The & 0xff turns each signed byte into 0..255 before shifting, so negative bytes do not
        // spread sign bits into higher positions.
        DecimalType b0 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff] & 0xff)), 56), mask);
        DecimalType b1 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 1] & 0xff)), 48), mask);
        DecimalType b2 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 2] & 0xff)), 40), mask);
        DecimalType b3 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 3] & 0xff)), 32), mask);
        DecimalType b4 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 4] & 0xff)), 24), mask);
        DecimalType b5 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 5] & 0xff)), 16), mask);
        DecimalType b6 = DecimalType.and(DecimalType.shiftLeft(new DecimalType(String.valueOf(in[inOff + 6] & 0xff)), 8), mask);
        DecimalType b7 = DecimalType.and(new DecimalType(String.valueOf(in[inOff + 7] & 0xff)), mask);

        wordSchedule[wordIndex++] = DecimalType.or(
                DecimalType.or(
                        DecimalType.or(b0, b1),
                        DecimalType.or(b2, b3)),
                DecimalType.or(
                        DecimalType.or(b4, b5),
                        DecimalType.or(b6, b7)));

        // Sixteen words, or 128 input bytes, complete a block; compress then sets wordIndex back
        // to 0.
        if (wordIndex == 16) {
            compress();
        }
    }

    /**
     * Writes n most significant byte first, taking each byte from n shifted right by a multiple of
     * 8.
     */
    private void writeLong(DecimalType n, byte[] out, int outOff) {
        out[outOff] = DecimalType.shiftRight(n, 56).byteValue();
        out[outOff + 1] = DecimalType.shiftRight(n, 48).byteValue();
        out[outOff + 2] = DecimalType.shiftRight(n, 40).byteValue();
        out[outOff + 3] = DecimalType.shiftRight(n, 32).byteValue();
        out[outOff + 4] = DecimalType.shiftRight(n, 24).byteValue();
        out[outOff + 5] = DecimalType.shiftRight(n, 16).byteValue();
        out[outOff + 6] = DecimalType.shiftRight(n, 8).byteValue();
        out[outOff + 7] = n.byteValue();
    }

    // Moves the bits above 61 of the byte count into the high counter.
    private void carryBitCount() {
        // 0x1fffffffffffffff is the largest 61-bit value. For example, a count of 2^61 adds 1 to
        // byteCountHigh and leaves byteCountLow at 0.
        if (DecimalType.greaterThan(this.byteCountLow, new DecimalType("0x1fffffffffffffffL"))) {
            byteCountHigh = DecimalType.add(byteCountHigh, DecimalType.shiftRight(byteCountLow, 61));
            byteCountLow = DecimalType.and(byteCountLow, new DecimalType("0x1fffffffffffffffL"));
        }
    }

    /**
     * The high count goes in word 14 and the low count in word 15. If wordIndex is 15 there is no
     * room, so the current words are compressed first and the length lands in a freshly zeroed
     * schedule.
     */
    private void appendLength(DecimalType n1, DecimalType n2) {
        if (wordIndex > 14) {
            compress();
        }

        wordSchedule[14] = n2;
        wordSchedule[15] = n1;
    }

    private void compress() {
        DecimalType[] w = this.wordSchedule;
        DecimalType[] k = RoundConstants.roundConstants;
        DecimalType newA = h0;
        DecimalType newB = h1;
        DecimalType newC = h2;
        DecimalType newD = h3;
        DecimalType newE = h4;
        DecimalType newF = h5;
        DecimalType newG = h6;
        DecimalType newH = h7;

        // Repeating the carry on each block keeps byteCountLow within 61 bits during long inputs.
        carryBitCount();

        // Expansion: s0 combines rotations by 1 and 8 with a shift by 7 of w[i-15], and s1
        // combines rotations by 19 and 61 with a shift by 6 of w[i-2]. Each right shift ORed with
        // a masked left shift, the two amounts summing to 64, acts as a 64-bit rotation.
        for (int i = 16; i <= 79; i++) {
            {
                DecimalType tmp1 = w[i - 15];
                DecimalType s0 = DecimalType.and(DecimalType.xor(DecimalType.xor(
                                DecimalType.or(DecimalType.shiftRight(tmp1, 1), DecimalType.and(DecimalType.shiftLeft(tmp1, 63), mask)),
                                DecimalType.or(DecimalType.shiftRight(tmp1, 8), DecimalType.and(DecimalType.shiftLeft(tmp1, 56), mask))),
                        DecimalType.shiftRight(tmp1, 7)), mask);
                DecimalType tmp2 = w[i - 2];
                DecimalType s1 = DecimalType.and(DecimalType.xor(DecimalType.xor(
                                DecimalType.or(DecimalType.shiftRight(tmp2, 19), DecimalType.and(DecimalType.shiftLeft(tmp2, 45), mask)),
                                DecimalType.or(DecimalType.shiftRight(tmp2, 61), DecimalType.and(DecimalType.shiftLeft(tmp2, 3), mask))),
                        DecimalType.shiftRight(tmp2, 6)), mask);
                w[i] = DecimalType.and(DecimalType.add(
                        DecimalType.add(s1, w[i - 7]), DecimalType.add(s0, w[i - 16])), mask);
            }
        }
        DecimalType t1;
        DecimalType t2;

        // Each round, t1 adds h, rotations 14, 18 and 41 of e, the choice of f or g by e, k[j] and
        // w[j]. xor(newE, mask) is the complement of e within the mask. t2 adds rotations 28, 34
        // and 39 of a to the majority of a, b and c.
        for (int j = 0; j <= 79; j++) {
            {
                t1 = DecimalType.and(DecimalType.add(
                                DecimalType.and(DecimalType.xor(DecimalType.xor(
                                                DecimalType.or(DecimalType.shiftRight(newE, 14), DecimalType.and(DecimalType.shiftLeft(newE, 50), mask)),
                                                DecimalType.or(DecimalType.shiftRight(newE, 18), DecimalType.and(DecimalType.shiftLeft(newE, 46), mask))),
                                        DecimalType.or(DecimalType.shiftRight(newE, 41), DecimalType.and(DecimalType.shiftLeft(newE, 23), mask))),
                                mask),
                        DecimalType.add(DecimalType.add(newH,
                                        DecimalType.xor(
                                                DecimalType.and(DecimalType.and(newE, mask), DecimalType.and(newF, mask)),
                                                DecimalType.and(
                                                        DecimalType.xor(newE, mask), newG))),
                                DecimalType.add(DecimalType.and(k[j], mask), DecimalType.and(w[j], mask)))), mask);
                t2 = DecimalType.and(DecimalType.add(
                                DecimalType.and(DecimalType.xor(DecimalType.xor(
                                                DecimalType.or(DecimalType.shiftRight(newA, 28), DecimalType.and(DecimalType.shiftLeft(newA, 36), mask)),
                                                DecimalType.or(DecimalType.shiftRight(newA, 34), DecimalType.and(DecimalType.shiftLeft(newA, 30), mask))),
                                        DecimalType.or(DecimalType.shiftRight(newA, 39), DecimalType.and(DecimalType.shiftLeft(newA, 25), mask))),
                                mask),
                        DecimalType.xor(DecimalType.xor(
                                        DecimalType.and(DecimalType.and(newA, mask), DecimalType.and(newB, mask)),
                                        DecimalType.and(DecimalType.and(newA, mask), DecimalType.and(newC, mask))),
                                DecimalType.and(DecimalType.and(newB, mask), DecimalType.and(newC, mask)))), mask);
                // The eight working values shift down one place: e takes d + t1 and a takes t1 +
                // t2.
                newH = newG;
                newG = newF;
                newF = newE;
                newE = DecimalType.and(DecimalType.add(DecimalType.and(newD, mask), DecimalType.and(t1, mask)), mask);
                newD = newC;
                newC = newB;
                newB = newA;
                newA = DecimalType.and(DecimalType.add(DecimalType.and(t1, mask), DecimalType.and(t2, mask)), mask);
            }
        }
        // Each round result is added back into its chaining value, modulo the mask.
        h0 = DecimalType.and(DecimalType.add(DecimalType.and(newA, mask), DecimalType.and(h0, mask)), (mask));
        h1 = DecimalType.and(DecimalType.add(DecimalType.and(newB, mask), DecimalType.and(h1, mask)), (mask));
        h2 = DecimalType.and(DecimalType.add(DecimalType.and(newC, mask), DecimalType.and(h2, mask)), (mask));
        h3 = DecimalType.and(DecimalType.add(DecimalType.and(newD, mask), DecimalType.and(h3, mask)), (mask));
        h4 = DecimalType.and(DecimalType.add(DecimalType.and(newE, mask), DecimalType.and(h4, mask)), (mask));
        h5 = DecimalType.and(DecimalType.add(DecimalType.and(newF, mask), DecimalType.and(h5, mask)), (mask));
        h6 = DecimalType.and(DecimalType.add(DecimalType.and(newG, mask), DecimalType.and(h6, mask)), (mask));
        h7 = DecimalType.and(DecimalType.add(DecimalType.and(newH, mask), DecimalType.and(h7, mask)), (mask));

        // Clearing the schedule makes every word not written in the next block zero, which the
        // padding in finish and appendLength relies on.
        wordIndex = 0;
        for (int k2 = 0; k2 != w.length; k2++) {
            w[k2] = new DecimalType("0");
        }
    }
}
