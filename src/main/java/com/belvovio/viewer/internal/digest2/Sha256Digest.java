/*
 * Computes a SHA-256 hash over data that arrives in chunks of any size. update feeds whole 64-byte
 * blocks to processBlock and keeps any leftover bytes in buffer, with bufferOffset counting them.
 * processBlock runs the compression rounds and adds 64 to bitCount for each block. digest pads the
 * leftover bytes, appends the length through writeLength and hashes the last one or two blocks. It
 * then writes the eight state words out as 32 bytes. Each 32-bit word is held in a long and masked
 * with 0xFFFFFFFFL when read, so sums may carry stray high bits between steps.
 */
package com.belvovio.viewer.internal.digest2;

import com.belvovio.viewer.internal.array.SystemArray;

public class Sha256Digest extends BlockDigest {
    /**
     * Counts bytes rather than bits, adding 64 per processed block; finishBlock multiplies by 8
     * when it writes the length.
     */
    private com.belvovio.viewer.internal.c.a.e.a.core.UInt64 bitCount;
    private byte[] buffer;
    private int bufferOffset;
    private long[] hashState;
    private long[] messageSchedule;

    public Sha256Digest() {
        hashState = new long[8];
        buffer = new byte[64];
        messageSchedule = new long[64];
        // The arrays must exist before reset runs, because reset writes into hashState.
        reset();
    }

    @Override
    protected void update(byte[] input, int offset, int length) {
        state = 1;
        if (bufferOffset != 0) {
            // Input that does not complete the buffered block is only appended; a length of
            // exactly 64 - bufferOffset takes the fill path and leaves length at 0.
            if (length < 64 - bufferOffset) {
                com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy.copy(SystemArray.wrap(input), offset, SystemArray.wrap(buffer), bufferOffset, length);
                bufferOffset += length;
                return;
            }
            // Example: with bufferOffset 50 and length 100, fill is 14 and the buffer block is
            // hashed. The loop then hashes 64 bytes straight from input, and the last 22 bytes are
            // kept with bufferOffset 22.
            int fill = 64 - bufferOffset;
            com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy.copy(SystemArray.wrap(input), offset, SystemArray.wrap(buffer), bufferOffset, fill);
            processBlock(buffer, 0);
            bufferOffset = 0;
            offset += fill;
            length -= fill;
        }
        for (int blockPos = 0; blockPos < length - length % 64; blockPos += 64) {
            processBlock(input, offset + blockPos);
        }
        if (length % 64 != 0) {
            com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy.copy(SystemArray.wrap(input), length - length % 64 + offset, SystemArray.wrap(buffer), 0, length % 64);
            bufferOffset = length % 64;
        }
    }

