/*
 * Implements the MD5 hash. processWord packs 4 input bytes at a time, little-endian, into a
 * 16-word block, and each full block is compressed into the four state words. processLength places
 * the 64-bit message length in words 14 and 15, and doFinal writes the state out as 16 bytes and
 * resets. copy and restore snapshot and reload the whole state, so a partial hash can be resumed.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class MD5Digest extends BaseDigest {
    /**
     * Running chaining value, updated after every compressed block; doFinal emits it in A, B, C, D
     * order.
     */
    private int stateA, stateB, stateC, stateD;
    /**
     * Current 64-byte block as 16 little-endian words; blockIndex counts how many are filled, from
     * 0 to 16.
     */
    private int[] blockWords;
    private int blockIndex;

    public MD5Digest() {
        blockWords = new int[16];
        reset();
    }

    /**
     * Deep copy for copy(): blockWords gets its own array, so the snapshot does not change as this
     * digest keeps hashing.
     */
    private MD5Digest(MD5Digest copy) {
        super(copy);
        blockWords = new int[16];
        super.copyState(copy);
        this.stateA = copy.stateA;
        this.stateB = copy.stateB;
        this.stateC = copy.stateC;
        this.stateD = copy.stateD;
        System.arraycopy(copy.blockWords, 0, blockWords, 0, copy.blockWords.length);
        this.blockIndex = copy.blockIndex;
    }

    /**
     * Used by restore; overwrites this instance in place and reuses its existing block array.
     */
    private void copyFrom(MD5Digest other) {
        super.copyState(other);
        stateA = other.stateA;
        stateB = other.stateB;
        stateC = other.stateC;
        stateD = other.stateD;
        System.arraycopy(other.blockWords, 0, blockWords, 0, other.blockWords.length);
        blockIndex = other.blockIndex;
    }

    @Override
    public final String getAlgorithmName() {
        return "MD5";
    }

    @Override
    public final int getDigestSize() {
        return 16;
    }

    @Override
    protected final void processWord(byte[] in, int inOff) {
        // Masking each byte with 0xff stops sign extension. For example, bytes 01 02 03 04 give
        // 0x04030201, and a byte of -1 adds only 0xff instead of 0xffffffff.
        blockWords[blockIndex++] =
                (in[inOff] & 0xff) | (in[inOff + 1] & 0xff) << 8 |
                        (in[inOff + 2] & 0xff) << 16 | (in[inOff + 3] & 0xff) << 24;
        // A full block is compressed at once, which also clears the words and resets blockIndex to
        // 0.
        if (blockIndex == 16) {
            processBlock();
        }
    }

    @Override
    protected final void processLength(long bitLength) {
        // Words 14 and 15 must be free for the length. If 15 or more words are already taken, that
        // block is compressed first and the length goes into a fresh zeroed block.
        if (blockIndex > 14) {
            processBlock();
        }
        // Low 32 bits go in word 14 and high bits in word 15, matching MD5's little-endian length
        // field.
        blockWords[14] = (int) bitLength;
        blockWords[15] = (int) (bitLength >>> 32);
    }

    /**
     * Example: 0x01020304 is written as bytes 04 03 02 01.
     */
    private static void writeIntLE(int v, byte[] out, int outOff) {
        out[outOff] = (byte) v;
        out[outOff + 1] = (byte) (v >>> 8);
        out[outOff + 2] = (byte) (v >>> 16);
        out[outOff + 3] = (byte) (v >>> 24);
    }

    @Override
    public final int doFinal(byte[] out, int outOff) {
        // out needs 16 bytes free from outOff. The reset afterwards lets the same instance start a
        // new hash straight away.
        finish();
        writeIntLE(stateA, out, outOff);
        writeIntLE(stateB, out, outOff + 4);
        writeIntLE(stateC, out, outOff + 8);
        writeIntLE(stateD, out, outOff + 12);
        reset();
        return 16;
    }

    @Override
    public final void reset() {
        super.reset();
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        blockIndex = 0;
        for (int i = 0; i != blockWords.length; i++) {
            blockWords[i] = 0;
        }
    }

    private static int rotateLeft(int x, int n) {
        // Shift counts used here run from 4 to 23, so both shifts stay in range; for example,
        // rotateLeft(0x80000001, 4) gives 0x00000018.
        return x << n | x >>> 32 - n;
    }

    /**
     * Round-one function: takes bits of b where a is 1 and bits of c where a is 0.
     */
    private static int md5F(int a, int b, int c) {
        return a & b | ~a & c;
    }

    /**
     * Round-two function: takes bits of a where c is 1 and bits of b where c is 0.
     */
    private static int md5G(int a, int b, int c) {
        return a & c | b & ~c;
    }

    @Override
    protected final void processBlock() {
        // Works on local copies, so the state changes only through the additions at the end of the
        // block.
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        // Round one has 16 steps that read words 0 to 15 in order with rotations 7, 12, 17 and 22.
        // Int arithmetic wraps mod 2^32, as MD5 needs.
        a = rotateLeft(a + md5F(b, c, d) + blockWords[0] - 680876936, 7) + b;
        d = rotateLeft(d + md5F(a, b, c) + blockWords[1] - 389564586, 12) + a;
        c = rotateLeft(c + md5F(d, a, b) + blockWords[2] + 606105819, 17) + d;
        b = rotateLeft(b + md5F(c, d, a) + blockWords[3] - 1044525330, 22) + c;
        a = rotateLeft(a + md5F(b, c, d) + blockWords[4] - 176418897, 7) + b;
        d = rotateLeft(d + md5F(a, b, c) + blockWords[5] + 1200080426, 12) + a;
        c = rotateLeft(c + md5F(d, a, b) + blockWords[6] - 1473231341, 17) + d;
        b = rotateLeft(b + md5F(c, d, a) + blockWords[7] - 45705983, 22) + c;
        a = rotateLeft(a + md5F(b, c, d) + blockWords[8] + 1770035416, 7) + b;
        d = rotateLeft(d + md5F(a, b, c) + blockWords[9] - 1958414417, 12) + a;
        c = rotateLeft(c + md5F(d, a, b) + blockWords[10] - 42063, 17) + d;
        b = rotateLeft(b + md5F(c, d, a) + blockWords[11] - 1990404162, 22) + c;
        a = rotateLeft(a + md5F(b, c, d) + blockWords[12] + 1804603682, 7) + b;
        d = rotateLeft(d + md5F(a, b, c) + blockWords[13] - 40341101, 12) + a;
        c = rotateLeft(c + md5F(d, a, b) + blockWords[14] - 1502002290, 17) + d;
        b = rotateLeft(b + md5F(c, d, a) + blockWords[15] + 1236535329, 22) + c;
        // Round two uses md5G and reads words starting at 1, stepping by 5 mod 16, with rotations
        // 5, 9, 14 and 20.
        a = rotateLeft(a + md5G(b, c, d) + blockWords[1] - 165796510, 5) + b;
        d = rotateLeft(d + md5G(a, b, c) + blockWords[6] - 1069501632, 9) + a;
        c = rotateLeft(c + md5G(d, a, b) + blockWords[11] + 643717713, 14) + d;
        b = rotateLeft(b + md5G(c, d, a) + blockWords[0] - 373897302, 20) + c;
        a = rotateLeft(a + md5G(b, c, d) + blockWords[5] - 701558691, 5) + b;
        d = rotateLeft(d + md5G(a, b, c) + blockWords[10] + 38016083, 9) + a;
        c = rotateLeft(c + md5G(d, a, b) + blockWords[15] - 660478335, 14) + d;
        b = rotateLeft(b + md5G(c, d, a) + blockWords[4] - 405537848, 20) + c;
        a = rotateLeft(a + md5G(b, c, d) + blockWords[9] + 568446438, 5) + b;
        d = rotateLeft(d + md5G(a, b, c) + blockWords[14] - 1019803690, 9) + a;
        c = rotateLeft(c + md5G(d, a, b) + blockWords[3] - 187363961, 14) + d;
        b = rotateLeft(b + md5G(c, d, a) + blockWords[8] + 1163531501, 20) + c;
        a = rotateLeft(a + md5G(b, c, d) + blockWords[13] - 1444681467, 5) + b;
        d = rotateLeft(d + md5G(a, b, c) + blockWords[2] - 51403784, 9) + a;
        c = rotateLeft(c + md5G(d, a, b) + blockWords[7] + 1735328473, 14) + d;
        b = rotateLeft(b + md5G(c, d, a) + blockWords[12] - 1926607734, 20) + c;
        // Round three XORs all three words and reads from word 5, stepping by 3 mod 16, with
        // rotations 4, 11, 16 and 23.
        a = rotateLeft(a + (b ^ c ^ d) + blockWords[5] - 378558, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + blockWords[8] - 2022574463, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + blockWords[11] + 1839030562, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + blockWords[14] - 35309556, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + blockWords[1] - 1530992060, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + blockWords[4] + 1272893353, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + blockWords[7] - 155497632, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + blockWords[10] - 1094730640, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + blockWords[13] + 681279174, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + blockWords[0] - 358537222, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + blockWords[3] - 722521979, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + blockWords[6] + 76029189, 23) + c;
        a = rotateLeft(a + (b ^ c ^ d) + blockWords[9] - 640364487, 4) + b;
        d = rotateLeft(d + (a ^ b ^ c) + blockWords[12] - 421815835, 11) + a;
        c = rotateLeft(c + (d ^ a ^ b) + blockWords[15] + 530742520, 16) + d;
        b = rotateLeft(b + (c ^ d ^ a) + blockWords[2] - 995338651, 23) + c;
        // Round four mixes with c ^ (b | ~d) and reads from word 0, stepping by 7 mod 16, with
        // rotations 6, 10, 15 and 21.
        a = rotateLeft(a + (c ^ (b | ~d)) + blockWords[0] - 198630844, 6) + b;
        d = rotateLeft(d + (b ^ (a | ~c)) + blockWords[7] + 1126891415, 10) + a;
        c = rotateLeft(c + (a ^ (d | ~b)) + blockWords[14] - 1416354905, 15) + d;
        b = rotateLeft(b + (d ^ (c | ~a)) + blockWords[5] - 57434055, 21) + c;
        a = rotateLeft(a + (c ^ (b | ~d)) + blockWords[12] + 1700485571, 6) + b;
        d = rotateLeft(d + (b ^ (a | ~c)) + blockWords[3] - 1894986606, 10) + a;
        c = rotateLeft(c + (a ^ (d | ~b)) + blockWords[10] - 1051523, 15) + d;
        b = rotateLeft(b + (d ^ (c | ~a)) + blockWords[1] - 2054922799, 21) + c;
        a = rotateLeft(a + (c ^ (b | ~d)) + blockWords[8] + 1873313359, 6) + b;
        d = rotateLeft(d + (b ^ (a | ~c)) + blockWords[15] - 30611744, 10) + a;
        c = rotateLeft(c + (a ^ (d | ~b)) + blockWords[6] - 1560198380, 15) + d;
        b = rotateLeft(b + (d ^ (c | ~a)) + blockWords[13] + 1309151649, 21) + c;
        a = rotateLeft(a + (c ^ (b | ~d)) + blockWords[4] - 145523070, 6) + b;
        d = rotateLeft(d + (b ^ (a | ~c)) + blockWords[11] - 1120210379, 10) + a;
        c = rotateLeft(c + (a ^ (d | ~b)) + blockWords[2] + 718787259, 15) + d;
        b = rotateLeft(b + (d ^ (c | ~a)) + blockWords[9] - 343485551, 21) + c;
        // Adding the block's result to the prior state, rather than replacing it, chains each
        // block to all earlier ones.
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
        // Clearing the words means later processWord and processLength calls always start from a
        // zeroed block.
        blockIndex = 0;
        for (int i = 0; i != blockWords.length; i++) {
            blockWords[i] = 0;
        }
    }

    @Override
    public final Memoable copy() {
        return new MD5Digest(this);
    }

    @Override
    public final void restore(Memoable copy) {
        // Throws ClassCastException if given a Memoable that is not an MD5Digest.
        copyFrom((MD5Digest) copy);
    }
}
