/*
 * Computes a SHA-512 digest by packing input into 8-byte big-endian words, gathering 16 of them in
 * the message schedule and compressing each 128-byte block into eight 64-bit chaining values.
 * update feeds bytes one at a time through the word buffer, or straight from the caller's array
 * once the buffer is empty, while lengthLow counts every byte. finish appends a 0x80 byte and
 * zeros up to a word boundary, puts the bit length in schedule words 14 and 15, and compresses. It
 * then writes the state big-endian as 64 bytes and resets for reuse.
 */
package com.belvovio.viewer.internal.digest2;

import com.belvovio.viewer.internal.c.a.e.a.core.UInt64;

public class Sha512Digest extends BlockHashBase
{
    /**
     * Holds the bytes of one unfinished 8-byte word; bufferLength is how many are filled, from 0
     * to 7 between calls.
     */
    private byte[] buffer;
    private int bufferLength;
    /**
     * All 64 bits set: and-ing with it keeps sums and shifts within 64 bits, and xor with it flips
     * every bit.
     */
    private UInt64 wordMask = UInt64.MAX_VALUE;
    /**
     * Message length in bytes; carryLength moves anything above 61 bits into lengthHigh so the
     * later shift to a bit count loses nothing.
     */
    private UInt64 lengthLow;
    private UInt64 lengthHigh;
    private UInt64 state0;
    private UInt64 state1;
    private UInt64 state2;
    private UInt64 state3;
    private UInt64 state4;
    private UInt64 state5;
    private UInt64 state6;
    private UInt64 state7;
    /**
     * 80 slots: the first 16 take one block's input words and the rest are derived in compress;
     * wordIndex is the next slot to fill.
     */
    private UInt64[] messageSchedule;
    private int wordIndex;

    public Sha512Digest()
    {
        lengthLow = new UInt64("0");
        lengthHigh = new UInt64("0");
        buffer = new byte[8];
        messageSchedule = new UInt64[80];
        for (int i = 0; i < 80; i++)
        {
            messageSchedule[i] = new UInt64("0");
        }
        // The arrays were just created zeroed, so only the chaining values need setting here.
        resetState(false);
    }

    private void resetState(boolean requiresCompleteReset)
    {
        // SHA-512 initial hash values, restored on every reset so the next message starts from the
        // same state.
        state0 = new UInt64("0x6a09e667f3bcc908L");
        state1 = new UInt64("0xbb67ae8584caa73bL");
        state2 = new UInt64("0x3c6ef372fe94f82bL");
        state3 = new UInt64("0xa54ff53a5f1d36f1L");
        state4 = new UInt64("0x510e527fade682d1L");
        state5 = new UInt64("0x9b05688c2b3e6c1fL");
        state6 = new UInt64("0x1f83d9abfb41bd6bL");
        state7 = new UInt64("0x5be0cd19137e2179L");
        // A complete reset also drops the byte count, any partial word and any schedule words
        // already collected.
        if (requiresCompleteReset)
        {
            lengthLow = new UInt64("0");
            lengthHigh = new UInt64("0");
            bufferLength = 0;
            for (int i = 0; i < buffer.length; i++)
            {
                buffer[i] = (byte) 0;
            }
            wordIndex = 0;
            for ( int iIndex = 0; iIndex != messageSchedule.length; iIndex++)
            {
                messageSchedule[iIndex] = new UInt64("0");
            }
        }
    }

    @Override
    public void reset()
    {
        resetState(true);
    }

    @Override
    protected void update(byte[] data, int startIndex, int length)
    {
        // Drains bytes one by one until the partial word is complete, so the direct path below
        // always starts on a word boundary.
        for (; bufferLength != 0 && length > 0; length--)
        {
            processByte(data[startIndex]);
            startIndex++;
        }
        // Strictly greater than 8, so a final run of exactly 8 bytes goes through processByte and
        // still fills and flushes the buffer. Example: with 3 bytes buffered and 20 new, 5
        // complete the word, one word of 8 is taken directly, and the last 7 wait in the buffer.
        while (length > buffer.length)
        {
            processBlock(data, startIndex);
            startIndex += buffer.length;
            length -= buffer.length;
            // Bytes taken here bypass processByte, so the counter is advanced by the word size by
            // hand.
            lengthLow = UInt64.add(lengthLow, new UInt64(String.valueOf(buffer.length)));
        }
        for (; length > 0; length--)
        {
            processByte(data[startIndex]);
            startIndex++;
        }
    }

