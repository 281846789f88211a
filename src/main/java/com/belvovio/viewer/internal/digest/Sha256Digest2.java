/*
 * Computes a 32-byte SHA-256 hash of streamed input. update packs bytes into 64-byte blocks,
 * compresses each full block into the eight chaining words in state and buffers any remainder.
 * doFinal pads that remainder with the total length and writes state out big-endian. Each 32-bit
 * word sits in a long and is masked with 0xffffffffL wherever it is read, so bits above 31 never
 * count. reset, which the constructor calls, restores the initial words and zeroes the byte count
 * and buffer offset.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.DecimalType;

/**
 * SHA256 digest. The chaining values are kept in the "state" array; the
 * count of processed bytes and the partially filled block are kept in this
 * class as well.
 */
public class Sha256Digest2 extends Countable {
    //the state of the digester.
    private long[] state = new long[8];

    /**
     * Counts message bytes, not bits, already compressed: compressBlock adds 64 per block, and
     * padAndProcess multiplies by 8 only when writing the length.
     */
    private DecimalType bitCount;
    private byte[] buffer = new byte[64];
    /**
     * Number of valid bytes at the front of buffer, kept in 0..63 between calls.
     */
    private int bufferOffset;

    /**
     * the word schedule block.
     */
    private long[] wordSchedule = new long[64];

    public Sha256Digest2() {
        reset();
    }

