/*
 * Hashes a byte stream with a 64-bit-word compression over BigNumber values and returns a 48-byte
 * digest. update collects bytes into 8-byte groups, each becoming one big-endian schedule word,
 * and every 16 words trigger compress. compress expands the words to 80, runs 80 rounds and adds
 * the result into eight chaining words. digest pads the message, stores its bit length in words 14
 * and 15, compresses once more, writes out six state words and resets the instance.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BigNumber;

public class Sha512Digest extends Sha384Base {
	/**
	 * ANDed onto every shifted, summed or complemented value so words stay within the mask's bits;
	 * rotations pair shifts by n and 64 - n, so words are treated as 64 bits wide.
	 */
	private BigNumber mask = BigNumber.DEFAULT;
	/**
	 * Bytes hashed since reset; carryCounter moves all above 2^61 - 1 into byteCountHigh, so
	 * shifting left by 3 in digest fits 64 bits.
	 */
	private BigNumber byteCount = new BigNumber("0");
	/**
	 * Overflow of the bit count, written as word 14 of the final block.
	 */
	private BigNumber byteCountHigh = new BigNumber("0");
	/**
	 * Chaining words, set by initState and updated once per compress; only A to F reach the
	 * output.
	 */
	private BigNumber stateA;
	private BigNumber stateB;
	private BigNumber stateC;
	private BigNumber stateD;
	private BigNumber stateE;
	private BigNumber stateF;
	private BigNumber stateG;
	private BigNumber stateH;
	/**
	 * Holds the bytes of one word; bufferPos is the next free slot, 0 to 7 between calls.
	 */
	private byte[] buffer;
	private int bufferPos;
	/**
	 * Slots 0 to 15 are filled by addWord and 16 to 79 by compress, which zeroes all of them
	 * afterward, so slots at or past wordCount are zero.
	 */
	private BigNumber[] words;
	private int wordCount;

	public Sha512Digest() {
		this.buffer = new byte[8];
		this.words = new BigNumber[80];

		for (int i = 0; i < 80; ++i) {
			this.words[i] = new BigNumber("0");
		}

		this.initState(false);
	}

	/**
	 * With reset true it also clears counters, buffer and schedule; the constructor passes false
	 * because it has just created them.
	 */
	private void initState(boolean reset) {
		this.stateA = new BigNumber("0xcbbb9d5dc1059ed8L");
		this.stateB = new BigNumber("0x629a292a367cd507L");
		this.stateC = new BigNumber("0x9159015a3070dd17L");
		this.stateD = new BigNumber("0x152fecd8f70e5939L");
		this.stateE = new BigNumber("0x67332667ffc00b31L");
		this.stateF = new BigNumber("0x8eb44a8768581511L");
		this.stateG = new BigNumber("0xdb0c2e0d64f98fa7L");
		this.stateH = new BigNumber("0x47b5481dbefa4fa4L");

		if (reset) {
			this.byteCount = new BigNumber("0");
			this.byteCountHigh = new BigNumber("0");
			this.bufferPos = 0;

            for (int i = 0; i < this.buffer.length; ++i) {
                this.buffer[i] = 0;
            }

            this.wordCount = 0;

            for (int i = 0; i != this.words.length; ++i) {
                this.words[i] = new BigNumber("0");
            }
        }
    }

    @Override
    public void reset() {
        this.initState(true);
    }

    /**
     * Example with bufferPos 3 and 20 bytes: the first loop takes 5 and completes a word, the
     * second takes 8, and the last buffers the remaining 7, leaving bufferPos 7.
     */
    @Override
    protected void update(byte[] data, int offset, int length) {
        // Completes a partly filled buffer byte by byte so the direct word path starts on a word
        // boundary.
        while (this.bufferPos != 0 && length > 0) {
            this.updateByte(data[offset]);
            ++offset;
            --length;
        }

        // Exactly 8 remaining bytes go through updateByte instead, with the same result.
        while (length > this.buffer.length) {
            this.addWord(data, offset);
            offset += this.buffer.length;
            length -= this.buffer.length;
            // addWord counts nothing, so the 8 bytes consumed are added here.
            this.byteCount = BigNumber.add(this.byteCount, new BigNumber(String.valueOf(this.buffer.length)));
		}

		while (length > 0) {
			this.updateByte(data[offset]);
			++offset;
			--length;
		}

	}

	/**
	 * Returns 48 bytes and resets, so the next update starts a new message.
	 */
	@Override
	protected byte[] digest() {
		this.carryCounter();
		// byte count turned into a bit count
		BigNumber lowBits = BigNumber.shiftLeft(this.byteCount, 3);
		BigNumber highBits = this.byteCountHigh;
		// Sent after the bit count is read, so the padding's own byteCount increments do not enter
		// the length.
		this.updateByte((byte) -128);

		// Zero bytes until the current word is complete and handed to addWord.
		while (this.bufferPos != 0) {
			this.updateByte(((byte) 0));
		}

		// Example: a 3-byte message gives lowBits 24 and highBits 0.
		this.appendLength(lowBits, highBits);
		this.compress();
		// Six state words of 8 bytes each; stateG and stateH are not written.
		byte[] out = new byte[48];
		this.writeBigEndian(this.stateA, out, 0);
		this.writeBigEndian(this.stateB, out, 8);
		this.writeBigEndian(this.stateC, out, 16);
		this.writeBigEndian(this.stateD, out, 24);
		this.writeBigEndian(this.stateE, out, 32);
		this.writeBigEndian(this.stateF, out, 40);
		this.reset();
		return out;
    }

	/**
	 * Every byte, padding included, also adds one to byteCount.
	 */
	private void updateByte(byte b) {
        this.buffer[this.bufferPos++] = b;

        if (this.bufferPos == this.buffer.length) {
            this.addWord(this.buffer, 0);
            this.bufferPos = 0;
        }

		this.byteCount = BigNumber.increment(this.byteCount);
    }

	/**
	 * Bytes are masked with 255 so negative Java bytes count as 0 to 255; bytes 01 00 00 00 00 00
	 * 00 02 give 2^56 + 2.
	 */
	private void addWord(byte[] b, int off) {
		this.words[this.wordCount++] = (
			BigNumber.or(
				BigNumber.or(
					BigNumber.or(
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off] & 255)), 56), this.mask),
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 1] & 255)), 48), this.mask)),
					BigNumber.or(
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 2] & 255)), 40), this.mask),
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 3] & 255)), 32), this.mask))),
				BigNumber.or(
					BigNumber.or(
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 4] & 255)), 24), this.mask),
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 5] & 255)), 16), this.mask)),
					BigNumber.or(
						BigNumber.and(BigNumber.shiftLeft(new BigNumber(String.valueOf(b[off + 6] & 255)), 8), this.mask),
						BigNumber.and(new BigNumber(String.valueOf(b[off + 7] & 255)), this.mask)))));

		// compress resets wordCount to 0.
		if (this.wordCount == 16) {
			this.compress();
		}
	}

	/**
	 * Reverses addWord, taking each byte from the word shifted right by 56, 48 and so on down to
	 * 0.
	 */
	private void writeBigEndian(BigNumber word, byte[] out, int off) {
		out[off] = (BigNumber.shiftRight(word, 56)).byteValue();
		out[off + 1] = (BigNumber.shiftRight(word, 48)).byteValue();
		out[off + 2] = (BigNumber.shiftRight(word, 40)).byteValue();
		out[off + 3] = (BigNumber.shiftRight(word, 32)).byteValue();
		out[off + 4] = (BigNumber.shiftRight(word, 24)).byteValue();
		out[off + 5] = (BigNumber.shiftRight(word, 16)).byteValue();
		out[off + 6] = (BigNumber.shiftRight(word, 8)).byteValue();
		out[off + 7] = word.byteValue();
	}

	// moves the part of the byte count that overflows a 64-bit bit count into the high counter
	private void carryCounter() {
        // Example: 2^61 + 5 bytes adds 1 to byteCountHigh and leaves byteCount at 5.
        if (BigNumber.greaterThan(this.byteCount, new BigNumber("0x1fffffffffffffffL"))) {
            this.byteCountHigh = BigNumber.add(this.byteCountHigh, BigNumber.shiftRight(this.byteCount, 61));
            this.byteCount = BigNumber.and(this.byteCount, new BigNumber("0x1fffffffffffffffL"));
        }
	}

	private void appendLength(BigNumber bitLen, BigNumber hibits) {
		// With 15 words used, words 14 and 15 are not both free, so that block is compressed first
		// and the length goes into the next, otherwise all-zero, schedule.
		if (this.wordCount > 14) {
			this.compress();
		}
		this.words[14] = hibits;
		this.words[15] = bitLen;
	}

	/**
	 * ByteRecord.roundConstants must hold at least 80 entries for the round loop.
	 */
	private void compress() {
		BigNumber[] w = this.words;
        BigNumber[] k = ByteRecord.roundConstants;
        int t;
        // Folds the byte count once per block as well as in digest.
        this.carryCounter();
        // Each new word sums w[t-16], w[t-7] and rotate-and-shift mixes of w[t-15] and w[t-2].
        for (t = 16; t <= 79; ++t) {
            BigNumber w15 = w[t - 15];
            // Rotate right by n is (x >> n) | ((x << (64 - n)) & mask); here rotations by 1 and 8
            // and a shift by 7.
            BigNumber s0 = BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(w15, 1), BigNumber.and(BigNumber.shiftLeft(w15, 63), this.mask)), BigNumber.or(BigNumber.shiftRight(w15, 8), BigNumber.and(BigNumber.shiftLeft(w15, 56), this.mask))), BigNumber.shiftRight(w15, 7)), this.mask);
            BigNumber w2 = w[t - 2];
            // Same pattern with rotations by 19 and 61 and a shift by 6.
            BigNumber s1 = BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(w2, 19), BigNumber.and(BigNumber.shiftLeft(w2, 45), this.mask)), BigNumber.or(BigNumber.shiftRight(w2, 61), BigNumber.and(BigNumber.shiftLeft(w2, 3), this.mask))), BigNumber.shiftRight(w2, 6)), this.mask);
            w[t] = BigNumber.and(BigNumber.add(BigNumber.add(s1, w[t - 7]), BigNumber.add(s0, w[t - 16])), this.mask);
        }
        BigNumber a = this.stateA;
        BigNumber b = this.stateB;
        BigNumber c = this.stateC;
        BigNumber d = this.stateD;
        BigNumber e = this.stateE;
        BigNumber f = this.stateF;
        BigNumber g = this.stateG;
        BigNumber h = this.stateH;
		for (t = 0; t <= 79; ++t) {
			// Rotations of e by 14, 18 and 41, plus h, k[t], w[t] and bits picked from f where e
			// is set and from g where it is clear; xor with mask complements e.
			BigNumber eRotBigNumbers = BigNumber.and(BigNumber.add(BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(e, 14), BigNumber.and(BigNumber.shiftLeft(e, 50), this.mask)), BigNumber.or(BigNumber.shiftRight(e, 18), BigNumber.and(BigNumber.shiftLeft(e, 46), this.mask))), BigNumber.or(BigNumber.shiftRight(e, 41), BigNumber.and(BigNumber.shiftLeft(e, 23), this.mask))), this.mask), BigNumber.add(BigNumber.add(h, BigNumber.xor(BigNumber.and(BigNumber.and(e, this.mask), BigNumber.and(f, this.mask)), BigNumber.and(BigNumber.xor(e, this.mask), g))), BigNumber.add(BigNumber.and(k[t], this.mask), BigNumber.and(w[t], this.mask)))), this.mask);
			// Rotations of a by 28, 34 and 39, plus a majority of a, b and c: a bit is set where
			// two or three of them have it.
			BigNumber aRotBigNumbers = BigNumber.and(BigNumber.add(BigNumber.and(BigNumber.xor(BigNumber.xor(BigNumber.or(BigNumber.shiftRight(a, 28), BigNumber.and(BigNumber.shiftLeft(a, 36), this.mask)), BigNumber.or(BigNumber.shiftRight(a, 34), BigNumber.and(BigNumber.shiftLeft(a, 30), this.mask))), BigNumber.or(BigNumber.shiftRight(a, 39), BigNumber.and(BigNumber.shiftLeft(a, 25), this.mask))), this.mask), BigNumber.xor(BigNumber.xor(BigNumber.and(BigNumber.and(a, this.mask), BigNumber.and(b, this.mask)), BigNumber.and(BigNumber.and(a, this.mask), BigNumber.and(c, this.mask))), BigNumber.and(BigNumber.and(b, this.mask), BigNumber.and(c, this.mask)))), this.mask);
			h = g;
			g = f;
			f = e;
			// The working words move down one place each round, and e and a take the new sums.
			e = BigNumber.and(BigNumber.add(BigNumber.and(d, this.mask), BigNumber.and(eRotBigNumbers, this.mask)), this.mask);
			d = c;
			c = b;
			b = a;
			a = BigNumber.and(BigNumber.add(BigNumber.and(eRotBigNumbers, this.mask), BigNumber.and(aRotBigNumbers, this.mask)), this.mask);
		}
		// The block's result is added into each chaining word.
		this.stateA = BigNumber.and(BigNumber.add(BigNumber.and(a, this.mask), BigNumber.and(this.stateA, this.mask)), this.mask);
		this.stateB = BigNumber.and(BigNumber.add(BigNumber.and(b, this.mask), BigNumber.and(this.stateB, this.mask)), this.mask);
		this.stateC = BigNumber.and(BigNumber.add(BigNumber.and(c, this.mask), BigNumber.and(this.stateC, this.mask)), this.mask);
		this.stateD = BigNumber.and(BigNumber.add(BigNumber.and(d, this.mask), BigNumber.and(this.stateD, this.mask)), this.mask);
		this.stateE = BigNumber.and(BigNumber.add(BigNumber.and(e, this.mask), BigNumber.and(this.stateE, this.mask)), this.mask);
		this.stateF = BigNumber.and(BigNumber.add(BigNumber.and(f, this.mask), BigNumber.and(this.stateF, this.mask)), this.mask);
		this.stateG = BigNumber.and(BigNumber.add(BigNumber.and(g, this.mask), BigNumber.and(this.stateG, this.mask)), this.mask);
		this.stateH = BigNumber.and(BigNumber.add(BigNumber.and(h, this.mask), BigNumber.and(this.stateH, this.mask)), this.mask);
		// Clearing wordCount and all schedule words lets the next block, or the length block, rely
		// on unfilled slots being zero.
		this.wordCount = 0;

        for (t = 0; t != w.length; ++t) {
            w[t] = new BigNumber("0");
        }

	}
}