    @Override
    protected byte[] digest() {
        byte[] output = new byte[32];
        finishBlock(buffer, 0, bufferOffset);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // For j = 0 the shift is 24, so the most significant byte comes first
                // (big-endian). The mask drops carry bits left above bit 31 by the state
                // additions.
                output[i * 4 + j] = (byte) (int) ((hashState[i] & 0xffffffffL) >> 24 - j * 8);
            }
        }
        state = 0;
        return output;
    }

    @Override
    public void reset() {
        // Old buffer bytes are not cleared; setting bufferOffset to 0 makes them ignored.
        bitCount = new com.belvovio.viewer.internal.c.a.e.a.core.UInt64("0");
        bufferOffset = 0;
        // SHA-256 initial hash values
        hashState[0] = 0x6a09e667L;
        hashState[1] = 0xbb67ae85L;
        hashState[2] = 0x3c6ef372L;
        hashState[3] = 0xa54ff53aL;
        hashState[4] = 0x510e527fL;
        hashState[5] = 0x9b05688cL;
        hashState[6] = 0x1f83d9abL;
        hashState[7] = 0x5be0cd19L;
    }

    private void processBlock(byte[] block, int blockOffset) {
        long[] roundConstants = Sha256Constants.K;
        long[] w = messageSchedule;
        bitCount = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.add(bitCount, new com.belvovio.viewer.internal.c.a.e.a.core.UInt64(String.valueOf(64)));
        for (int t = 0; t < 16; t++) {
            // Loads the 16 message words big-endian from the 64-byte block.
            w[t] = (block[blockOffset + 4 * t] & 0xff) << 24 | (block[blockOffset + 4 * t + 1] & 0xff) << 16 |
                    (block[blockOffset + 4 * t + 2] & 0xff) << 8 | block[blockOffset + 4 * t + 3] & 0xff;
        }
        for (int t = 16; t < 64; t++) {
            long x = w[t - 15];
            // Each rotation is a 32-bit right-rotate, written as a masked right shift OR a masked
            // left shift by 32 minus n. Here they are rotations by 7 and 18, then a plain shift by
            // 3.
            long s0 = ((x & 0xFFFFFFFFL) >> 7 | (x << 25) & 0xFFFFFFFFL) ^
                    ((x & 0xFFFFFFFFL) >> 18 | (x << 14) & 0xFFFFFFFFL) ^
                    (x & 0xFFFFFFFFL) >> 3;
            long y = w[t - 2];
            // Rotations by 17 and 19 and a shift by 10. The sum is not masked, so w[t] may exceed
            // 32 bits, which is why every read of w masks it.
            w[t] = ((((y & 0xFFFFFFFFL) >> 17 | (y << 15) & 0xFFFFFFFFL) ^
                    ((y & 0xFFFFFFFFL) >> 19 | (y << 13) & 0xFFFFFFFFL) ^
                    (y & 0xFFFFFFFFL) >> 10) & 0xFFFFFFFFL) +
                    (w[t - 7] & 0xFFFFFFFFL) + (s0 & 0xFFFFFFFFL) + (w[t - 16] & 0xFFFFFFFFL);
        }
        long workA = hashState[0];
        long workB = hashState[1];
        long workC = hashState[2];
        long workD = hashState[3];
        long workE = hashState[4];
        long workF = hashState[5];
        long workG = hashState[6];
        long workH = hashState[7];
        // Runs the 64 rounds, shifting the working variables down one place each round.
        for (int t = 0; t < 64; t++) {
            long t1 = (workH & 0xFFFFFFFFL) + (
                    ((workE & 0xFFFFFFFFL) >> 6 | (workE << 26) & 0xFFFFFFFFL) ^
                            ((workE & 0xFFFFFFFFL) >> 11 | (workE << 21) & 0xFFFFFFFFL) ^
                            ((workE & 0xFFFFFFFFL) >> 25 | (workE << 7) & 0xFFFFFFFFL)
            ) + (workE & 0xFFFFFFFFL & (workF & 0xFFFFFFFFL) ^ ~(workE & 0xFFFFFFFFL) & (workG & 0xFFFFFFFFL)) + (roundConstants[t] & 0xFFFFFFFFL) + (w[t] & 0xFFFFFFFFL);
            long t2 = ((((workA & 0xFFFFFFFFL) >> 2 | (workA << 30) & 0xFFFFFFFFL) ^
                    ((workA & 0xFFFFFFFFL) >> 13 | (workA << 19) & 0xFFFFFFFFL) ^
                    ((workA & 0xFFFFFFFFL) >> 22 | (workA << 10) & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (workA & 0xFFFFFFFFL & (workB & 0xFFFFFFFFL) ^ workA & 0xFFFFFFFFL & (workC & 0xFFFFFFFFL) ^ workB & 0xFFFFFFFFL & (workC & 0xFFFFFFFFL));
            workH = workG;
            workG = workF;
            workF = workE;
            workE = (workD & 0xFFFFFFFFL) + (t1 & 0xFFFFFFFFL);
            workD = workC;
            workC = workB;
            workB = workA;
            workA = (t1 & 0xFFFFFFFFL) + (t2 & 0xFFFFFFFFL);
        }
        // Adds the block result into the state; overflow past 32 bits is removed when the state is
        // next read.
        hashState[0] = (hashState[0] & 0xFFFFFFFFL) + (workA & 0xFFFFFFFFL);
        hashState[1] = (hashState[1] & 0xFFFFFFFFL) + (workB & 0xFFFFFFFFL);
        hashState[2] = (hashState[2] & 0xFFFFFFFFL) + (workC & 0xFFFFFFFFL);
        hashState[3] = (hashState[3] & 0xFFFFFFFFL) + (workD & 0xFFFFFFFFL);
        hashState[4] = (hashState[4] & 0xFFFFFFFFL) + (workE & 0xFFFFFFFFL);
        hashState[5] = (hashState[5] & 0xFFFFFFFFL) + (workF & 0xFFFFFFFFL);
        hashState[6] = (hashState[6] & 0xFFFFFFFFL) + (workG & 0xFFFFFFFFL);
        hashState[7] = (hashState[7] & 0xFFFFFFFFL) + (workH & 0xFFFFFFFFL);
    }

    // Pads the remaining bytes, appends the message length and hashes the final block(s)
    private void finishBlock(byte[] input, int inputOffset, int inputLength) {
        // totalBits is still a byte count at this point; the remainder modulo 64 equals
        // inputLength.
        com.belvovio.viewer.internal.c.a.e.a.core.UInt64 totalBits = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.add(bitCount, new com.belvovio.viewer.internal.c.a.e.a.core.UInt64(String.valueOf(inputLength)));
        com.belvovio.viewer.internal.c.a.e.a.core.UInt64 blockSizeValue = new com.belvovio.viewer.internal.c.a.e.a.core.UInt64(String.valueOf(64));
        Long blockSize = Double.valueOf(com.belvovio.viewer.internal.c.a.e.a.core.UInt64.divide(totalBits, blockSizeValue).toString()).longValue();
        // Chooses padding so that data plus padding ends at byte 56 of a block. With a remainder
        // of 10, padLength is 46 and the total is 64. With a remainder of 60, padLength is -4,
        // raised to 60, and the total is 128. With a remainder of 56, padLength is 0, raised to
        // 64, since at least the 0x80 byte is needed.
        int padLength = 56 -
                Integer.parseInt(
                        com.belvovio.viewer.internal.c.a.e.a.core.UInt64.subtract(totalBits,
                                com.belvovio.viewer.internal.c.a.e.a.core.UInt64.multiply(blockSizeValue,
                                        new com.belvovio.viewer.internal.c.a.e.a.core.UInt64(blockSize.toString()))).toString());
        if (padLength < 1) {
            padLength += 64;
        }
        byte[] padded = new byte[inputLength + padLength + 8];
        for (int i = 0; i < inputLength; i++) {
            padded[i] = input[i + inputOffset];
        }
        // -128 is the byte 0x80, which marks the end of the message.
        padded[inputLength] = -128;
        for (int i = inputLength + 1; i < inputLength + padLength; i++) {
            padded[i] = 0;
        }
        // Shifting left by 3 turns the byte count into bits, stored in the last 8 bytes.
        writeLength(com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftLeft(totalBits, 3), padded, inputLength + padLength);
        processBlock(padded, 0);
        // A tail that leaves no room for the length spills into a second block.
        if (inputLength + padLength + 8 == 128) {
            processBlock(padded, 64);
        }
    }

    /**
     * Writes the 64-bit length big-endian, from the top byte down to the low byte.
     */
    void writeLength(com.belvovio.viewer.internal.c.a.e.a.core.UInt64 bits, byte[] output, int offset) {
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 56).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 48).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 40).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 32).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 24).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 16).byteValue();
        output[offset++] = com.belvovio.viewer.internal.c.a.e.a.core.UInt64.shiftRight(bits, 8).byteValue();
        output[offset++] = bits.byteValue();
    }
}
