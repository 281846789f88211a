/*
 * Hashes a byte stream in 64-byte blocks. update sends whole blocks straight to processBlock and
 * keeps any leftover bytes in buffer. digest pads that leftover through finishBlock and returns
 * the eight state words as 32 big-endian bytes. Word arithmetic is done in longs and masked to 32
 * bits where values are read, so stored values may carry higher bits. digest does not restore the
 * starting state, so reset must run before a new message.
 */
package com.belvovio.viewer.internal.digest3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BigNumber;

public class Sha256Digest extends BlockDigest {

    /**
     * Chaining words that processBlock adds into; every reader masks them to their low 32 bits.
     */
    private long[] state = new long[8];

    // Number of bytes already run through the compression function
    private BigNumber length;

    /**
     * Holds up to 63 pending input bytes, counted by bufferLength.
     */
    private byte[] buffer = new byte[64];

    private int bufferLength;

    /**
     * Shared by every processBlock call, which rewrites all 64 entries for each block.
     */
    private long[] schedule = new long[64];

    public Sha256Digest() {
        reset();
    }

    @Override
    protected void update(byte[] input, int offset, int length) {
        hashState = 1;
        if (bufferLength != 0) {
            // Input too short to complete the pending block is only appended; with 60 bytes
            // buffered, 3 more leave 63 buffered and nothing is processed.
            if (length < 64 - bufferLength) {
                ArrayCopy.blockCopy(input, offset, buffer, bufferLength, length);
                bufferLength += length;
                return;
            }

            // Completes the pending block first; with 60 buffered and 10 arriving, 4 bytes fill
            // it, then offset and length describe the remaining 6.
            int fill = 64 - bufferLength;
            ArrayCopy.blockCopy(input, offset, buffer, bufferLength, fill);
            processBlock(buffer, 0);
            bufferLength = 0;
            offset += fill;
            length -= fill;
        }

        // length - length % 64 is the largest multiple of 64 not above length, so only whole
        // blocks are hashed here.
        for (int pos = 0; pos < length - length % 64; pos += 64) {
            processBlock(input, offset + pos);
        }

        // The buffer is empty at this point, so the tail bytes go to its start.
        if (length % 64 != 0) {
            ArrayCopy.blockCopy(input, length - length % 64 + offset, buffer, 0, length % 64);
            bufferLength = length % 64;
        }
    }

