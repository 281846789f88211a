/*
 * Computes a 48-byte hash of streamed bytes, holding each 64-bit word as a BigNumber and masking
 * with wordMask after shifts and additions. Bytes arrive through update and are packed eight at a
 * time into big-endian schedule words by processBlock, either straight from the input or through
 * the one-word buffer in updateByte. Every sixteenth word triggers compress, which expands the
 * schedule to 80 words, runs 80 rounds and adds the result into the eight state words. countLow
 * and countHigh track the input length, and digest pads the message, appends its bit length,
 * compresses once more, writes out six state words and resets the instance so it can take a new
 * message.
 */
package com.belvovio.viewer.internal.digest3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BigNumber;

/**
 * Implements the SHA-384 hash using 64-bit word arithmetic.
 */
public class Hash64Digest extends Sha384Base {
    /**
     * Temporary buffer.
     */
    private byte[] buffer;

    /**
     * Buffer position.
     */
    private int bufferPos;

    /**
     * Word mask.
     */
    private BigNumber wordMask;

    /**
     * Count of input bytes, low 64 bits.
     */
    private BigNumber countLow;

    /**
     * Count of input bytes, high 64 bits.
     */
    private BigNumber countHigh;

    /**
     * Hash state word.
     */
    private BigNumber stateA;

    /**
     * Hash state word.
     */
    private BigNumber stateB;

    /**
     * Hash state word.
     */
    private BigNumber stateC;

    /**
     * Hash state word.
     */
    private BigNumber stateD;

    /**
     * Hash state word.
     */
    private BigNumber stateE;

    /**
     * Hash state word.
     */
    private BigNumber stateF;

    /**
     * Hash state word.
     */
    private BigNumber stateG;

    /**
     * Hash state word.
     */
    private BigNumber stateH;

    /**
     * Message schedule.
     */
    private BigNumber[] schedule;

    /**
     * Index of the next word in the message schedule.
     */
    private int wordIndex;

    /**
     * Initializes a new instance of the {@link Hash64Digest} class.
     */
    public Hash64Digest() {
        // wordMask is combined with every left shift and sum below, so each result stays inside a
        // single word.
        this.wordMask = BigNumber.MAX_VALUE;
        this.countLow = new BigNumber("0");
        this.countHigh = new BigNumber("0");
        // The buffer holds exactly one word (8 bytes), not a whole block; a block is the 16 words
        // collected in schedule.
        this.buffer = new byte[8];
        // 80 slots: 16 come from input words and compress derives the remaining 64 in place.
        this.schedule = new BigNumber[80];
        for (int i = 0; i < 80; i++) {
            this.schedule[i] = new BigNumber("0");
        }

        // Passing false only loads the state words, because the counters, buffer and schedule were
        // just created empty.
        this.resetState(false);
    }

    /**
     * Resets the digest to it's initial state.
     *
     * @param clean if <c>true</c> also clears temporary variables.
     */
    private void resetState(boolean clean) {
        // Fixed starting values of the eight chaining words; they are reloaded on every reset, so
        // each message starts from the same state.
        this.stateA = new BigNumber("0xcbbb9d5dc1059ed8L");
        this.stateB = new BigNumber("0x629a292a367cd507L");
        this.stateC = new BigNumber("0x9159015a3070dd17L");
        this.stateD = new BigNumber("0x152fecd8f70e5939L");
        this.stateE = new BigNumber("0x67332667ffc00b31L");
        this.stateF = new BigNumber("0x8eb44a8768581511L");
        this.stateG = new BigNumber("0xdb0c2e0d64f98fa7L");
        this.stateH = new BigNumber("0x47b5481dbefa4fa4L");

        // With clean set, the length counters, partial word and schedule are also cleared, which
        // digest needs before the instance is reused.
        if (clean) {
            this.countLow = new BigNumber("0");
            this.countHigh = new BigNumber("0");
            this.bufferPos = 0;
            for (int i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }

            this.wordIndex = 0;
            // Each slot gets a fresh zero so appendLength can rely on unused slots being zero.
            for (int i = 0; i != this.schedule.length; i++) {
                this.schedule[i] = new BigNumber("0");
            }
        }
    }