    /**
     * update the buffer.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        processingState = 1;

        //
        // fill the current block
        //
        if (bufferOffset != 0) {
            // Example: with 50 bytes buffered and 20 arriving, 14 bytes complete the block and the
            // other 6 go on below; with 10 arriving they are just appended.
            int bytesToCopyIntoBuffer = 64 - bufferOffset;
            if (length < bytesToCopyIntoBuffer) {
                ArrayCopy.copyBytes(input, offset, buffer, bufferOffset, length);
                bufferOffset += length;
                return;
            }

            //
            // process the filled block.
            //
            ArrayCopy.copyBytes(input, offset, buffer, bufferOffset, bytesToCopyIntoBuffer);
            // The buffer is full here, so it is compressed and emptied before the rest is read
            // from input directly.
            compressBlock(buffer, 0);

            bufferOffset = 0;

            offset += bytesToCopyIntoBuffer;
            length -= bytesToCopyIntoBuffer;
        }

        // Compresses whole blocks straight from input; for length 150 this runs at i = 0 and 64,
        // leaving 22 bytes.
        for (int i = 0; i < length - length % 64; i += 64) {
            compressBlock(input, offset + i);
        }

        //
        // copy any partial bytes into the member buffer.
        //
        if (length % 64 != 0) {
            // The buffer is empty at this point, so the tail after the last whole block goes to
            // its start.
            ArrayCopy.copyBytes(input, length - length % 64 + offset, buffer, 0, length % 64);
            bufferOffset = length % 64;
        }
    }

    /**
     * Close up the digest, outputting the hash value.
     */
    @Override
    protected byte[] doFinal() {
        byte[] out = new byte[32];

        padAndProcess(buffer, 0, bufferOffset);

        //convert the state to bytes.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                // Byte j of word i takes bits 31-24, 23-16, 15-8, then 7-0; the byte cast keeps
                // the low 8 bits, so output is big-endian.
                out[i * 4 + j] = (byte) ((state[i] & 0xffffffffL) >> (24 - j * 8));
            }
        }

        processingState = 0;
        return out;
    }

    /**
     * reset the chaining variables to the IV values.
     */
    @Override
    public void reset() {
        // Old buffer bytes stay, but a zero bufferOffset makes them ignored.
        bitCount = new DecimalType("0");

        bufferOffset = 0;

        //
        // Set h0..h7 to the initial hash values.
        //
        state[0] = 0x6a09e667L;
        state[1] = 0xbb67ae85L;
        state[2] = 0x3c6ef372L;
        state[3] = 0xa54ff53aL;
        state[4] = 0x510e527fL;
        state[5] = 0x9b05688cL;
        state[6] = 0x1f83d9abL;
        state[7] = 0x5be0cd19L;
    }

    /**
     * Processes one 64-byte block starting at the given offset.
     */
    private void compressBlock(byte[] input, int offset) {
        //
        // Initialize the 64 elements of the message schedule (w).
        //
        // Elements 1-16 come directly from the message block
        long[] constants = RoundConstants.constants;
        // One schedule array is reused for every block instead of allocating 64 longs each time.
        long[] w = wordSchedule;

        bitCount = DecimalType.add(bitCount, new DecimalType(String.valueOf(64)));

        for (int t = 0; t < 16; ++t) {
            // Builds word t big-endian from four bytes; the int may be negative and sign-extend,
            // which the later masking discards.
            w[t] = ((input[offset + t * 4] & 0xff) << 24) | ((input[offset + t * 4 + 1] & 0xff) << 16)
                    | ((input[offset + t * 4 + 2] & 0xff) << 8) | ((input[offset + t * 4 + 3] & 0xff));
        }

        //
        // Elements 16-63 are derived from previous elements.
        //
        for (int t = 16; t < 64; ++t) {
            long t2 = w[t - 15];
            // sigma0 is rotate-right 7 XOR rotate-right 18 XOR shift-right 3; each rotate ORs the
            // right shift with a left shift by 32 minus the amount, then masks.
            long sigma0 = ((((t2 & 0xffffffffL) >> 7) | (t2 << 25)) & 0xffffffffL)
                    ^ ((((t2 & 0xffffffffL) >> 18) | (t2 << 14)) & 0xffffffffL)
                    ^ ((t2 & 0xffffffffL) >> 3);

            t2 = w[t - 2];
            // sigma1 uses rotate-right 17, rotate-right 19 and shift-right 10.
            long sigma1 = ((((t2 & 0xffffffffL) >> 17) | (t2 << 15)) & 0xffffffffL)
                    ^ ((((t2 & 0xffffffffL) >> 19) | (t2 << 13)) & 0xffffffffL)
                    ^ ((t2 & 0xffffffffL) >> 10);

            // The sum can exceed 32 bits; readers mask the carry away, giving addition modulo
            // 2^32.
            w[t] = (sigma1 & 0xffffffffL) + (w[t - 7] & 0xffffffffL) + (sigma0 & 0xffffffffL) + (w[t - 16] & 0xffffffffL);
        }

        long a1value = state[0];
        long b1value = state[1];
        long c1value = state[2];
        long d1value = state[3];
        long e1value = state[4];
        long f1value = state[5];
        long g1value = state[6];
        long h1value = state[7];

        for (int i = 0; i < 64; i++) {
            // Sum0 of a: rotations right by 2, 13 and 22.
            long sum0 = (((a1value & 0xffffffffL) >> 2) | (a1value << 30)) & 0xffffffffL;
            sum0 ^= (((a1value & 0xffffffffL) >> 13) | (a1value << 19)) & 0xffffffffL;
            sum0 ^= (((a1value & 0xffffffffL) >> 22) | (a1value << 10)) & 0xffffffffL;
            sum0 &= 0xffffffffL;

            // Majority: each bit is set where at least two of a, b, c have it.
            long maj = (a1value & 0xffffffffL) & (b1value & 0xffffffffL);
            maj ^= (a1value & 0xffffffffL) & (c1value & 0xffffffffL);
            maj ^= (b1value & 0xffffffffL) & (c1value & 0xffffffffL);

            long t2 = sum0 + maj;
            // Sum1 of e: rotations right by 6, 11 and 25.
            long sum1 = (((e1value & 0xffffffffL) >> 6) | (e1value << 26)) & 0xffffffffL;
            sum1 ^= (((e1value & 0xffffffffL) >> 11) | (e1value << 21)) & 0xffffffffL;
            sum1 ^= (((e1value & 0xffffffffL) >> 25) | (e1value << 7)) & 0xffffffffL;
            sum1 &= 0xffffffffL;

            long ch = (e1value & 0xffffffffL) & (f1value & 0xffffffffL);
            // Choice takes bits of f where e is 1 and of g where e is 0; masking g confines the
            // complement's extra high bits.
            ch ^= (~(e1value & 0xffffffffL)) & (g1value & 0xffffffffL);

            long t1 = (h1value & 0xffffffffL) + sum1 + (ch & 0xffffffffL) + (constants[i] & 0xffffffffL) + (w[i] & 0xffffffffL);

            // Shifts the eight working words down one place; only e and a receive new values.
            h1value = g1value;
            g1value = f1value;
            f1value = e1value;
            e1value = (d1value & 0xffffffffL) + (t1 & 0xffffffffL);
            d1value = c1value;
            c1value = b1value;
            b1value = a1value;
            a1value = (t1 & 0xffffffffL) + (t2 & 0xffffffffL);
        }

        // Adds this block's result into the chaining words; upper bits are dropped on later reads.
        state[0] = (state[0] & 0xffffffffL) + (a1value & 0xffffffffL);
        state[1] = (state[1] & 0xffffffffL) + (b1value & 0xffffffffL);
        state[2] = (state[2] & 0xffffffffL) + (c1value & 0xffffffffL);
        state[3] = (state[3] & 0xffffffffL) + (d1value & 0xffffffffL);
        state[4] = (state[4] & 0xffffffffL) + (e1value & 0xffffffffL);
        state[5] = (state[5] & 0xffffffffL) + (f1value & 0xffffffffL);
        state[6] = (state[6] & 0xffffffffL) + (g1value & 0xffffffffL);
        state[7] = (state[7] & 0xffffffffL) + (h1value & 0xffffffffL);
    }

    /**
     * Builds one or two final blocks: the buffered tail, a 0x80 byte, zeros, then the total length
     * in bits as 8 bytes.
     */
    private void padAndProcess(byte[] input, int offset, int length) {
        // Total bytes hashed; because bitCount is a multiple of 64, bl mod 64 equals length.
        DecimalType bl = DecimalType.add(bitCount, new DecimalType(String.valueOf(length)));

        //
        // compute the padding size.
        //
        DecimalType mWordSize = new DecimalType(String.valueOf(64));
        // Integer part of bl / 64, taken through a double.
        Integer sizeLong = Double
                .valueOf(DecimalType.divide(bl, mWordSize).toString()).intValue();

        // Bytes from the tail's end to where the length field starts: tail 10 gives 46, so 10 + 46
        // + 8 = 64, one block.
        int stuff = 56 - Integer.parseInt(DecimalType.subtract(bl,
                DecimalType.multiply(mWordSize, new DecimalType(sizeLong.toString()))).toString());
        // A tail of 56 to 63 bytes leaves no room, so padding spills into a second block: tail 60
        // gives -4 + 64 = 60 and 128 bytes.
        if (stuff < 1) {
            stuff += 64;
        }

        byte[] out = new byte[length + stuff + 8];

        for (int i = 0; i < length; i++) {
            out[i] = input[i + offset];
        }

        out[length] = (byte) 0x80;

        for (int i = length + 1; i < length + stuff; i++) {
            out[i] = 0;
        }

        // Shifting left by 3 turns the byte count into bits.
        appendLength(DecimalType.shiftLeft(bl, 3), out, length + stuff);
        compressBlock(out, 0);
        if (length + stuff + 8 == 128) {
            compressBlock(out, 64);
        }
    }

    /**
     * Writes bl into out[outOff..outOff+7], most significant byte first.
     */
    void appendLength(DecimalType bl, byte[] out, int outOff) {
        out[outOff++] = DecimalType.shiftRight(bl, 56).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 48).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 40).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 32).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 24).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 16).byteValue();
        out[outOff++] = DecimalType.shiftRight(bl, 8).byteValue();
        out[outOff] = bl.byteValue();
    }
}