    @Override
    protected byte[] digest() {
        byte[] out = new byte[32];
        finishBlock(buffer, 0, bufferLength);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // Writes the most significant byte of each word first.
                out[i * 4 + j] = (byte) ((state[i] & 0xffffffffL) >> (24 - j * 8));
            }
        }

        hashState = 0;

        return out;
    }

    @Override
    public void reset() {
        // Buffer contents are left in place and simply ignored once bufferLength is 0.
        length = new BigNumber("0");
        bufferLength = 0;
        state[0] = 0x6a09e667L;
        state[1] = 0xbb67ae85L;
        state[2] = 0x3c6ef372L;
        state[3] = 0xa54ff53aL;
        state[4] = 0x510e527fL;
        state[5] = 0x9b05688cL;
        state[6] = 0x1f83d9abL;
        state[7] = 0x5be0cd19L;
    }

    private void processBlock(byte[] block, int offset) {
        long[] constants = RoundConstants.values;
        long[] schedule = this.schedule;
        // Counts bytes, not bits: each compressed block adds 64, including the padding blocks from
        // finishBlock.
        length = BigNumber.add(length, new BigNumber(String.valueOf(64)));
        for (int j = 0; j < 16; j++) {
            // The int shift by 24 can give a negative value that sign-extends into the long; the
            // later 32-bit masks discard those high bits.
            schedule[j] = ((block[offset + (4 * j)] & 0xff) << 24)
                    | ((block[offset + (4 * j) + 1] & 0xff) << 16)
                    | ((block[offset + (4 * j) + 2] & 0xff) << 8)
                    | (block[offset + (4 * j) + 3] & 0xff);
        }

        // Builds words 16 to 63 from rotations and shifts of earlier words; the sum is stored
        // unmasked and masked when read.
        for (int j = 16; j < 64; j++) {
            long w15 = schedule[j - 15];
            long s0 = (((w15 & 0xffffffffL) >> 7) | ((w15 << 25) & 0xffffffffL))
                    ^ (((w15 & 0xffffffffL) >> 18) | ((w15 << 14) & 0xffffffffL))
                    ^ (((w15 & 0xffffffffL) >> 3));

            long w2 = schedule[j - 2];
            schedule[j] = ((((((w2 & 0xffffffffL) >> 17) | ((w2 << 15) & 0xffffffffL))
                    ^ (((w2 & 0xffffffffL) >> 19) | ((w2 << 13) & 0xffffffffL))
                    ^ (((w2 & 0xffffffffL) >> 10))) & 0xffffffffL)
                    + (schedule[j - 7] & 0xffffffffL)
                    + (s0 & 0xffffffffL)
                    + (schedule[j - 16] & 0xffffffffL));
        }

        long wa = this.state[0];
        long wb = this.state[1];
        long wc = this.state[2];
        long wd = this.state[3];
        long we = this.state[4];
        long wf = this.state[5];
        long wg = this.state[6];
        long wh = this.state[7];

        for (int j = 0; j < 64; j++) {
            long t1 = (wh & 0xffffffffL)
                    + (((((we & 0xffffffffL) >> 6) | ((we << 26) & 0xffffffffL))
                    ^ (((we & 0xffffffffL) >> 11) | ((we << 21) & 0xffffffffL))
                    ^ (((we & 0xffffffffL) >> 25) | ((we << 7) & 0xffffffffL))))
                    + ((we & 0xffffffffL) & (wf & 0xffffffffL)
                    ^ (~(we & 0xffffffffL)) & (wg & 0xffffffffL))
                    + (constants[j] & 0xffffffffL)
                    + (schedule[j] & 0xffffffffL);

            long t2 = (((((wa & 0xffffffffL) >> 2) |
                    ((wa << 30) & 0xffffffffL)) ^
                    (((wa & 0xffffffffL) >> 13) |
                            ((wa << 19) & 0xffffffffL)) ^
                    (((wa & 0xffffffffL) >> 22) |
                            ((wa << 10) & 0xffffffffL))) & 0xffffffffL)
                    + ((wa & 0xffffffffL) & (wb & 0xffffffffL)
                    ^ ((wa & 0xffffffffL) & (wc & 0xffffffffL))
                    ^ ((wb & 0xffffffffL) & (wc & 0xffffffffL)));

            wh = wg;
            wg = wf;
            wf = we;
            we = (wd & 0xffffffffL) + (t1 & 0xffffffffL);
            wd = wc;
            wc = wb;
            wb = wa;
            wa = (t1 & 0xffffffffL) + (t2 & 0xffffffffL);
        }

        // Adds the round results back into the chaining words, masking each operand to 32 bits.
        this.state[0] = (this.state[0] & 0xffffffffL) + (wa & 0xffffffffL);
        this.state[1] = (this.state[1] & 0xffffffffL) + (wb & 0xffffffffL);
        this.state[2] = (this.state[2] & 0xffffffffL) + (wc & 0xffffffffL);
        this.state[3] = (this.state[3] & 0xffffffffL) + (wd & 0xffffffffL);
        this.state[4] = (this.state[4] & 0xffffffffL) + (we & 0xffffffffL);
        this.state[5] = (this.state[5] & 0xffffffffL) + (wf & 0xffffffffL);
        this.state[6] = (this.state[6] & 0xffffffffL) + (wg & 0xffffffffL);
        this.state[7] = (this.state[7] & 0xffffffffL) + (wh & 0xffffffffL);
    }

    private void finishBlock(byte[] data, int offset, int length) {
        // Total message bytes: those already compressed plus the buffered tail. It stays a byte
        // count until shifted left by 3 for writeLength.
        BigNumber bits = BigNumber.add(this.length, new BigNumber(String.valueOf(length)));
        BigNumber blockBits = new BigNumber(String.valueOf(64));

        Long quotient = Double.valueOf(BigNumber.divide(bits, blockBits).toString()).longValue();

        // padLength is 56 minus (total mod 64), plus 64 when below 1 so the 0x80 byte fits. For a
        // 74-byte message with a 10-byte tail this gives 46, so one 64-byte block. A 60-byte tail
        // gives -4, then 60, so 128 bytes in two blocks.
        int padLength = 56 - Integer.parseInt(
                BigNumber.subtract(bits, BigNumber.multiply(blockBits, new BigNumber(quotient.toString())))
                        .toString());

        if (padLength < 1) {
            padLength += 64;
        }

        byte[] padded = new byte[length + padLength + 8];
        for (int k = 0; k < length; k++)
            padded[k] = data[k + offset];

        padded[length] = (byte) 0x80;

        for (int k = length + 1; k < length + padLength; k++)
            padded[k] = 0;

        // The last eight bytes hold the message length in bits.
        writeLength(BigNumber.shiftLeft(bits, 3), padded, length + padLength);

        processBlock(padded, 0);

        // A 128-byte padded tail needs a second compression; otherwise it is exactly 64 bytes.
        if (length + padLength + 8 == 128)
            processBlock(padded, 64);
    }

    // Writes the message length big-endian into eight bytes
    void writeLength(BigNumber bitLength, byte[] output, int offset) {
        // Each byte is the bit length shifted right by a multiple of 8, then narrowed by
        // byteValue.
        output[offset++] = BigNumber.shiftRight(bitLength, 56).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 48).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 40).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 32).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 24).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 16).byteValue();
        output[offset++] = BigNumber.shiftRight(bitLength, 8).byteValue();
        output[offset++] = bitLength.byteValue();
    }

}