    /**
     * Reset the digest back to it's initial state.
     */
    @Override
    public void reset() {
        // Called by digest after the output is written, so a finished instance is ready for a new
        // message.
        this.resetState(true);
    }

    /**
     * Called by the update methods.
     *
     * @param input  Buffer containing data to digest.
     * @param offset Offset to start reading data from.
     * @param length Number of bytes to process.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        // Finishes a partly filled word byte by byte first, so direct word reads below start on a
        // word boundary. Example: bufferPos 3 and length 20 feeds 5 bytes here, leaving length 15.
        while ((this.bufferPos != 0) && (length > 0)) {
            this.updateByte(input[offset]);
            offset = offset + 1;
            length = length - 1;
        }

        // Strictly greater, so a trailing run of exactly 8 bytes goes through updateByte instead.
        // Continuing the example, length 15 reads one word directly and leaves 7.
        while (length > this.buffer.length) {
            this.processBlock(input, offset);
            offset += this.buffer.length;
            length -= this.buffer.length;
            // processBlock does not count bytes, so this loop adds the 8 consumed bytes itself;
            // updateByte counts its own.
            this.countLow = BigNumber.add(this.countLow,
                    new BigNumber(String.valueOf(this.buffer.length)));
        }

        // The last 1 to 8 bytes stay in buffer (a full 8 is processed by updateByte at once); with
        // the example, 7 bytes remain and bufferPos ends at 7.
        while (length > 0) {
            this.updateByte(input[offset]);
            offset = offset + 1;
            length = length - 1;
        }
    }

    /**
     * Called by the digest methods.
     *
     * @return Computed digest.
     */
    @Override
    protected byte[] digest() {
        // Carry log_2(8)
        this.carryLength();

        // Lengths in bits
        BigNumber lengthLow = BigNumber.shiftLeft(this.countLow, 3);
        // The shift by 3 turns the byte count into a bit count; carryLength ran first so the shift
        // cannot push bits out of countLow.
        BigNumber lengthHigh = this.countHigh;

        // The single byte 0x80 marks the end of the message data; it also counts toward countLow,
        // but the length was captured above.
        this.updateByte((byte) 128);

        // Zero bytes complete the current word. Example: a 3-byte message has bufferPos 4 after
        // the marker, so 4 zeros follow and word 0 is processed.
        while (this.bufferPos != 0) {
            this.updateByte((byte) 0);
        }

        // Places the bit length in schedule words 14 and 15; words between the last data word and
        // 14 are already zero.
        this.appendLength(lengthLow, lengthHigh);
        // Final compression over the padded block. For the 3-byte example, the block is word 0,
        // zeros up to word 13, 0 in word 14 and 24 in word 15.
        this.compress();

        // Only six of the eight state words are written, giving 6 × 8 = 48 bytes; stateG and
        // stateH are left out.
        byte[] output = new byte[48];
        this.writeWord(this.stateA, output, 0);
        this.writeWord(this.stateB, output, 8);
        this.writeWord(this.stateC, output, 16);
        this.writeWord(this.stateD, output, 24);
        this.writeWord(this.stateE, output, 32);
        this.writeWord(this.stateF, output, 40);

        // Clears all state so a later update starts a fresh message.
        this.reset();
        return output;
    }

    /**
     * Update buffer by a single byte.
     *
     * @param data Data to add to the buffer.
     */
    private void updateByte(byte data) {
        // Adds one byte and flushes the buffer as a word once 8 bytes have been collected, which
        // may in turn trigger compress.
        this.buffer[this.bufferPos++] = data;
        if (this.bufferPos == this.buffer.length) {
            this.processBlock(this.buffer, 0);
            this.bufferPos = 0;
        }

        // Counts every byte routed through here, including the padding written by digest.
        this.countLow = BigNumber.increment(this.countLow);
    }