    @Override
    protected byte[] finish()
    {
        // The bit length is captured before padding, because the padding bytes go through
        // processByte and also raise lengthLow.
        carryLength();
        // Shifting by 3 multiplies by 8 to count bits; after carryLength the low counter has at
        // most 61 bits, so nothing falls off the top.
        UInt64 lowLength = UInt64.shiftLeft(lengthLow, 3);
        UInt64 highLength = lengthHigh;
        processByte((byte) -128);
        // Zero bytes until the word holding the 0x80 byte is complete and handed to processBlock.
        while (bufferLength != 0)
        {
            processByte((byte) 0);
        }
        appendLength(lowLength, highLength);
        compress();
        byte[] digest = new byte[64];
        writeBigEndian(state0, digest, 0);
        writeBigEndian(state1, digest, 8);
        writeBigEndian(state2, digest, 16);
        writeBigEndian(state3, digest, 24);
        writeBigEndian(state4, digest, 32);
        writeBigEndian(state5, digest, 40);
        writeBigEndian(state6, digest, 48);
        writeBigEndian(state7, digest, 56);
        // Leaves the instance ready for a new message without creating another.
        reset();
        return digest;
    }

    private void processByte(byte value)
    {
        // When the eighth byte arrives the word is packed and the buffer restarts at index 0.
        buffer[bufferLength++] = value;
        if (bufferLength == buffer.length)
        {
            processBlock(buffer, 0);
            bufferLength = 0;
        }
        lengthLow = UInt64.increment(lengthLow);
    }

