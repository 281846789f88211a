/*
 * Computes a 32-byte digest with the SHA-256 message schedule and 64-round compression, working on
 * 64-byte blocks. update sends whole blocks to processBlock and keeps any leftover bytes in
 * buffer. finish pads those leftover bytes, appends the total length in bits, runs the last one or
 * two blocks and writes the eight state words big-endian. The state words are held in longs, so
 * only their low 32 bits count, and every use masks with 4294967295L. reset must run before a new
 * message, because finish does not clear the state.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.core.runtime.system.platform.lang.BigNumber;

public class Sha256 extends DigestBase {
    /**
     * These are the eight chaining words. Additions can leave carries above bit 31, and each later
     * use masks them away.
     */
    private long[] hashValues = new long[8];
    /**
     * Counts only the bytes already run through processBlock, always a multiple of 64. Bytes still
     * in buffer are added in padAndProcess.
     */
    private BigNumber byteCount;
    private byte[] buffer = new byte[64];
    private int bufferLength;
    /**
     * A scratch array for the 64 schedule words, reused by every block so no new array is made per
     * block.
     */
    private long[] schedule = new long[64];

    public Sha256() {
        reset();
    }

    @Override
    protected void update(byte[] input, int offset, int length) {
        this.flags = 1;
        // Any bytes already buffered must be completed to a full block before input is read in
        // place.
        if (this.bufferLength != 0) {
            // Input too short to fill the buffer is appended and nothing is processed. For
            // example, 10 buffered bytes plus 20 new bytes leave 30 buffered.
            if (length < 64 - this.bufferLength) {
                ArrayCopier.copyBytes(input, offset, this.buffer, this.bufferLength, length);
                this.bufferLength += length;
                return;
            }
            // Fills the buffer with the first 64 - bufferLength input bytes, runs it as a block,
            // then moves offset and length past the bytes used.
            int fill = 64 - this.bufferLength;
            ArrayCopier.copyBytes(input, offset, this.buffer, this.bufferLength, fill);
            processBlock(this.buffer, 0);
            this.bufferLength = 0;
            offset += fill;
            length -= fill;
        }
        int pos = 0;
        // Processes whole blocks straight from the input. For example, a length of 150 runs 2
        // blocks (128 bytes), and the 22-byte tail is buffered below.
        while (pos < length - (length % 64)) {
            processBlock(input, offset + pos);
            pos += 64;
        }
        if (length % 64 != 0) {
            ArrayCopier.copyBytes(input, (offset + length) - (length % 64), this.buffer, 0, length % 64);
            this.bufferLength = length % 64;
        }
    }

    @Override
    protected byte[] finish() {
        byte[] result = new byte[32];
        padAndProcess(this.buffer, 0, this.bufferLength);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // Takes byte j of word i, counting from the most significant end, so the low 32
                // bits 0x01020304 give the bytes 01 02 03 04.
                result[(i * 4) + j] = (byte) (((int) ((this.hashValues[i] & 4294967295L) >> (24 - (j * 8)))) & 255);
            }
        }
        this.flags = 0;
        return result;
    }

    @Override
    public void reset() {
        // Starts the byte count at zero and clears the buffer. The eight starting words below are
        // the fixed initial state that each message hashes from.
        this.byteCount = new BigNumber("0");
        this.bufferLength = 0;
        this.hashValues[0] = 1779033703;
        this.hashValues[1] = 3144134277L;
        this.hashValues[2] = 1013904242;
        this.hashValues[3] = 2773480762L;
        this.hashValues[4] = 1359893119;
        this.hashValues[5] = 2600822924L;
        this.hashValues[6] = 528734635;
        this.hashValues[7] = 1541459225;
    }

    private void processBlock(byte[] block, int offset) {
        int t;
        long[] constants = Sha256Constants.roundConstants;
        long[] words = this.schedule;
        // Counts 64 bytes per block. During finish this also counts the padding blocks, after the
        // total length has already been written.
        this.byteCount = BigNumber.add(this.byteCount, new BigNumber(String.valueOf(64)));
        for (t = 0; t < 16; t++) {
            // Reads the 16 big-endian 32-bit words of the block.
            words[t] = (((long) (block[offset + (4 * t)] & 255)) << 24) | (((long) (block[(offset + (4 * t)) + 1] & 255)) << 16) | (((long) (block[(offset + (4 * t)) + 2] & 255)) << 8) | ((long) (block[(offset + (t * 4)) + 3] & 255));
        }
        for (t = 16; t < 64; t++) {
            long value = words[t - 15];
            // Each (v & mask) >> n | (v << (32-n)) & mask term is a 32-bit right rotation. This
            // one combines rotations by 7 and 18 with a plain shift by 3 of word t-15.
            value = (((((value & 4294967295L) >> 7) | ((value << 25) & 4294967295L)) & 4294967295L) ^ (((((value & 4294967295L) >> 18) | ((value << 14) & 4294967295L)) & 4294967295L) ^ ((value & 4294967295L) >> 3))) & 4294967295L;
            long value2 = words[t - 2];
            // Uses rotations by 17 and 19 with a shift by 10 of word t-2, plus words t-7 and t-16.
            // The sum can exceed 32 bits and is masked when it is read.
            words[t] = ((((((value2 & 4294967295L) >> 17) | ((value2 << 15) & 4294967295L)) & 4294967295L) ^ (((((value2 & 4294967295L) >> 19) | ((value2 << 13) & 4294967295L)) & 4294967295L) ^ ((value2 & 4294967295L) >> 10))) & 4294967295L) + (words[t - 7] & 4294967295L) + (value & 4294967295L) + (words[t - 16] & 4294967295L);
        }
        long a = this.hashValues[0];
        long b = this.hashValues[1];
        long c = this.hashValues[2];
        long d = this.hashValues[3];
        long e = this.hashValues[4];
        long f = this.hashValues[5];
        long g = this.hashValues[6];
        long h = this.hashValues[7];
        for (int round = 0; round < 64; round++) {
            // Combines h, the rotations of e by 6, 11 and 25, the choice of f or g by e, the round
            // constant and the schedule word.
            long t1 = (h & 4294967295L) + ((((e & 4294967295L) >> 6) | ((e << 26) & 4294967295L)) ^ (((e & 4294967295L) >> 11) | ((e << 21) & 4294967295L)) ^ (((e & 4294967295L) >> 25) | ((e << 7) & 4294967295L))) + (((e & 4294967295L) & (f & 4294967295L)) ^ (~(e & 4294967295L) & (g & 4294967295L))) + (constants[round] & 4294967295L) + (words[round] & 4294967295L);
            // Computes the rotations of a by 2, 13 and 22, XORed together.
            long sum0 = (((((a & 4294967295L) >> 2) | ((a << 30) & 4294967295L)) & 4294967295L) ^ ((((a & 4294967295L) >> 13) | ((a << 19) & 4294967295L)) & 4294967295L)) ^ ((((a & 4294967295L) >> 22) | ((a << 10) & 4294967295L)) & 4294967295L);
            // Adds the majority function of a, b and c to sum0.
            long t2 = (sum0 & 4294967295L) + (((a & 4294967295L) & (b & 4294967295L)) ^ ((a & 4294967295L) & (c & 4294967295L)) ^ ((b & 4294967295L) & (c & 4294967295L)));
            h = g;
            g = f;
            f = e;
            e = (d & 4294967295L) + (t1 & 4294967295L);
            d = c;
            c = b;
            b = a;
            a = (t1 & 4294967295L) + (t2 & 4294967295L);
        }
        // Adds the working variables back into the chaining state. The carries above bit 31 are
        // left in place and masked on the next read.
        this.hashValues[0] = (this.hashValues[0] & 4294967295L) + (a & 4294967295L);
        this.hashValues[1] = (this.hashValues[1] & 4294967295L) + (b & 4294967295L);
        this.hashValues[2] = (this.hashValues[2] & 4294967295L) + (c & 4294967295L);
        this.hashValues[3] = (this.hashValues[3] & 4294967295L) + (d & 4294967295L);
        this.hashValues[4] = (this.hashValues[4] & 4294967295L) + (e & 4294967295L);
        this.hashValues[5] = (this.hashValues[5] & 4294967295L) + (f & 4294967295L);
        this.hashValues[6] = (this.hashValues[6] & 4294967295L) + (g & 4294967295L);
        this.hashValues[7] = (this.hashValues[7] & 4294967295L) + (h & 4294967295L);
    }

    // Pads the remaining bytes to 56 mod 64, appends the bit length and processes the final block(s).
    private void padAndProcess(byte[] data, int offset, int length) {
        int padLength;
        // The total message length is the bytes already processed plus the bytes still buffered.
        BigNumber totalBytes = BigNumber.add(this.byteCount, new BigNumber(String.valueOf(length)));
        BigNumber blockSize = new BigNumber(String.valueOf(64));
        // Double truncation gives floor(totalBytes / 64). The next line takes totalBytes mod 64
        // from it.
        Long blockCount = Double.valueOf(BigNumber.divide(totalBytes, blockSize).toString()).longValue();
        // For example, byteCount 128 and length 3 give a total of 131, a block count of 2 and a
        // remainder of 3, so the raw pad is 53. A length of 60 gives a raw pad of -4.
        int rawPadLength = 56 - Integer.parseInt(BigNumber.subtract(totalBytes, BigNumber.multiply(blockSize, new BigNumber(blockCount.toString()))).toString());
        // The pad must hold at least the 0x80 byte, so a raw value of 0 or less wraps by 64. For
        // example, -4 becomes 60, and a remainder of 56 gives a pad of 64.
        if (rawPadLength < 1) {
            padLength = rawPadLength + 64;
        } else {
            padLength = rawPadLength;
        }
        // Because length equals total mod 64, this array is always 64 or 128 bytes: 3 + 53 + 8 =
        // 64, and 60 + 60 + 8 = 128.
        byte[] padded = new byte[((length + padLength) + 8)];
        for (int k = 0; k < length; k++) {
            padded[k] = data[k + offset];
        }
        // Byte.MIN_VALUE is 0x80, the single 1 bit that starts the padding.
        padded[length] = Byte.MIN_VALUE;
        for (int k = length + 1; k < length + padLength; k++) {
            padded[k] = (byte) 0;
        }
        // Multiplies the byte count by 8 to get bits, so 131 bytes become 1048.
        totalBytes = BigNumber.shiftLeft(totalBytes, 3);
        appendLength(totalBytes, padded, padLength + length);
        processBlock(padded, 0);
        // A 128-byte padded array means the length field spilled into a second block, which must
        // also be run.
        if ((length + padLength) + 8 == 128) {
            processBlock(padded, 64);
        }
    }

    // Writes the value as 8 big-endian bytes starting at pos.
    void appendLength(BigNumber bitLength, byte[] target, int pos) {
        // pos and next swap roles at each step, so the eight writes land in order at pos..pos+7,
        // most significant byte first.
        int next = pos + 1;
        target[pos] = (byte) BigNumber.shiftRight(bitLength, 56).byteValue();
        pos = next + 1;
        target[next] = (byte) BigNumber.shiftRight(bitLength, 48).byteValue();
        next = pos + 1;
        target[pos] = (byte) BigNumber.shiftRight(bitLength, 40).byteValue();
        pos = next + 1;
        target[next] = (byte) BigNumber.shiftRight(bitLength, 32).byteValue();
        next = pos + 1;
        target[pos] = (byte) BigNumber.shiftRight(bitLength, 24).byteValue();
        pos = next + 1;
        target[next] = (byte) BigNumber.shiftRight(bitLength, 16).byteValue();
        next = pos + 1;
        target[pos] = (byte) BigNumber.shiftRight(bitLength, 8).byteValue();
        target[next] = (byte) bitLength.byteValue();
    }
}
