/*
 * Computes a SHA-256 digest of a whole byte array in one call. hash feeds the message to update,
 * which compresses each full 64-byte block into hashState and keeps the tail in buffer.
 * finishDigest then pads that tail with the total bit length, compresses the last one or two
 * blocks and writes the eight state words out as 32 big-endian bytes. Every call on an instance
 * shares buffer, bufferLength, totalLength and hashState, and reset must run before the next
 * message, which hash does itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * SHA-256 digest; 32-bit words are held in longs and masked after each operation.
 */
class Sha256Hasher {
    /**
     * Holds the incomplete tail block, so it never has 64 valid bytes after update returns.
     */
    private byte[] buffer;
    /**
     * Number of valid bytes at the start of buffer, from 0 to 63.
     */
    private int bufferLength;
    /**
     * Bytes already compressed, always a multiple of 64; bytes still in buffer are added only
     * during padding.
     */
    private long totalLength;
    /**
     * Last computed digest; hash returns a clone, so callers never share this array.
     */
    private byte[] digest;

    /**
     * The eight 32-bit chaining words; each compressed block adds into them.
     */
    private long[] hashState = {
            0x6a09e667L, 0xbb67ae85L, 0x3c6ef372L, 0xa54ff53aL,
            0x510e527fL, 0x9b05688cL, 0x1f83d9abL, 0x5be0cd19L
    };

    /**
     * One constant per round, indexed by the round number in compressBlock.
     */
    private static final long[] roundConstants = {
            0x428a2f98L, 0x71374491L, 0xb5c0fbcfL, 0xe9b5dba5L, 0x3956c25bL, 0x59f111f1L, 0x923f82a4L, 0xab1c5ed5L,
            0xd807aa98L, 0x12835b01L, 0x243185beL, 0x550c7dc3L, 0x72be5d74L, 0x80deb1feL, 0x9bdc06a7L, 0xc19bf174L,
            0xe49b69c1L, 0xefbe4786L, 0x0fc19dc6L, 0x240ca1ccL, 0x2de92c6fL, 0x4a7484aaL, 0x5cb0a9dcL, 0x76f988daL,
            0x983e5152L, 0xa831c66dL, 0xb00327c8L, 0xbf597fc7L, 0xc6e00bf3L, 0xd5a79147L, 0x06ca6351L, 0x14292967L,
            0x27b70a85L, 0x2e1b2138L, 0x4d2c6dfcL, 0x53380d13L, 0x650a7354L, 0x766a0abbL, 0x81c2c92eL, 0x92722c85L,
            0xa2bfe8a1L, 0xa81a664bL, 0xc24b8b70L, 0xc76c51a3L, 0xd192e819L, 0xd6990624L, 0xf40e3585L, 0x106aa070L,
            0x19a4c116L, 0x1e376c08L, 0x2748774cL, 0x34b0bcb5L, 0x391c0cb3L, 0x4ed8aa4aL, 0x5b9cca4fL, 0x682e6ff3L,
            0x748f82eeL, 0x78a5636fL, 0x84c87814L, 0x8cc70208L, 0x90befffaL, 0xa4506cebL, 0xbef9a3f7L, 0xc67178f2L
    };

    public Sha256Hasher() {
        reset();
    }

    /**
     * A null message throws ArgumentNullException before any state changes. For a 100-byte
     * message, update compresses one block and buffers 36 bytes, and padding then adds a single
     * 64-byte block whose length field is 800 bits.
     */
    public final byte[] hash(byte[] message) {
        if (message == null) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException("message");
        }

        update(message, 0, message.length);
        digest = finalDigest();

