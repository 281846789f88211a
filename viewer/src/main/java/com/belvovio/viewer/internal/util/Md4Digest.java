/*
 * Computes an MD4 hash. update buffers input into 64-byte blocks and compresses each full block
 * into the four-word state. digest pads the last block with the message length in bits and returns
 * the state as 16 bytes. digest leaves the object finished, so reset must run before another
 * message is hashed.
 */
package com.belvovio.viewer.internal.util;

/**
 * MD4 message digest.
 */
class Md4Digest {
    /**
     * The four 32-bit chaining words A, B, C and D, which each block updates.
     */
    private int[] state;
    /**
     * Scratch space for the 16 little-endian words of the block being processed.
     */
    private int[] words;
    /**
     * Total bytes passed to update; padding encodes it as a bit count.
     */
    private long byteCount;
    private final byte[] block = new byte[64];
    /**
     * Number of bytes waiting in block, from 0 to 63 between update calls.
     */
    private int bufferOffset;

    Md4Digest() {
        this.state = new int[4];
        this.words = new int[16];
        this.reset();
    }

    public void reset() {
        this.byteCount = 0L;
        this.bufferOffset = 0;
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
    }

    public byte[] digest() {
        byte[] tmp = new byte[16];
        this.padAndFinish(tmp, 0, tmp.length);
        return tmp;
    }

