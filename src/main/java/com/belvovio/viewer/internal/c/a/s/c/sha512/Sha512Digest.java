/*
 * Computes a 48-byte digest over a byte stream with Word64 arithmetic, following the SHA-512
 * compression steps. update passes bytes through processByte or, for runs that start on a word
 * boundary, straight to processBlock. processBlock packs each eight bytes into the next schedule
 * word and calls compress once sixteen words are loaded. digest pads the last word, stores the
 * length in schedule words 14 and 15, compresses, writes h0 to h5 big-endian and resets. The
 * chaining words, schedule, index, word buffer and byte counters are shared state, so an instance
 * hashes one message at a time.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64;

import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.add;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.and;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.greaterThan;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.increment;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.or;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.shiftLeft;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.shiftRight;
import static com.belvovio.viewer.internal.core.base.shared.numerics.types.Word64.xor;

public class Sha512Digest extends BlockDigest
{
    /**
     * Collects the bytes of one 64-bit word; bufferOffset (0 to 7) says how many are held, and
     * processByte hands the word to processBlock when it reaches eight.
     */
    private byte[] buffer;
    private int bufferOffset;
    /**
     * ANDed after every shift and sum below, so each intermediate result is cut to mask.
     */
    private Word64 mask = Word64.MASK;
    /**
     * Counts message bytes, not bits: processByte adds 1 and the whole-word loop in update adds 8,
     * and digest turns it into bits by shifting left by 3.
     */
    private Word64 bitCount = new Word64("0");
    /**
     * Receives the count bits moved out of bitCount by carryBitCount, and becomes schedule word 14
     * in digest.
     */
    private Word64 bitCountHigh = new Word64("0");

    private Word64
            h0, h1, h2, h3, h4, h5, h6, h7;
    /**
     * Slots 0 to 15 take the block's message words, and compress expands slots 16 to 79 in place.
     */
    private Word64[] schedule;
    /**
     * Number of message words loaded into the current block, 0 to 15; compress sets it back to 0.
     */
    private int scheduleIndex;

    public Sha512Digest()
    {
        buffer = new byte[8];
        schedule = new Word64[80];

        for(int i = 0; i < 80; i++)
        {
            schedule[i] = new Word64("0");
        }

        // Passing false skips the clearing, since the fields are already fresh.
        init(false);
    }

    /*
     * Loads the initial hash values; when resetting, also clears the
     * byte counts, the word buffer and the message schedule.
     */
    private void init(boolean whirlpool)
    {
        h0 = new Word64("0xcbbb9d5dc1059ed8L");
        h1 = new Word64("0x629a292a367cd507L");
        h2 = new Word64("0x9159015a3070dd17L");
        h3 = new Word64("0x152fecd8f70e5939L");
        h4 = new Word64("0x67332667ffc00b31L");
        h5 = new Word64("0x8eb44a8768581511L");
        h6 = new Word64("0xdb0c2e0d64f98fa7L");
        h7 = new Word64("0x47b5481dbefa4fa4L");

        if(whirlpool)
        {
            bitCount = new Word64("0");
            bitCountHigh = new Word64("0");
            bufferOffset = 0;

            for(int i = 0; i < buffer.length; i++)
            {
                buffer[i] = 0;
            }

            scheduleIndex = 0;
            for(int i = 0; i != schedule.length; i++)
            {
                schedule[i] = new Word64("0");
            }
        }
    }

    /*
         * reset the chaining variables
         */
    @Override
    public void reset()
    {
        init(true);
    }

    /*
          * update the message digest with a block of bytes.
          */
    @Override
    protected void update(
            byte[] input,
            int inOff,
            int length)
    {
        //
        // fill the current word
        //
        while ((bufferOffset != 0) && (length > 0))
        {
            // Runs only while a word is partly filled, so afterwards the input is either used up
            // or starts on a word boundary and can be read in whole words.
            processByte(input[inOff]);

            inOff++;
            length--;
        }

        //
        // process whole words.
        //
        while (length > buffer.length)
        {
            // The test is strictly greater, so exactly eight remaining bytes go through
            // processByte instead; for 20 bytes at a boundary this loop takes 8 and 8, and the
            // last 4 wait in buffer.
            processBlock(input, inOff);

            inOff += buffer.length;
            length -= buffer.length;
            // processBlock does not count bytes, so the eight just consumed are added here.
            bitCount = add(bitCount, new Word64(String.valueOf(buffer.length)));
        }

        //
        // load in the remainder.
        //
        while (length > 0)
        {
            processByte(input[inOff]);

            inOff++;
            length--;
        }
    }

    /*
          * close the digest, producing the final digest value. This
          * call leaves the digest reset.
          */
    @Override
    protected byte[] digest()
    {
        // Folding first keeps bitCount at most 2^61 - 1, so the shift by 3 loses no bits; for
        // example, 2^61 bytes become high 1 and low 0, the 128-bit length 2^64.
        this.carryBitCount();

        Word64 bitLen = shiftLeft(bitCount,3);
        Word64 bitLenHigh = bitCountHigh;

        //
        // add the pad bytes.
        //
        processByte((byte) 128);

        // The marker byte 128 went into the current word, and zeros fill the rest of it until
        // processByte flushes it and bufferOffset returns to 0; these pad bytes are counted, but
        // bitLen was taken before them.
        while (bufferOffset != 0)
        {
            processByte((byte) 0);
        }

        // Example: a 112-byte message fills 14 words and the pad word becomes word 14, so
        // appendLength compresses that block and writes the length into the next, otherwise empty,
        // block.
        appendLength(bitLen, bitLenHigh);

        compress();

        // Only h0 to h5 form the 48-byte result; h6 and h7 are used only inside compress.
        byte[] out = new byte[48];
        writeBigEndian(h0, out, 0);
        writeBigEndian(h1, out, 8);
        writeBigEndian(h2, out, 16);
        writeBigEndian(h3, out, 24);
        writeBigEndian(h4, out, 32);
        writeBigEndian(h5, out, 40);

        // Restores the initial words and clears counters, buffer and schedule, so the next update
        // starts a new message.
        reset();

        return out;
    }

    private void processByte(byte word)
    {
        buffer[bufferOffset++] = word;

        if (bufferOffset == buffer.length)
        {
            // Offset 0, since the buffer holds exactly one word.
            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        // Every byte is counted here, including pad bytes written by digest.
        bitCount = increment(bitCount);
    }

    private void processBlock(byte[] message, int offset)
    {
        // Packs eight bytes big-endian into the next 64-bit schedule word
        // W[t], 0 <= t <= 15. The words W[t] for 16 <= t <= 79 are
        // expanded at the 'compress' stage.
        schedule[scheduleIndex++] = or(or(or(and(shiftLeft(new Word64(String.valueOf(message[offset] & 0xff)), 56), mask),
                and(shiftLeft(
                        new Word64(String.valueOf(message[offset + 1] & 0xff)), 48), mask)),
                or(and(shiftLeft(new Word64(String.valueOf(message[offset + 2] & 0xff)), 40), mask),
                        and(shiftLeft(
                                new Word64(String.valueOf(message[offset + 3] & 0xff)), 32), mask))),
                or(or(and(shiftLeft(new Word64(String.valueOf(message[offset + 4] & 0xff)), 24), mask),
                      and(shiftLeft(
                              new Word64(String.valueOf(message[offset + 5] & 0xff)), 16), mask)),
                        or(and(shiftLeft(new Word64(String.valueOf(message[offset + 6] & 0xff)), 8), mask),
                              and(
                                      new Word64(String.valueOf(message[offset + 7] & 0xff)), mask))));

        // once sixteen words are loaded into the schedule, compress.
        if(scheduleIndex == 16)
        {
            // Sixteen loaded words make one 128-byte block.
            compress();
        }
    }

    private void writeBigEndian(Word64 value,
                                byte[] out,
                                int off)
    {
        // Most significant byte first, each position shifting 8 bits less than the one before.
        out[off] = shiftRight(value, 56).byteValue();
        out[off + 1] = shiftRight(value, 48).byteValue();
        out[off + 2] = shiftRight(value, 40).byteValue();
        out[off + 3] = shiftRight(value, 32).byteValue();
        out[off + 4] = shiftRight(value, 24).byteValue();
        out[off + 5] = shiftRight(value, 16).byteValue();
        out[off + 6] = shiftRight(value, 8).byteValue();
        out[off + 7] = value.byteValue();
    }

    private void carryBitCount()
    {
        // move the byte-count bits above 2^61 into the high count
        if(greaterThan(bitCount, new Word64("0x1fffffffffffffffL")))
        {
            // 0x1fffffffffffffff is 2^61 - 1, the largest byte count whose bit count fits in 64
            // bits.
            bitCountHigh = add(bitCountHigh,shiftRight(bitCount,61));
            bitCount = and(bitCount,new Word64("0x1fffffffffffffffL"));
        }
    }

    private void appendLength(Word64 low, Word64 high)
    {

        // With 15 words loaded, slot 14 is taken, so the block is compressed first; compress
        // zeroes the schedule, leaving the new block zero except for the length.
        if(scheduleIndex > 14)
        {
            compress();
        }

        // The high count goes in word 14 and the low bit length in word 15, forming the big-endian
        // 128-bit length.
        schedule[14] = high;
        schedule[15] = low;
    }

    /*
         * The schedule holds 80 word64 values. When a block is compressed,
         * each element is generated as follows.
         * W[t] = SSIG1(W[t-2]) + W[t-7] + SSIG0(W[t-15]) + W[t-16] if 16 <= t <= 79
         * W[t] = Mt                                            if  0 <= t <= 15
         */
    private void compress()
    {
        Word64[] blockSchedule = schedule;
        Word64[] roundConstants = Sha256Constants.ROUND_CONSTANTS;
        Word64 currentElement;

        // fold the overflowing byte-count bits into the high count.
        carryBitCount();

        // generate
        for(int i = 16; i <= 79; i++)
        {
            // Each expanded word reads four earlier ones (i-2, i-7, i-15, i-16), so the loop must
            // run upward from 16; W[16] uses W[14], W[9], W[1] and W[0]. Each OR of a right shift
            // by n with a masked left shift by 64 - n is a right rotation by n, here 1 and 8, plus
            // a plain shift by 7.
            currentElement = blockSchedule[i - 15];
            // Calculate the SSIG0 for current position
            Word64 SIG0 = and(xor(xor(or(shiftRight(currentElement, 1),
                            and(shiftLeft(currentElement,63),mask)),
                    or(shiftRight(currentElement,8),and(shiftLeft(currentElement,56),mask))),
                    shiftRight(currentElement,7)),mask);

            // Rotations by 19 and 61 and a plain right shift by 6 on W[i-2], then W[i-7], SIG0 and
            // W[i-16] are added.
            currentElement = blockSchedule[i - 2];
            // sum the SSIG1 for i-2 element, W[t-7], SSIG0 for i-15, W[i-16] element.
            blockSchedule[i] = and(add(add(and(xor(xor(or(shiftRight(currentElement,19),and(shiftLeft(currentElement,45),mask)),
                                or(shiftRight(currentElement,61),and(shiftLeft(currentElement,3),mask))),
                        shiftRight(currentElement,6)),mask),blockSchedule[i - 7]),
                        add(SIG0, blockSchedule[i - 16])),mask);
        }

        // initilaze word64 values.
        Word64 a = h0;
        // Working copies; h0 to h7 stay unchanged until all 80 rounds finish.
        Word64 b = h1;
        Word64 c = h2;
        Word64 d = h3;
        Word64 e = h4;
        Word64 f = h5;
        Word64 g = h6;
        Word64 h = h7;

        Word64 temp1, temp2;

        for(int i = 0; i <= 79; i++)
        {
            // temp1 sums h, the rotation mix of e (14, 18, 41), the mix of e, f and g, round
            // constant i and schedule word i.
            temp1 = and(add(and(xor(xor(or(shiftRight(e, 14),and(shiftLeft(e,50),mask)),or(shiftRight(e, 18),and(shiftLeft(e,46),mask))),or(shiftRight(e, 41),and(shiftLeft(e,23),mask))),
                    mask),add(add(h ,xor(and(and(e,mask),and(f,mask)),and(xor(e,mask),g))),add(and(roundConstants[i],mask),and(blockSchedule[i],mask)))),mask);

            // temp2 adds the rotation mix of a (28, 34, 39) to the majority of a, b and c, where
            // each bit takes the value held by at least two of them.
            temp2 = and(add(and(xor(xor(or(shiftRight(a, 28),and(shiftLeft(a,36),mask)),or(shiftRight(a, 34),and(shiftLeft(a,30),mask))),
                            or(shiftRight(a, 39),and(shiftLeft(a,25),mask))),mask),xor(xor(and(and(a,mask),and(b,mask)),
                                                                      and(and(a,mask),and(c,mask))), and(and(b,mask),and(c,mask)))),mask);

            // Each word moves down one place per round; only e and a get new values, and d is read
            // into e before d is overwritten.
            h = g;
            g = f;
            f = e;
            e = and(add(and(d,mask),and(temp1,mask)),mask);
            d = c;
            c = b;
            b = a;
            a = and(add(and(temp1,mask),and(temp2,mask)),mask);
        }

        // Adding the working words back into the chaining words carries this block's result into
        // the next block and into digest.
        h0 = and(add(and(a,mask),and(h0,mask)),mask);
        h1 = and(add(and(b,mask),and(h1,mask)),mask);
        h2 = and(add(and(c,mask),and(h2,mask)),mask);
        h3 = and(add(and(d,mask),and(h3,mask)),mask);
        h4 = and(add(and(e,mask),and(h4,mask)),mask);
        h5 = and(add(and(f,mask),and(h5,mask)),mask);
        h6 = and(add(and(g,mask),and(h6,mask)),mask);
        h7 = and(add(and(h,mask),and(h7,mask)),mask);

        // Resetting the index and zeroing all 80 slots gives the next block an empty start;
        // appendLength relies on unfilled words being zero.
        scheduleIndex = 0;

        // empty block.
        for(int i = 0; i != blockSchedule.length; i++)
        {
            blockSchedule[i] = new Word64("0");
        }
    }
}
