/*
 * Computes a 384-bit digest with SHA-2 style 64-bit compression: 128-byte blocks, an 80-word
 * message schedule and 80 rounds over eight state words. update compresses each full block at once
 * and keeps any remainder in buffer. finish pads that remainder, appends the total bit length and
 * returns the first six state words as 48 big-endian bytes. state, totalLength, buffer and
 * bufferLength persist across calls, and finish changes state, so initialize must run again before
 * the instance is reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sha512;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class Sha512 extends PathRecord {
    private static final int BLOCK_SIZE = 128;

    /**
     * The chaining words; each compressed block adds into them.
     */
    private long[] state = {0xcbbb9d5dc1059ed8L, 0x629a292a367cd507L, 0x9159015a3070dd17L, 0x152fecd8f70e5939L,
            0x67332667ffc00b31L, 0x8eb44a8768581511L, 0xdb0c2e0d64f98fa7L, 0x47b5481dbefa4fa4L};
    /**
     * Bytes already compressed as full blocks, always a multiple of 128; pad adds the buffered
     * tail to it for the length field.
     */
    private long totalLength;

    /**
     * Pending bytes in buffer, 0 to 127, waiting for a block to fill.
     */
    private int bufferLength;
    private byte[] buffer;

    /**
     * Default initializer
     */
    @Override
    public void initialize() {
        this.state = new long[]
                {
                        0xcbbb9d5dc1059ed8L, 0x629a292a367cd507L, 0x9159015a3070dd17L, 0x152fecd8f70e5939L,
                        0x67332667ffc00b31L, 0x8eb44a8768581511L, 0xdb0c2e0d64f98fa7L, 0x47b5481dbefa4fa4L
                };

        this.totalLength = 0;

        this.bufferLength = 0;
        this.buffer = new byte[BLOCK_SIZE];
    }

    @Override
    protected void update(byte[] array, int ibStart, int cbSize) {
        // When a partial block is pending, it is topped up first so that blocks stay aligned to
        // the start of the message.
        if (this.bufferLength > 0) {
            // The test is strictly less than the free space, so input that exactly fills the
            // buffer takes the else branch, is compressed at once and leaves cbSize at 0.
            if (cbSize < BLOCK_SIZE - this.bufferLength) {
                ArrayUtil
                    .copy(ArrayUtil.wrap(array), ibStart, ArrayUtil.wrap(this.buffer),
                            this.bufferLength, cbSize);
                this.bufferLength += cbSize;
                return;
            } else {
                // Example: with 100 bytes buffered and 300 new bytes, 28 fill the block, which is
                // compressed, leaving 272 bytes starting 28 further on.
                int bytesFilled = BLOCK_SIZE - this.bufferLength;
                ArrayUtil.copy(ArrayUtil.wrap(array), ibStart, ArrayUtil.wrap(this.buffer),
                    this.bufferLength, bytesFilled);
                processBlock(this.buffer, 0);
                this.totalLength += BLOCK_SIZE;
                this.bufferLength = 0;
                ibStart += bytesFilled;
                cbSize -= bytesFilled;
            }
        }

        // Compresses whole blocks straight from the caller's array; for 272 bytes this runs twice
        // and covers 256.
        for (int i = 0; i < cbSize - (cbSize % BLOCK_SIZE); i += BLOCK_SIZE) {
            processBlock(array, ibStart + i);
            this.totalLength += BLOCK_SIZE;
        }

        // The tail, 272 % 128 = 16 bytes in the example, goes to the start of buffer; with no
        // tail, bufferLength is already 0.
        if (0 != (cbSize % BLOCK_SIZE)) {
            ArrayUtil.copy(ArrayUtil.wrap(array),
                cbSize - (cbSize % BLOCK_SIZE) + ibStart, ArrayUtil.wrap(this.buffer),
                    0, cbSize % BLOCK_SIZE);
            this.bufferLength = cbSize % BLOCK_SIZE;
        }
    }

    @Override
    protected byte[] finish() {
        // Pads and compresses the buffered tail; state is not reset afterwards.
        return this.computeHash(this.buffer, 0, bufferLength);
    }

    public Sha512() {
        // Sets the inherited output size before loading the starting state.
        hashBits = 384;
        initialize();
    }

    /**
     * The caller must leave 128 bytes from index onward, or bytesToLongs throws.
     */
    private void processBlock(byte[] data, int index) {

        // initialize the eight working variables with previous hash value
        long[] w = new long[80];

        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        long e = state[4];
        long f = state[5];
        long g = state[6];
        long h = state[7];

        // The block becomes 16 big-endian words that fill w[0..15]; the rest of w is derived
        // below.
        long[] ctx = bytesToLongs(data, index, BLOCK_SIZE);
        ArrayUtil
                .copy(ArrayUtil.wrap(ctx), 0, ArrayUtil.wrap(w), 0,
                    ArrayUtil.wrap(ctx).getLength());

        // expand the message schedule
        for (int i = 16; i < 80; i++) {
            // Each rotation is written as x >>> n | x << (64 - n). w[i-2] is rotated by 19 and 61
            // and shifted by 6, w[i-15] is rotated by 1 and 8 and shifted by 7, and the sums wrap
            // modulo 2^64 through long overflow.
            w[i] = ((w[i - 2] >>> 19 | w[i - 2] << 45)
                    ^ (w[i - 2] >>> 61 | w[i - 2] << 3) ^ w[i - 2] >>> 6)
                    + w[i - 7] + ((w[i - 15] >>> 1 | w[i - 15] << 63)
                    ^ (w[i - 15] >>> 8 | w[i - 15] << 56) ^ w[i - 15] >>> 7)
                    + w[i - 16];
        }

        for (int i = 0; i < 80; i++) {
            // Sigma1(e): e shifted by 14, 18 and 41, combined with XOR
            // Ch(e, f, g) = (e AND f) ⊕ ((NOT e) AND g)
            long temp1 = h
                    + ((e >>> 14 | e << 50) ^ (e >>> 18 | e << 46)
                            ^ (e >>> 41 | e << 23)) + (e & f ^ ~e & g)
                    + ROUND_CONSTANTS[i] + w[i];

            // Sigma0(a): a shifted by 28, 34 and 39, combined with XOR
            // Maj(a, b, c) = (a AND b) ⊕ (a AND c) ⊕ (b AND c)
            long temp2 = ((a >>> 28 | a << 36) ^ (a >>> 34 | a << 30)
                    ^ (a >>> 39 | a << 25)) + (a & b ^ a & c ^ b & c);

            h = g;
            g = f;
            f = e;
            e = d + temp1;
            d = c;
            c = b;
            b = a;
            a = temp1 + temp2;
        }

        // Adds the round results into the chaining state; long overflow gives the modulo 2^64
        // addition.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
    }

    /**
     * Only state words 0 to 5 are serialized; the length - 2 loop bound is what cuts the output to
     * 48 bytes.
     */
    private byte[] computeHash(byte[] inputBuffer, int inIndex, int inLength)
    {
        this.pad(inputBuffer, inIndex, inLength);
        List<Byte> hashValue = new List<Byte>();
        for (int i = 0; i < ArrayUtil.wrap(state).getLength() - 2; i++)
        {
            byte[] stateTempArray = longsToBytes(
                    new long[] { state[i] }, 0, 1);
            for (byte singleByte : stateTempArray)
            {
                hashValue.add(singleByte);
            }
        }

        byte[] result = new byte[hashValue.size()];
        for (int z = 0; z < result.length; z++)
        {
            result[z] = hashValue.get_Item(z);
        }
        return result;
    }

    /**
     * Builds one or two final blocks: the remaining bytes, a 0x80 marker, zero fill and the
     * message length in bits in the last 8 bytes, with the 8 bytes before them left zero.
     */
    private void pad(byte[] data, int index, int count)
    {
        // 1 byte for start padding + 16 bytes for length
        int p = 112 - (int) ((count + totalLength) % BLOCK_SIZE);
        // With totalLength a multiple of 128: count 5 gives p = 107 and a 128-byte pad, and count
        // 111 gives p = 1, still one block. Count 112 gives p = 0, raised to 128, and count 120
        // gives p = -8, raised to 120; both make 256 bytes.
        if (p < 1)
            p += BLOCK_SIZE;

        byte[] pad = new byte[count + p + 16];
        ArrayUtil
                .copy(ArrayUtil.wrap(data), index, ArrayUtil.wrap(pad), 0, count);
        pad[count] = (byte) (1 << 7);

        long l = (totalLength + count) * 8;
        ArrayUtil.copy(ArrayUtil.wrap(longsToBytes(new long[]
        {
            l
        }, 0, 1)), 0, ArrayUtil.wrap(pad),
            ArrayUtil.wrap(pad).getLength() - 8, 8);

        processBlock(pad, 0);

        // The second block is compressed only when the marker and length did not fit in the first.
        if (ArrayUtil.wrap(pad).getLength() == 2 * BLOCK_SIZE)
            processBlock(pad, BLOCK_SIZE);
    }

    /**
     * One 64-bit constant per round, 80 in all, indexed by the round number.
     */
    private static long[] ROUND_CONSTANTS = new long[]{
        0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL,
        0xe9b5dba58189dbbcL, 0x3956c25bf348b538L, 0x59f111f1b605d019L,
        0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L, 0xd807aa98a3030242L,
        0x12835b0145706fbeL, 0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L,
        0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L,
        0xc19bf174cf692694L, 0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L,
        0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L, 0x2de92c6f592b0275L,
        0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L,
        0x983e5152ee66dfabL, 0xa831c66d2db43210L, 0xb00327c898fb213fL,
        0xbf597fc7beef0ee4L, 0xc6e00bf33da88fc2L, 0xd5a79147930aa725L,
        0x06ca6351e003826fL, 0x142929670a0e6e70L, 0x27b70a8546d22ffcL,
        0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL, 0x53380d139d95b3dfL,
        0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L,
        0x92722c851482353bL, 0xa2bfe8a14cf10364L, 0xa81a664bbc423001L,
        0xc24b8b70d0f89791L, 0xc76c51a30654be30L, 0xd192e819d6ef5218L,
        0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L,
        0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L, 0x2748774cdf8eeb99L,
        0x34b0bcb5e19b48a8L, 0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL,
        0x5b9cca4f7763e373L, 0x682e6ff3d6b2b8a3L, 0x748f82ee5defb2fcL,
        0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
        0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L,
        0xc67178f2e372532bL, 0xca273eceea26619cL, 0xd186b8c721c0c207L,
        0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L, 0x06f067aa72176fbaL,
        0x0a637dc5a2c898a6L, 0x113f9804bef90daeL, 0x1b710b35131c471bL,
        0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL,
        0x431d67c49c100d4cL, 0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL,
        0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L
    };

    /**
     * Reads length / 8 big-endian words starting at startIndex. Throws when the range runs past
     * the array or length is not a multiple of 8.
     */
    private static long[] bytesToLongs(byte[] bytes, int startIndex, int length)
    {
        if (length + startIndex > ArrayUtil.wrap(bytes).getLength())
            throw new ArgumentException3("OutOfBound");
        if (length % 8 != 0)
            throw new ArgumentException3("length");

        long[] c = new long[length / 8];
        int k = startIndex;
        for (int i = 0; i < ArrayUtil.wrap(c).getLength(); i++)
        {
            c[i] = (((bytes[k++] & 0xFF) & 0xffL) << 56)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 48)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 40)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 32)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 24)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 16)
                    | (((bytes[k++] & 0xFF) & 0xffL) << 8)
                    | ((bytes[k++] & 0xFF) & 0xffL);
            c[i] = c[i];
        }
        return c;
    }

    /**
     * Writes count words as big-endian bytes, 8 per word: byte j from the low end goes to position
     * 7 - j, so 0x0102030405060708 becomes bytes 01 to 08 in that order.
     */
    private static byte[] longsToBytes(long[] longs, int startIndex, int count)
    {
        if (count + startIndex > ArrayUtil.wrap(longs).getLength())
            throw new ArgumentException3(
                    "Length and offset values are out of bound");
        // Caps count at 2^28 - 1 so that count * 8, at most 2^31 - 8, still fits in an int.
        if (count > ((1 << 28) - 1))
            throw new ArgumentOutOfRangeException2("length");

        byte[] result = new byte[count * 8];
        for (int i = startIndex; i < startIndex + count; i++)
            for (int j = 0; j < 8; j++)
                result[(i - startIndex) * 8 + (7 - j)] =
                        (byte) (longs[i] >> j * 8);

        return result;
    }

    /**
     * Returns a fresh instance, already initialized by the constructor.
     */
    public static Sha512 create() {
        return new Sha512();
    }
}