    /**
     * Writes each state word least significant byte first, so the word 0x01020304 becomes the
     * bytes 04 03 02 01.
     */
    private void encodeState(byte[] buffer, int offset) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                buffer[offset + i * 4 + j] = (byte) (this.state[i] >>> 8 * j);
            }
        }
    }

    private void padAndFinish(byte[] buffer, int offset, int length) {
        // The 0x80 marker byte, -128 as a signed byte, always follows the message.
        this.block[this.bufferOffset++] = -128;
        int limit = 64 - 8;
        // If the marker leaves no room for the 8-byte length, this block is zero-filled and
        // compressed and the length goes into a fresh block. With 60 pending bytes the marker
        // lands at index 60, past 56, so a second block is needed; with 55 pending bytes
        // everything fits in one block.
        if (this.bufferOffset > limit) {
            while (this.bufferOffset < 64) {
                this.block[this.bufferOffset++] = 0;
            }

            this.processBlock(this.block, 0);
            this.bufferOffset = 0;
        }

        while (this.bufferOffset < limit) {
            this.block[this.bufferOffset++] = 0;
        }

        // Message length in bits, written least significant byte first into bytes 56 to 63.
        long bits = this.byteCount << 3;

        for (int i = 0; i < 64; i += 8) {
            this.block[this.bufferOffset++] = (byte) ((int) (bits >>> i));
        }

        this.processBlock(this.block, 0);
        this.encodeState(buffer, offset);
    }

    public void update(byte[] buffer, int offset, int length) {
        // The count is updated before buffering. With 50 bytes pending and length 100, 14 bytes
        // complete the block, the next 64 form another block, and 22 bytes remain pending.
        this.byteCount += length;

        int copy;
        while (length >= (copy = 64 - this.bufferOffset)) {
            System.arraycopy(buffer, offset, this.block, this.bufferOffset, copy);
            this.processBlock(this.block, 0);
            length -= copy;
            offset += copy;
            this.bufferOffset = 0;
        }

        System.arraycopy(buffer, offset, this.block, this.bufferOffset, length);
        this.bufferOffset += length;
    }

    /**
     * Loads 16 little-endian words, runs three rounds of 16 steps with ff, gg and hh on copies of
     * the state, then adds the results back into state.
     */
    private void processBlock(byte[] block, int offset) {
        int i;
        for (i = 0; i < 16; ++i) {
            this.words[i] = block[offset++] & 255 | (block[offset++] & 255) << 8 | (block[offset++] & 255) << 16
                    | (block[offset++] & 255) << 24;
        }

        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        a = this.ff(a, b, c, d, this.words[0], 3);
        d = this.ff(d, a, b, c, this.words[1], 7);
        c = this.ff(c, d, a, b, this.words[2], 11);
        b = this.ff(b, c, d, a, this.words[3], 19);
        a = this.ff(a, b, c, d, this.words[4], 3);
        d = this.ff(d, a, b, c, this.words[5], 7);
        c = this.ff(c, d, a, b, this.words[6], 11);
        b = this.ff(b, c, d, a, this.words[7], 19);
        a = this.ff(a, b, c, d, this.words[8], 3);
        d = this.ff(d, a, b, c, this.words[9], 7);
        c = this.ff(c, d, a, b, this.words[10], 11);
        b = this.ff(b, c, d, a, this.words[11], 19);
        a = this.ff(a, b, c, d, this.words[12], 3);
        d = this.ff(d, a, b, c, this.words[13], 7);
        c = this.ff(c, d, a, b, this.words[14], 11);
        b = this.ff(b, c, d, a, this.words[15], 19);
        // Round two takes the words in column order 0, 4, 8, 12, 1, 5 and so on; round three below
        // uses 0, 8, 4, 12, 2, 10 and so on.
        a = this.gg(a, b, c, d, this.words[0], 3);
        d = this.gg(d, a, b, c, this.words[4], 5);
        c = this.gg(c, d, a, b, this.words[8], 9);
        b = this.gg(b, c, d, a, this.words[12], 13);
        a = this.gg(a, b, c, d, this.words[1], 3);
        d = this.gg(d, a, b, c, this.words[5], 5);
        c = this.gg(c, d, a, b, this.words[9], 9);
        b = this.gg(b, c, d, a, this.words[13], 13);
        a = this.gg(a, b, c, d, this.words[2], 3);
        d = this.gg(d, a, b, c, this.words[6], 5);
        c = this.gg(c, d, a, b, this.words[10], 9);
        b = this.gg(b, c, d, a, this.words[14], 13);
        a = this.gg(a, b, c, d, this.words[3], 3);
        d = this.gg(d, a, b, c, this.words[7], 5);
        c = this.gg(c, d, a, b, this.words[11], 9);
        b = this.gg(b, c, d, a, this.words[15], 13);
        a = this.hh(a, b, c, d, this.words[0], 3);
        d = this.hh(d, a, b, c, this.words[8], 9);
        c = this.hh(c, d, a, b, this.words[4], 11);
        b = this.hh(b, c, d, a, this.words[12], 15);
        a = this.hh(a, b, c, d, this.words[2], 3);
        d = this.hh(d, a, b, c, this.words[10], 9);
        c = this.hh(c, d, a, b, this.words[6], 11);
        b = this.hh(b, c, d, a, this.words[14], 15);
        a = this.hh(a, b, c, d, this.words[1], 3);
        d = this.hh(d, a, b, c, this.words[9], 9);
        c = this.hh(c, d, a, b, this.words[5], 11);
        b = this.hh(b, c, d, a, this.words[13], 15);
        a = this.hh(a, b, c, d, this.words[3], 3);
        d = this.hh(d, a, b, c, this.words[11], 9);
        c = this.hh(c, d, a, b, this.words[7], 11);
        b = this.hh(b, c, d, a, this.words[15], 15);
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
    }

    private int ff(int a, int b, int c, int d, int x, int s) {
        // Takes the bits of c where b is 1 and of d where b is 0, then rotates the sum left by s.
        int t = a + (b & c | ~b & d) + x;
        return t << s | t >>> 32 - s;
    }

    private int gg(int a, int b, int c, int d, int x, int s) {
        // Each bit is the majority of b, c and d, and round two's additive constant is added.
        int t = a + (b & (c | d) | c & d) + x + 1518500249;
        return t << s | t >>> 32 - s;
    }

    private int hh(int a, int b, int c, int d, int x, int s) {
        // Each bit is the parity of b, c and d, and round three's additive constant is added.
        int t = a + (b ^ c ^ d) + x + 1859775393;
        return t << s | t >>> 32 - s;
    }
}