    // Packs eight big-endian bytes into the next 64-bit schedule word.
    private void processBlock(byte[] source, int startIndex)
    {
        messageSchedule[wordIndex++] = UInt64.or(
                UInt64.or(
                        UInt64.or(
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex] & 0xff)), 56), wordMask),
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 1] & 0xff)), 48), wordMask)
                        ),
                        UInt64.or(
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 2] & 0xff)), 40), wordMask),
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 3] & 0xff)), 32), wordMask)
                        )
                ),
                UInt64.or(
                        UInt64.or(
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 4] & 0xff)), 24), wordMask),
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 5] & 0xff)), 16), wordMask)
                        ),
                        UInt64.or(
                                UInt64.and(UInt64.shiftLeft(new UInt64(String.valueOf(source[startIndex + 6] & 0xff)), 8), wordMask),
                                UInt64.and(new UInt64(String.valueOf(source[startIndex + 7] & 0xff)), wordMask)
                        )
                )
        );
        // Sixteen words make one 128-byte block, which is mixed into the state at once.
        if (wordIndex == 16)
        {
            compress();
        }
    }

    private void writeBigEndian(UInt64 value, byte[] destination, int startIndex)
    {
        // Each shift brings the wanted byte to the bottom for byteValue, so the most significant
        // byte lands first.
        destination[startIndex] = UInt64.shiftRight(value, 56).byteValue();
        destination[startIndex + 1] = UInt64.shiftRight(value, 48).byteValue();
        destination[startIndex + 2] = UInt64.shiftRight(value, 40).byteValue();
        destination[startIndex + 3] = UInt64.shiftRight(value, 32).byteValue();
        destination[startIndex + 4] = UInt64.shiftRight(value, 24).byteValue();
        destination[startIndex + 5] = UInt64.shiftRight(value, 16).byteValue();
        destination[startIndex + 6] = UInt64.shiftRight(value, 8).byteValue();
        destination[startIndex + 7] = (value).byteValue();
    }

    // Moves the byte count's upper bits into the high counter so the low one keeps fitting once shifted to bits.
    private void carryLength()
    {
        // Example: lengthLow of 2^61 + 5 bytes gives lengthHigh += 1 and lengthLow = 5; that 1 in
        // the high word stands for 2^64 bits, the same as 2^61 bytes.
        if (UInt64.greaterThan(lengthLow, new UInt64("0x1fffffffffffffffL")))
        {
            lengthHigh = UInt64.add(lengthHigh, UInt64.shiftRight(lengthLow, 61));
            lengthLow = UInt64.and(lengthLow, new UInt64("0x1fffffffffffffffL"));
        }
    }

    private void appendLength(UInt64 lowLength, UInt64 highLength)
    {
        // Past slot 14 the length no longer fits in this block, so the block is compressed and the
        // length goes into the next, which compress has zeroed. Example: 116 bytes leave 14 words
        // and 4 bytes, and padding fills word 14 so wordIndex becomes 15, forcing an extra block;
        // with 100 bytes wordIndex ends at 13 and slot 13 stays zero.
        if (wordIndex > 14)
        {
            compress();
        }
        messageSchedule[14] = highLength;
        messageSchedule[15] = lowLength;
    }

    private void compress()
    {
        carryLength();
        // Expands words 16 to 79 from earlier ones, each the sum of two sigma-mixed words and two
        // plain words, masked to 64 bits.
        for ( int step = 16; step <= 79; step++)
        {
            messageSchedule[step] = UInt64.and(
                    UInt64.add(
                            UInt64.add(
                                    smallSigma1(messageSchedule[step - 2]),
                                    messageSchedule[step - 7]
                            ),
                            UInt64.add(
                                    smallSigma0(messageSchedule[step - 15]),
                                    messageSchedule[step - 16]
                            )
                    ),
                    wordMask
            );
        }
        UInt64 word0 = state0;
        UInt64 word1 = state1;
        UInt64 word2 = state2;
        UInt64 word3 = state3;
        UInt64 word4 = state4;
        UInt64 word5 = state5;
        UInt64 word6 = state6;
        UInt64 word7 = state7;
        // Eighty rounds shift the eight working words down one place per round; only word4 and
        // word0 get new values, built from temp1 and temp2.
        for ( int roundIndex = 0; roundIndex <= 79; roundIndex++)
        {
            UInt64 temp1 = UInt64.and(
                    UInt64.add(
                            UInt64.add(
                                    UInt64.add(word7, bigSigma1(word4)),
                                    UInt64.add(
                                            ch(word4, word5, word6),
                                            Sha512Constants.ROUND_CONSTANTS[roundIndex]
                                    )
                            ),
                            messageSchedule[roundIndex]
                    ),
                    wordMask
            );
            UInt64 temp2 = UInt64.and(
                    UInt64.add(
                            bigSigma0(word0),
                            majority(word0, word1, word2)
                    ),
                    wordMask
            );
            word7 = word6;
            word6 = word5;
            word5 = word4;
            word4 = UInt64.and(UInt64.add(word3, temp1), wordMask);
            word3 = word2;
            word2 = word1;
            word1 = word0;
            word0 = UInt64.and(UInt64.add(temp1, temp2), wordMask);
        }
        // Adding the round results to the chaining values carries this block into the next.
        state0 = UInt64.and(UInt64.add(state0, word0), wordMask);
        state1 = UInt64.and(UInt64.add(state1, word1), wordMask);
        state2 = UInt64.and(UInt64.add(state2, word2), wordMask);
        state3 = UInt64.and(UInt64.add(state3, word3), wordMask);
        state4 = UInt64.and(UInt64.add(state4, word4), wordMask);
        state5 = UInt64.and(UInt64.add(state5, word5), wordMask);
        state6 = UInt64.and(UInt64.add(state6, word6), wordMask);
        state7 = UInt64.and(UInt64.add(state7, word7), wordMask);
        // Clears the schedule so unfilled slots of the next block read as zero, which the final
        // padding relies on.
        wordIndex = 0;
        for ( int iIndex = 0; iIndex != messageSchedule.length; iIndex++)
        {
            messageSchedule[iIndex] = new UInt64("0");
        }
    }

    private UInt64 rotateRight(UInt64 value, int shift)
    {
        // Expects shift from 1 to 63: bits pushed out on the right re-enter on the left, and the
        // mask drops anything above bit 63.
        return UInt64.and(
                UInt64.or(
                        UInt64.shiftRight(value, shift),
                        UInt64.shiftLeft(value, 64 - shift)
                ),
                wordMask
        );
    }

    private UInt64 ch(UInt64 x, UInt64 y, UInt64 z)
    {
        // Takes each bit from y where x has a 1 and from z where x has a 0; xor with wordMask is
        // the bitwise complement of x.
        return UInt64.xor(UInt64.and(x, y), UInt64.and(UInt64.xor(x, wordMask), z));
    }

    private UInt64 majority(UInt64 x, UInt64 y, UInt64 z)
    {
        // Each result bit is 1 when at least two of the three inputs have a 1 there.
        return UInt64.xor(
                UInt64.xor(UInt64.and(x, y), UInt64.and(x, z)),
                UInt64.and(y, z)
        );
    }

    private UInt64 bigSigma0(UInt64 value)
    {
        return UInt64.xor(
                UInt64.xor(rotateRight(value, 28), rotateRight(value, 34)),
                rotateRight(value, 39)
        );
    }

    private UInt64 bigSigma1(UInt64 value)
    {
        return UInt64.xor(
                UInt64.xor(rotateRight(value, 14), rotateRight(value, 18)),
                rotateRight(value, 41)
        );
    }

    /**
     * The small sigmas end with a plain shift rather than a rotation, so their top bits are
     * zero-filled.
     */
    private UInt64 smallSigma0(UInt64 value)
    {
        return UInt64.xor(
                UInt64.xor(rotateRight(value, 1), rotateRight(value, 8)),
                UInt64.shiftRight(value, 7)
        );
    }

    private UInt64 smallSigma1(UInt64 value)
    {
        return UInt64.xor(
                UInt64.xor(rotateRight(value, 19), rotateRight(value, 61)),
                UInt64.shiftRight(value, 6)
        );
    }
}