    /**
     * Process the buffer.
     *
     * @param buffer   Input data buffer.
     * @param position Start position in the buffer.
     */
    private void processBlock(byte[] buffer, int position) {
        // Each byte is masked with 0xff before widening so a negative Java byte counts as 0 to
        // 255; byte -128 becomes 128, not a negative value. Shifts by 56 down to 0 put the first
        // byte in the most significant position.
        BigNumber value1 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position] & 0xff)), 56), this.wordMask);
        BigNumber value2 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 1] & 0xff)), 48), this.wordMask);
        BigNumber value3 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 2] & 0xff)), 40), this.wordMask);
        BigNumber value4 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 3] & 0xff)), 32), this.wordMask);
        BigNumber value5 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 4] & 0xff)), 24), this.wordMask);
        BigNumber value6 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 5] & 0xff)), 16), this.wordMask);
        BigNumber value7 = BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(buffer[position + 6] & 0xff)), 8), this.wordMask);
        BigNumber value8 = BigNumber.and(new BigNumber(String.valueOf(buffer[position + 7] & 0xff)), this.wordMask);

        // The eight non-overlapping shifted bytes are OR-ed pairwise into one word.
        BigNumber value12 = BigNumber.or(value1, value2);
        BigNumber value34 = BigNumber.or(value3, value4);
        BigNumber prefix = BigNumber.or(value12, value34);

        BigNumber value56 = BigNumber.or(value5, value6);
        BigNumber value78 = BigNumber.or(value7, value8);
        BigNumber suffix = BigNumber.or(value56, value78);

        // Words fill schedule in arrival order; wordIndex counts how many of the 16 block words
        // are present.
        this.schedule[this.wordIndex++] = BigNumber.or(prefix, suffix);

        // Sixteen words make a full block of 128 input bytes, which compress consumes and then
        // resets wordIndex to 0.
        if (this.wordIndex == 16) {
            this.compress();
        }
    }

    /**
     * Write a word.
     *
     * @param value    the large integer value.
     * @param output   output buffer to write to.
     * @param position position to start writing to.
     */
    private void writeWord(BigNumber value, byte[] output, int position) {
        // Writes the word most significant byte first at position through position + 7, the same
        // byte order processBlock reads.
        output[(position)] = BigNumber.shiftRight(value, 56).byteValue();
        output[(position) + 1] = BigNumber.shiftRight(value, 48).byteValue();
        output[(position) + 2] = BigNumber.shiftRight(value, 40).byteValue();
        output[(position) + 3] = BigNumber.shiftRight(value, 32).byteValue();
        output[(position) + 4] = BigNumber.shiftRight(value, 24).byteValue();
        output[(position) + 5] = BigNumber.shiftRight(value, 16).byteValue();
        output[(position) + 6] = BigNumber.shiftRight(value, 8).byteValue();
        output[(position) + 7] = value.byteValue();
    }

    /**
     * Carry length.
     */
    private void carryLength() {
        // Equivalent to - if (lengthLow >= (1 << (64 - 3)))
        if (BigNumber.greaterThan(this.countLow, new BigNumber("0x1fffffffffffffffL"))) {
            // Equivalent to - lengthHigh += (lengthLow >> (64 - 3))
            this.countHigh = BigNumber.add(this.countHigh, BigNumber.shiftRight(this.countLow, 61));
            // Equivalent to - lengthLow &= (1 << (64 - 3)) - 1;
            this.countLow = BigNumber.and(this.countLow, new BigNumber("0x1fffffffffffffffL"));
        }
    }

    /**
     * Append length.
     *
     * @param lengthLow  Low part of the length.
     * @param lengthHigh High part of the length.
     */
    private void appendLength(BigNumber lengthLow, BigNumber lengthHigh) {
        // Words 14 and 15 must be free for the length; if data already reaches past index 14, that
        // block is compressed first and the length goes into a fresh, zeroed block.
        if (this.wordIndex > 14) {
            this.compress();
        }

        // High part first, then low part, so the length reads as one big-endian 128-bit number
        // across the two words.
        this.schedule[14] = lengthHigh;
        this.schedule[15] = lengthLow;
    }

    /**
     * Produce the final state using the given schedule array.
     */
    private void compress() {
        // Local alias of the field; writes to schedule below change the field's array.
        BigNumber[] schedule = this.schedule;
        // roundConstants supplies one constant per round, indexed 0 to 79.
        BigNumber[] roundConstants = RoundConstants.roundConstants;

        // Carry log_2(8)
        this.carryLength();

        // Fill the message schedule
        for (int i = 16; i <= 79; i++) {
            // s0 = (schedule[i-15] Rotr 1) xor (schedule[i-15] Rotr 8) xor (schedule[i-15] >> 7);
            BigNumber v1 = BigNumber.shiftRight(schedule[i - 15], 1);
            // A right shift by 1 OR-ed with the masked left shift by 63 forms a rotation of the
            // word right by 1; the same pattern builds every rotation in this method.
            BigNumber v2 = BigNumber.and(BigNumber.shiftLeft(schedule[i - 15], 63), this.wordMask);
            BigNumber r1 = BigNumber.or(v1, v2);
            BigNumber r2 = BigNumber.or(BigNumber.shiftRight(schedule[i - 15], 8), BigNumber.and(BigNumber.shiftLeft(schedule[i - 15], 56), this.wordMask));
            // Plain right shift, not a rotation: the top 7 bits become zero.
            BigNumber r3 = BigNumber.shiftRight(schedule[i - 15], 7);
            BigNumber x1 = BigNumber.xor(BigNumber.xor(r1, r2), r3);
            // Masking keeps s0 within one word before it is summed.
            BigNumber s0 = BigNumber.and(x1, this.wordMask);

            // s1 = (schedule[i-2] Rotr 19) xor (schedule[i-2] Rotr 61) xor (schedule[i-2] >> 6);
            BigNumber v3 = BigNumber.shiftRight(schedule[i - 2], 19);
            // Left shift by 45 pairs with the right shift by 19 above, since 19 + 45 = 64.
            BigNumber v4 = BigNumber.and(BigNumber.shiftLeft(schedule[i - 2], 45), this.wordMask);
            BigNumber r4 = BigNumber.or(v3, v4);
            BigNumber r5 = BigNumber.or(BigNumber.shiftRight(schedule[i - 2], 61), BigNumber.and(BigNumber.shiftLeft(schedule[i - 2], 3), this.wordMask));
            BigNumber r6 = BigNumber.shiftRight(schedule[i - 2], 6);
            BigNumber x2 = BigNumber.xor(BigNumber.xor(r4, r5), r6);
            BigNumber s1 = BigNumber.and(x2, this.wordMask);

            // schedule[i] = (s1 + schedule[i-7] + s0 + schedule[i-16]) & this.wordMask;
            BigNumber x3 = BigNumber.add(s1, schedule[i - 7]);
            // Schedule word i depends on words i-2, i-7, i-15 and i-16, so words must be filled in
            // increasing order.
            BigNumber x4 = BigNumber.add(s0, schedule[i - 16]);
            BigNumber x5 = BigNumber.add(x3, x4);
            // The sum of four words can exceed one word; the mask keeps only the low bits.
            schedule[i] = BigNumber.and(x5, this.wordMask);
        }

        // Rounds work on copies so the starting state is still available for the final addition.
        BigNumber a = this.stateA;
        BigNumber b = this.stateB;
        BigNumber c = this.stateC;
        BigNumber d = this.stateD;
        BigNumber e = this.stateE;
        BigNumber f = this.stateF;
        BigNumber g = this.stateG;
        BigNumber h = this.stateH;

        // 80 rounds, one per schedule word and round constant.
        for (int i = 0; i <= 79; i++) {
            BigNumber s1 = BigNumber.and(
                    BigNumber.xor(
                            BigNumber.xor(
                                    BigNumber.or(
                                            BigNumber.shiftRight(e, 14),
                                            BigNumber.and(BigNumber.shiftLeft(e, 50), this.wordMask)
                                    ),
                                    BigNumber.or(
                                            BigNumber.shiftRight(e, 18),
                                            BigNumber.and(BigNumber.shiftLeft(e, 46), this.wordMask)
                                    )
                            ),
                            BigNumber.or(
                                    BigNumber.shiftRight(e, 41),
                                    BigNumber.and(BigNumber.shiftLeft(e, 23), this.wordMask)
                            )
                    ),
                    this.wordMask
            );

            // XOR with wordMask inverts e within the word, so ch takes each bit from f where e has
            // a 1 and from g where e has a 0.
            BigNumber ch = BigNumber.xor(BigNumber.and(BigNumber.and(e, this.wordMask), BigNumber.and(f, this.wordMask)), BigNumber.and(BigNumber.xor(e, this.wordMask), g));
            // temp1 sums h, ch, the round constant, the schedule word and s1, masked to one word.
            BigNumber temp1 = BigNumber.and(BigNumber.add(s1, BigNumber.add(BigNumber.add(h, ch), BigNumber.add(BigNumber.and(roundConstants[i], this.wordMask), BigNumber.and(schedule[i], this.wordMask)))), this.wordMask);

            BigNumber s0 = BigNumber.and(
                    BigNumber.xor(
                            BigNumber.xor(
                                    BigNumber.or(
                                            BigNumber.shiftRight(a, 28),
                                            BigNumber.and(BigNumber.shiftLeft(a, 36), this.wordMask)
                                    ),
                                    BigNumber.or(
                                            BigNumber.shiftRight(a, 34),
                                            BigNumber.and(BigNumber.shiftLeft(a, 30), this.wordMask)
                                    )
                            ),
                            BigNumber.or(
                                    BigNumber.shiftRight(a, 39),
                                    BigNumber.and(BigNumber.shiftLeft(a, 25), this.wordMask)
                            )
                    ),
                    this.wordMask
            );

            // ma yields, per bit, the value held by at least two of a, b and c.
            BigNumber ma = BigNumber.xor(BigNumber.xor(BigNumber.and(BigNumber.and(a, this.wordMask), BigNumber.and(b, this.wordMask)), BigNumber.and(BigNumber.and(a, this.wordMask), BigNumber.and(c, this.wordMask))), BigNumber.and(BigNumber.and(b, this.wordMask), BigNumber.and(c, this.wordMask)));
            // temp2 is added only into the new a, while temp1 feeds both the new a and the new e.
            BigNumber temp2 = BigNumber.and(BigNumber.add(s0, ma), this.wordMask);

            // The working words shift down one place each round; only e and a receive new values.
            h = g;
            g = f;
            f = e;
            // New e is d plus temp1, masked to one word.
            e = BigNumber.and(BigNumber.add(BigNumber.and(d, this.wordMask), BigNumber.and(temp1, this.wordMask)), this.wordMask);

            d = c;
            c = b;
            b = a;
            // New a is temp1 plus temp2, masked to one word.
            a = BigNumber.and(BigNumber.add(BigNumber.and(temp1, this.wordMask), BigNumber.and(temp2, this.wordMask)), this.wordMask);
        }

        // Each round result is added to the state word it started from, so the next block
        // continues from this output.
        this.stateA = BigNumber.and(BigNumber.add(BigNumber.and(a, this.wordMask), BigNumber.and(this.stateA, this.wordMask)), this.wordMask);
        this.stateB = BigNumber.and(BigNumber.add(BigNumber.and(b, this.wordMask), BigNumber.and(this.stateB, this.wordMask)), this.wordMask);
        this.stateC = BigNumber.and(BigNumber.add(BigNumber.and(c, this.wordMask), BigNumber.and(this.stateC, this.wordMask)), this.wordMask);
        this.stateD = BigNumber.and(BigNumber.add(BigNumber.and(d, this.wordMask), BigNumber.and(this.stateD, this.wordMask)), this.wordMask);
        this.stateE = BigNumber.and(BigNumber.add(BigNumber.and(e, this.wordMask), BigNumber.and(this.stateE, this.wordMask)), this.wordMask);
        this.stateF = BigNumber.and(BigNumber.add(BigNumber.and(f, this.wordMask), BigNumber.and(this.stateF, this.wordMask)), this.wordMask);
        this.stateG = BigNumber.and(BigNumber.add(BigNumber.and(g, this.wordMask), BigNumber.and(this.stateG, this.wordMask)), this.wordMask);
        this.stateH = BigNumber.and(BigNumber.add(BigNumber.and(h, this.wordMask), BigNumber.and(this.stateH, this.wordMask)), this.wordMask);

        // Resetting wordIndex lets processBlock fill the next block from slot 0.
        this.wordIndex = 0;
        // Zeroing the whole schedule, including the derived words 16 to 79, keeps leftover words
        // out of the next block and out of the padding block built by digest.
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = new BigNumber("0");
        }
    }
}