        // The result is taken from a deep clone, so the reset below cannot affect it.
        byte[] result = com.belvovio.viewer.internal.chart.area.render.TypeUtil.convert(
                SystemArray.wrap(this.digest).deepClone(), byte[].class);
        // Restores the initial state so the next call does not continue from this message.
        reset();
        return result;
    }

    public final void reset() {
        hashState = new long[]{
                0x6a09e667L, 0xbb67ae85L, 0x3c6ef372L, 0xa54ff53aL,
                0x510e527fL, 0x9b05688cL, 0x1f83d9abL, 0x5be0cd19L
        };
        totalLength = 0;
        bufferLength = 0;
        buffer = new byte[64];
    }

    private void update(byte[] data, int offset, int length) {
        // Completes a partly filled buffer first. A chunk that exactly fills it takes the else
        // branch and is compressed at once, because the check uses a strict less-than.
        if (bufferLength > 0) {
            if (length < 64 - bufferLength) {
                SystemArray.copy(SystemArray.wrap(data), offset,
                        SystemArray.wrap(this.buffer), bufferLength, length);
                bufferLength += length;
                return;
            } else {
                // After this, offset and length describe only the bytes not yet consumed, for the
                // block loop below.
                int toFill = 64 - bufferLength;
                SystemArray.copy(SystemArray.wrap(data), offset,
                        SystemArray.wrap(this.buffer), bufferLength, toFill);
                compressBlock(buffer, 0);
                totalLength += 64;
                bufferLength = 0;
                offset += toFill;
                length -= toFill;
            }
        }

        // Full blocks are compressed straight from the caller's array without copying into buffer.
        int blocks = length / 64;
        for (int i = 0; i < blocks; i++) {
            compressBlock(data, offset + i * 64);
            totalLength += 64;
        }

        // keep the incomplete tail block for the next call or the final padding
        int remaining = length - blocks * 64;
        // The tail starts at offset + length - remaining; for example, 150 bytes at offset 0
        // compress two blocks and buffer bytes 128 to 149.
        if (remaining != 0) {
            SystemArray.copy(SystemArray.wrap(data), length - remaining + offset,
                    SystemArray.wrap(this.buffer), 0, remaining);
            bufferLength = remaining;
        }
    }

    private byte[] finalDigest() {
        return finishDigest(buffer, 0, bufferLength);
    }

    /**
     * Runs the 64 rounds on the 64 bytes at offset and adds the result into hashState; fewer than
     * 64 bytes from offset makes bytesToWords throw.
     */
    private void compressBlock(byte[] data, int offset) {
        // The message schedule: 16 words from the block, then 48 derived words.
        long[] block = new long[64];

        long a = hashState[0];
        long b = hashState[1];
        long c = hashState[2];
        long d = hashState[3];
        long e = hashState[4];
        long f = hashState[5];
        long g = hashState[6];
        long h = hashState[7];

        long[] schedule = bytesToWords(data, offset, 64);
        SystemArray.copy(SystemArray.wrap(schedule), 0,
                SystemArray.wrap(block), 0, schedule.length);

        int i;
        // Each new word is sigma1 of w[i-2] plus w[i-7], plus sigma0 of w[i-15] plus w[i-16],
        // modulo 2^32. sigma1 uses rotations 17 and 19 with a shift of 10, and sigma0 uses
        // rotations 7 and 18 with a shift of 3.
        for (i = 16; i < 64; i++) {
            long s1 = (((rotr(block[i - 2], 17) ^ rotr(block[i - 2], 19)) ^ (block[i - 2] & 0xFFFFFFFFL) >> 10) & 0xFFFFFFFFL)
                    + (block[i - 7] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            long s0 = (((rotr(block[i - 15], 7) ^ rotr(block[i - 15], 18)) ^ (block[i - 15] & 0xFFFFFFFFL) >> 3) & 0xFFFFFFFFL)
                    + (block[i - 16] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            block[i] = s0 + s1 & 0xFFFFFFFFL;
        }

        // t1 adds h, Sigma1(e) from rotations 6, 11 and 25, Ch(e,f,g), the round constant and the
        // schedule word. t2 adds Sigma0(a) from rotations 2, 13 and 22 and Maj(a,b,c). Each
        // rotation is written as a right and left shift pair summing to 32, and the bits left
        // above 32 are removed by the masks.
        for (i = 0; i < 64; i++) {
            long t1 = ((((h & 0xFFFFFFFFL) + ((((e & 0xFFFFFFFFL) >> 6 | (e & 0xFFFFFFFFL) << 26)
                    ^ ((e & 0xFFFFFFFFL) >> 11 | (e & 0xFFFFFFFFL) << 21)
                    ^ ((e & 0xFFFFFFFFL) >> 25 | (e & 0xFFFFFFFFL) << 7)) & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + ((e & f ^ ~(e & 0xFFFFFFFFL) & 0xFFFFFFFFL & g) & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL)
                    + (roundConstants[i] & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + (block[i] & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            long t2 = ((((a & 0xFFFFFFFFL) >> 2 | (a & 0xFFFFFFFFL) << 30) ^ ((a & 0xFFFFFFFFL) >> 13 | (a & 0xFFFFFFFFL) << 19) ^ ((a & 0xFFFFFFFFL) >> 22 | (a & 0xFFFFFFFFL) << 10)) & 0xFFFFFFFFL)
                    + ((a & b ^ a & c ^ b & c) & 0xFFFFFFFFL)
                    & 0xFFFFFFFFL;

            // The eight working words move down one place, and only e and a take new values.
            h = g;
            g = f;
            f = e;
            e = (d & 0xFFFFFFFFL) + (t1 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            d = c;
            c = b;
            b = a;
            a = (t1 & 0xFFFFFFFFL) + (t2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        // Adds each working word back into its chaining word modulo 2^32, which links this block's
        // result to the next block.
        hashState[0] = (hashState[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[1] = (hashState[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[2] = (hashState[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[3] = (hashState[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[4] = (hashState[4] & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[5] = (hashState[5] & 0xFFFFFFFFL) + (f & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[6] = (hashState[6] & 0xFFFFFFFFL) + (g & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        hashState[7] = (hashState[7] & 0xFFFFFFFFL) + (h & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    /**
     * Must run only once per message, since padMessage compresses the final blocks into hashState.
     */
    private byte[] finishDigest(byte[] data, int offset, int length) {
        padMessage(data, offset, length);
        ItemList byteBuffer = new ItemList();

        // Each state word becomes 4 big-endian bytes, so eight words give the 32-byte digest in
        // word order.
        for (long word : hashState) {
            byte[] wordBytes = lowWordsToBytes(new long[]{word}, 0, 1);
            SystemArray wrappedWord = SystemArray.wrap(wordBytes);
            byteBuffer.add(SystemArray.toByteList(wrappedWord));
        }

        return CommonUtil.byteListToArray(byteBuffer);
    }

    // appends 0x80, zero padding and the big-endian bit length, then compresses one or two blocks
    private void padMessage(byte[] data, int offset, int length) {
        // Counts zero bytes from the 0x80 marker up to the 56-byte mark of a block, using the
        // buffered and already compressed byte counts modulo 64. Since totalLength is a multiple
        // of 64, this depends only on length, which is 0 to 63.
        int paddingNeeded = (int) (56 - (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUnsigned(length, 9)
                + com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUnsigned(totalLength, 11))
                % com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUnsigned(64, 9));

        // A tail of 56 bytes or more leaves no room for the length field, so a second block is
        // added; a 56-byte tail gets 64 bytes of padding and 128 bytes in all.
        if (paddingNeeded < 1) {
            paddingNeeded += 64;
        }

        // The size is always 64 or 128: a tail of 0 to 55 bytes gives 64, and a tail of 56 to 63
        // bytes gives 128.
        byte[] paddedBuffer = new byte[length + paddingNeeded + 8];
        SystemArray.copy(SystemArray.wrap(data), offset,
                SystemArray.wrap(paddedBuffer), 0, length);

        // The marker goes right after the data; every byte between it and the length field stays
        // zero from allocation.
        paddedBuffer[length] = (byte) 0x80;

        // The message length in bits fills the last 8 bytes big-endian; for example, 100 bytes
        // give 800.
        long totalBits = 8 * (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUnsigned(totalLength, 11)
                + com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUnsigned(length, 9));
        SystemArray.copy(SystemArray.wrap(longsToBytes(new long[]{totalBits}, 0, 1)),
                0, SystemArray.wrap(paddedBuffer),
                paddedBuffer.length - 8, 8);

        compressBlock(paddedBuffer, 0);

        // A 128-byte buffer holds two blocks, and the second carries the length field.
        if (paddedBuffer.length == 128) {
            compressBlock(paddedBuffer, 64);
        }
    }

    /**
     * Rotates the low 32 bits right; the left shift leaves bits above bit 31, so callers mask the
     * result.
     */
    private static long rotr(long value, int shift) {
        long rotated = value & 0xFFFFFFFFL;
        return rotated >> shift | rotated << 32 - shift;
    }

    /**
     * Reads big-endian 4-byte groups, so bytes 01 02 03 04 become 0x01020304. The range and
     * multiple-of-4 checks throw ArgumentException.
     */
    private static long[] bytesToWords(byte[] data, int offset, int length) {
        if (length + offset > data.length) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException("OutOfBound");
        }
        if (length % 4 != 0) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException("length");
        }

        long[] words = new long[length / 4];
        int position = offset;

        for (int i = 0; i < words.length; i++) {
            words[i] = ((data[position] & 0xFF & 0xFF & 0xFFFFFFFFL) << 24
                    | (data[position + 1] & 0xFF & 0xFF & 0xFFFFFFFFL) << 16
                    | (data[position + 2] & 0xFF & 0xFF & 0xFFFFFFFFL) << 8
                    | data[position + 3] & 0xFF & 0xFF & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            position += 4;
        }

        return words;
    }

    private static byte[] longsToBytes(long[] data, int offset, int length) {
        if (length + offset > data.length) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException("Length and offset values are out of bound");
        }
        // The limit is the largest count whose length * 8 still fits in an int: 268435455 * 8 =
        // 2147483640.
        if (length > 268435455) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentOutOfRangeException("length");
        }

        byte[] bytes = new byte[length * 8];

        // Bytes are written most significant first, so byte j of the value lands at position 7 -
        // j.
        for (int i = offset; i < offset + length; i++) {
            for (int j = 0; j < 8; j++) {
                bytes[(i - offset) * 8 + (8 - 1 - j)] = (byte) (data[i] >> j * 8);
            }
        }

        return bytes;
    }

    /**
     * Like longsToBytes but keeps only the low 32 bits, as 4 big-endian bytes; the limit keeps
     * length * 4 within an int.
     */
    private static byte[] lowWordsToBytes(long[] data, int offset, int length) {
        if (length + offset > data.length) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException("OutOfBound");
        }
        if (length > 536870911) {
            throw new com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentOutOfRangeException("length");
        }

        byte[] bytes = new byte[length * 4];

        for (int i = offset; i < offset + length; i++) {
            for (int j = 0; j < 4; j++) {
                bytes[(i - offset) * 4 + (4 - 1 - j)] = (byte) ((data[i] & 0xFFFFFFFFL) >> j * 8 & 0xFFFFFFFFL);
            }
        }

        return bytes;
    }
}
