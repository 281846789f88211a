/*
 * Computes a 48-byte digest from a byte stream using 64-bit words held as Word64 values. Input
 * bytes collect in an eight-byte buffer, and each full buffer is packed big-endian into the next
 * of sixteen schedule words. The sixteenth word triggers compress, which expands the schedule to
 * eighty words, runs eighty rounds over eight chaining words and adds the result back into them.
 * finish pads the message, appends the bit length, writes out the first six chaining words and
 * resets, so the same instance can take another message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Word64;

public class WideDigest extends DigestBase {

    /**
     * Holds one partially filled word; bufferPos is its fill count and stays between 0 and 7
     * between calls.
     */
    private byte[] buffer;
    private int bufferPos;
    /**
     * Counts input bytes; carryLength moves the part above 61 bits into lengthHigh so that
     * lengthLow shifted left by 3 still fits as the low bit-length word.
     */
    private Word64 lengthLow;
    private Word64 lengthHigh;
    private Word64 hashWord0;
    private Word64 hashWord1;
    private Word64 hashWord2;
    private Word64 hashWord3;
    private Word64 hashWord4;
    private Word64 hashWord5;
    private Word64 hashWord6;
    private Word64 hashWord7;
    /**
     * Slots 0 to 15 receive message words and slots 16 to 79 are filled by compress; scheduleIndex
     * is the next slot to fill.
     */
    private Word64[] schedule;
    private int scheduleIndex;
    /**
     * ANDed after shifts and additions to keep each result within 64 bits.
     */
    private Word64 mask = Word64.MAX;

    public WideDigest() {
        this.lengthLow = new Word64("0");
        this.lengthHigh = new Word64("0");
        this.buffer = new byte[8];
        this.schedule = new Word64[80];
        for (int i = 0; i < 80; i++) {
            this.schedule[i] = new Word64("0");
        }
        // Passing false sets only the chaining words, because the counters, buffer and schedule
        // were just created above.
        this.initState(false);
    }

    private void initState(boolean reset) {
        this.hashWord0 = new Word64("0xcbbb9d5dc1059ed8L");
        this.hashWord1 = new Word64("0x629a292a367cd507L");
        this.hashWord2 = new Word64("0x9159015a3070dd17L");
        this.hashWord3 = new Word64("0x152fecd8f70e5939L");
        this.hashWord4 = new Word64("0x67332667ffc00b31L");
        this.hashWord5 = new Word64("0x8eb44a8768581511L");
        this.hashWord6 = new Word64("0xdb0c2e0d64f98fa7L");
        this.hashWord7 = new Word64("0x47b5481dbefa4fa4L");
        // Clearing the counters, buffer and schedule stops a partly hashed message from leaking
        // into the next one.
        if (reset) {
            this.lengthLow = new Word64("0");
            this.lengthHigh = new Word64("0");
            this.bufferPos = 0;
            for (int i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }
            this.scheduleIndex = 0;
            for (int i = 0; i != this.schedule.length; i++) {
                this.schedule[i] = new Word64("0");
            }
        }
    }

    @Override
    public void reset() {
        this.initState(true);
    }

    @Override
    protected void update(byte[] input, int offset, int length) {
        // Drains single bytes until the buffer is empty. For example, with bufferPos 5 and 20
        // input bytes, 3 bytes complete a word, two whole words then go straight from the input,
        // and 1 byte is left buffered.
        while ((this.bufferPos != 0) && (length > 0)) {
            this.processByte(input[offset]);
            offset++;
            length--;
        }
        // The strict comparison sends a final run of exactly eight bytes through processByte,
        // which still completes and processes that word.
        while (length > this.buffer.length) {
            this.processBlock(input, offset);
            offset += this.buffer.length;
            length -= this.buffer.length;
            // Words taken straight from the input skip processByte, so their eight bytes are
            // counted here instead.
            this.lengthLow = Word64.add(this.lengthLow, new Word64(String.valueOf(this.buffer.length)));
        }
        while (length > 0) {
            this.processByte(input[offset]);
            offset++;
            length--;
        }
    }

    @Override
    protected byte[] finish() {
        // Carrying first keeps the shift by 3 from losing high bits. Both length words are
        // captured before padding, because processByte also counts the padding bytes.
        this.carryLength();
        Word64 low = Word64.shiftLeft(this.lengthLow, 3);
        Word64 high = this.lengthHigh;
        // A single 0x80 marker byte, then zero bytes up to the next word boundary.
        this.processByte((byte) 128);
        while (this.bufferPos != 0) {
            this.processByte((byte) 0);
        }
        // The length always goes in slots 14 and 15; compress then processes the block, whose
        // unfilled slots are still zero because compress clears the schedule.
        this.setLength(low, high);
        this.compress();
        // Only six of the eight chaining words are written, giving 48 bytes.
        byte[] digest = new byte[48];
        this.writeWord(this.hashWord0, digest, 0);
        this.writeWord(this.hashWord1, digest, 8);
        this.writeWord(this.hashWord2, digest, 16);
        this.writeWord(this.hashWord3, digest, 24);
        this.writeWord(this.hashWord4, digest, 32);
        this.writeWord(this.hashWord5, digest, 40);
        this.reset();
        return digest;
    }

    /**
     * Every byte passing through here increments lengthLow, whether it is input or padding.
     */
    private void processByte(byte in) {
        this.buffer[this.bufferPos] = in;
        this.bufferPos++;
        if (this.bufferPos == this.buffer.length) {
            this.processBlock(this.buffer, 0);
            this.bufferPos = 0;
        }
        this.lengthLow = Word64.increment(this.lengthLow);
    }

    // Packs eight big-endian bytes into the next schedule word.
    private void processBlock(byte[] in, int inOff) {
        // Each byte is ANDed with 255 before shifting so a negative byte contributes 0xff, not a
        // sign-extended value.
        this.schedule[this.scheduleIndex++] = Word64.or(Word64.or(
                Word64.or(Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff] & 255)), 56), this.mask),
                        Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 1] & 255)), 48), this.mask)),
                Word64.or(Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 2] & 255)), 40), this.mask),
                        Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 3] & 255)), 32), this.mask))),
                Word64.or(
                        Word64.or(Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 4] & 255)), 24), this.mask),
                                Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 5] & 255)), 16), this.mask)),
                        Word64.or(Word64.and(Word64.shiftLeft(new Word64(String.valueOf(in[inOff + 6] & 255)), 8), this.mask),
                                Word64.and(new Word64(String.valueOf(in[inOff + 7] & 255)), this.mask))));
        // Sixteen words make a full block, which is compressed at once; compress also resets
        // scheduleIndex to 0.
        if (this.scheduleIndex == 16) {
            this.compress();
        }
    }

    private void writeWord(Word64 word, byte[] out, int outOff) {
        // Writes the most significant byte first, matching the big-endian packing in processBlock.
        out[outOff] = Word64.shiftRight(word, 56).byteValue();
        out[outOff + 1] = Word64.shiftRight(word, 48).byteValue();
        out[outOff + 2] = Word64.shiftRight(word, 40).byteValue();
        out[outOff + 3] = Word64.shiftRight(word, 32).byteValue();
        out[outOff + 4] = Word64.shiftRight(word, 24).byteValue();
        out[outOff + 5] = Word64.shiftRight(word, 16).byteValue();
        out[outOff + 6] = Word64.shiftRight(word, 8).byteValue();
        out[outOff + 7] = word.byteValue();
    }

    // Moves the overflow of the low length counter into the high counter.
    private void carryLength() {
        // For example, when lengthLow reaches 2^61, shifting right by 61 adds 1 to lengthHigh and
        // the AND leaves lengthLow at 0.
        if (Word64.greaterThan(this.lengthLow, new Word64("0x1fffffffffffffffL"))) {
            this.lengthHigh = Word64.add(this.lengthHigh, Word64.shiftRight(this.lengthLow, 61));
            this.lengthLow = Word64.and(this.lengthLow, new Word64("0x1fffffffffffffffL"));
        }
    }

    private void setLength(Word64 low, Word64 high) {
        // An index of 15 means slot 14 already holds a message word, so that block is compressed
        // first and the length goes into a fresh, zeroed block.
        if (this.scheduleIndex > 14) {
            this.compress();
        }
        this.schedule[14] = high;
        this.schedule[15] = low;
    }

    private void compress() {
        Word64[] w = this.schedule, k = PathNode2.roundConstants;
        // Also called for each compressed block, so the byte count is kept in its 61-bit range
        // while the message is still being read.
        this.carryLength();
        // Expand the message schedule.
        for (int i = 16; i <= 79; i++) {
            Word64 x_15 = w[i - 15];
            // Each rotation is built as a right shift ORed with a masked left shift by 64 minus
            // the amount: here rotations by 1 and 8, XORed with a plain right shift by 7.
            Word64 s_0 = Word64.and(Word64.xor(Word64.xor(Word64.or(Word64.shiftRight(x_15, 1),
                    Word64.and(Word64.shiftLeft(x_15, 63), this.mask)),
                    Word64.or(Word64.shiftRight(x_15, 8), Word64.and(Word64.shiftLeft(x_15, 56), this.mask))),
                    Word64.shiftRight(x_15, 7)), this.mask);

            Word64 x_2 = w[i - 2];
            // Same pattern on w[i - 2], with rotations by 19 and 61 and a right shift by 6.
            Word64 s_1 = Word64.and(Word64.xor(
                    Word64.xor(Word64.or(Word64.shiftRight(x_2, 19), Word64.and(Word64.shiftLeft(x_2, 45), this.mask)),
                            Word64.or(Word64.shiftRight(x_2, 61), Word64.and(Word64.shiftLeft(x_2, 3), this.mask))),
                    Word64.shiftRight(x_2, 6)), this.mask);

            // Each new word is the sum of s_1, w[i - 7], s_0 and w[i - 16], masked to 64 bits.
            w[i] = Word64.and(Word64.add(Word64.add(s_1, w[i - 7]), Word64.add(s_0, w[i - 16])), this.mask);
        }
        Word64 a = this.hashWord0;
        Word64 b = this.hashWord1;
        Word64 c = this.hashWord2;
        Word64 d = this.hashWord3;
        Word64 e = this.hashWord4;
        Word64 f = this.hashWord5;
        Word64 g = this.hashWord6;
        Word64 h = this.hashWord7;
        // Compression rounds.
        for (int i = 0; i <= 79; i++) {
            // Sums the rotations of e by 14, 18 and 41, then h, a choice term where e XOR mask
            // picks g wherever e has a 0 bit, the round constant k[i] and the schedule word w[i].
            Word64 s_1 = Word64
                    .and(
                            Word64.add(
                                    Word64.and(Word64
                                            .xor(
                                                    Word64.xor(
                                                            Word64.or(Word64.shiftRight(e, 14),
                                                                    Word64.and(Word64.shiftLeft(e, 50), this.mask)),
                                                            Word64.or(Word64.shiftRight(e, 18),
                                                                    Word64.and(Word64.shiftLeft(e, 46), this.mask))),
                                                    Word64.or(Word64.shiftRight(e, 41),
                                                            Word64.and(Word64.shiftLeft(e, 23), this.mask))),
                                            this.mask),
                                    Word64.add(
                                            Word64.add(h, Word64.xor(Word64.and(Word64.and(e, this.mask), Word64.and(f, this.mask)), Word64.and(Word64.xor(e, this.mask), g))),
                                            Word64.add(Word64.and(k[i], this.mask), Word64.and(w[i], this.mask)))),
                            this.mask);
            // Sums the rotations of a by 28, 34 and 39 and a majority term that sets each bit held
            // by at least two of a, b and c.
            Word64 s_0 = Word64.and(
                    Word64.add(
                            Word64.and(Word64.xor(Word64.xor(
                                    Word64.or(Word64.shiftRight(a, 28), Word64.and(Word64.shiftLeft(a, 36), this.mask)),
                                    Word64.or(Word64.shiftRight(a, 34), Word64.and(Word64.shiftLeft(a, 30), this.mask))),
                                    Word64.or(Word64.shiftRight(a, 39), Word64.and(Word64.shiftLeft(a, 25), this.mask))),
                                    this.mask),
                            Word64.xor(Word64.xor(Word64.and(Word64.and(a, this.mask), Word64.and(b, this.mask)),
                                    Word64.and(Word64.and(a, this.mask), Word64.and(c, this.mask))),
                                    Word64.and(Word64.and(b, this.mask), Word64.and(c, this.mask)))),
                    this.mask);
            // Shifts the eight working words down one place; e becomes d plus s_1, and a becomes
            // s_1 plus s_0.
            h = g;
            g = f;
            f = e;
            e = Word64.and(Word64.add(Word64.and(d, this.mask), Word64.and(s_1, this.mask)), this.mask);
            d = c;
            c = b;
            b = a;
            a = Word64.and(Word64.add(Word64.and(s_1, this.mask), Word64.and(s_0, this.mask)), this.mask);
        }
        // Adds each working word back into its chaining word so the next block builds on this one.
        this.hashWord0 = Word64.and(Word64.add(Word64.and(a, this.mask), Word64.and(this.hashWord0, this.mask)), this.mask);
        this.hashWord1 = Word64.and(Word64.add(Word64.and(b, this.mask), Word64.and(this.hashWord1, this.mask)), this.mask);
        this.hashWord2 = Word64.and(Word64.add(Word64.and(c, this.mask), Word64.and(this.hashWord2, this.mask)), this.mask);
        this.hashWord3 = Word64.and(Word64.add(Word64.and(d, this.mask), Word64.and(this.hashWord3, this.mask)), this.mask);
        this.hashWord4 = Word64.and(Word64.add(Word64.and(e, this.mask), Word64.and(this.hashWord4, this.mask)), this.mask);
        this.hashWord5 = Word64.and(Word64.add(Word64.and(f, this.mask), Word64.and(this.hashWord5, this.mask)), this.mask);
        this.hashWord6 = Word64.and(Word64.add(Word64.and(g, this.mask), Word64.and(this.hashWord6, this.mask)), this.mask);
        this.hashWord7 = Word64.and(Word64.add(Word64.and(h, this.mask), Word64.and(this.hashWord7, this.mask)), this.mask);
        // Zeroing the schedule leaves unfilled slots at zero for a partial final block in finish.
        this.scheduleIndex = 0;
        for (int i = 0; i != this.schedule.length; i++) {
            this.schedule[i] = new Word64("0");
        }
    }
}
