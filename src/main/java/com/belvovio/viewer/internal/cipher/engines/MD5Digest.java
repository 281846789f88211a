/*
 * Computes MD5 digests on top of the GeneralDigest base. Input arrives as 4-byte little-endian
 * words through processWord, which fills a 16-word block and compresses it with processBlock once
 * the block is full. processBlock runs 64 steps over working copies of the four state words, adds
 * the results back into the state, and clears the block. processLength places the 64-bit bit count
 * in words 14 and 15. doFinal calls finish, writes the four state words little-endian as the
 * 16-byte result, and resets. copy and copyFrom duplicate the full state, including a partial
 * block, so a running hash can be forked.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.support.digests.GeneralDigest;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.util.Memoable;

class MD5Digest extends GeneralDigest
{
    /**
     * Chaining state words A to D. Each processBlock adds its result into them, and doFinal emits
     * them in this order.
     */
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    /**
     * Message words of the block being filled. blockOffset counts the words already stored, and
     * reaching 16 triggers compression.
     */
    private int[] block;
    private int blockOffset;
    
    public MD5Digest() {
        // The block must exist before reset runs, because reset loops over block.length to clear
        // it.
        this.block = new int[16];
        this.reset();
    }
    
    public MD5Digest(final MD5Digest digest) {
        super(digest);
        // A fresh array is allocated so the copy never shares its block with the source; copyState
        // then fills it.
        this.block = new int[16];
        this.copyState(digest);
    }
    
    private void copyState(final MD5Digest digest) {
        // Base-class state is copied first, then the MD5 words and the partial block, so the copy
        // resumes exactly where the source stopped.
        super.copyIn(digest);
        this.stateA = digest.stateA;
        this.stateB = digest.stateB;
        this.stateC = digest.stateC;
        this.stateD = digest.stateD;
        System.arraycopy(digest.block, 0, this.block, 0, digest.block.length);
        this.blockOffset = digest.blockOffset;
    }
    
    @Override
    public String getAlgorithmName() {
        return "MD5";
    }
    
    @Override
    public int getDigestSize() {
        return 16;
    }
    
    @Override
    protected void processWord(final byte[] in, final int inOff) {
        // Packs four bytes little-endian, so bytes 0x01, 0x02, 0x03, 0x04 become the word
        // 0x04030201. The & 0xFF masks stop sign extension of negative bytes from filling the
        // upper bits.
        this.block[this.blockOffset++] = ((in[inOff] & 0xFF) | (in[inOff + 1] & 0xFF) << 8 | (in[inOff + 2] & 0xFF) << 16 | (in[inOff + 3] & 0xFF) << 24);
        // A full block of sixteen words is compressed at once. processBlock also sets blockOffset
        // back to 0.
        if (this.blockOffset == 16) {
            this.processBlock();
        }
    }
    
    @Override
    protected void processLength(final long bitLength) {
        // The length needs words 14 and 15. If more than 14 words are already stored there is no
        // room, so the current block is compressed first, which clears it and leaves the length in
        // an otherwise zero block.
        if (this.blockOffset > 14) {
            this.processBlock();
        }
        // The low 32 bits go in word 14 and the high 32 bits in word 15; for example, a bit length
        // of 0x100000008 stores 8 then 1. Unwritten words below 14 stay zero because processBlock
        // and reset clear the whole block.
        this.block[14] = (int)(bitLength & 0xFFFFFFFFL);
        this.block[15] = (int)(bitLength >>> 32);
    }
    
    /**
     * Writes the lowest byte first, the reverse of the packing in processWord. out must have room
     * for four bytes at outOff.
     */
    private void putWordLittleEndian(final int word, final byte[] out, final int outOff) {
        out[outOff] = (byte)word;
        out[outOff + 1] = (byte)(word >>> 8);
        out[outOff + 2] = (byte)(word >>> 16);
        out[outOff + 3] = (byte)(word >>> 24);
    }
    
    @Override
    public int doFinal(final byte[] out, final int outOff) {
        // The state is read only after finish returns. out needs 16 bytes from outOff, and the
        // reset afterwards readies the object for a new message.
        this.finish();
        this.putWordLittleEndian(this.stateA, out, outOff);
        this.putWordLittleEndian(this.stateB, out, outOff + 4);
        this.putWordLittleEndian(this.stateC, out, outOff + 8);
        this.putWordLittleEndian(this.stateD, out, outOff + 12);
        this.reset();
        return 16;
    }
    
    @Override
    public void reset() {
        super.reset();
        // Restores the fixed starting chaining values and an empty, zeroed block. Both doFinal and
        // the default constructor call this.
        this.stateA = 1732584193;
        this.stateB = -271733879;
        this.stateC = -1732584194;
        this.stateD = 271733878;
        this.blockOffset = 0;
        for (int i = 0; i != this.block.length; ++i) {
            this.block[i] = 0;
        }
    }
    
    private int rotateLeft(final int x, final int distance) {
        // The distance runs from 4 to 23 in processBlock. For example, rotateLeft(0x80000001, 1)
        // gives 0x00000003, with the top bit wrapping round to bit 0.
        return x << distance | x >>> 32 - distance;
    }
    
    private int roundF(final int x, final int y, final int z) {
        // Bitwise choice: each result bit comes from y where x has a 1 and from z where x has a 0.
        return (x & y) | (~x & z);
    }
    
    private int roundG(final int x, final int y, final int z) {
        // Bitwise choice driven by z: each result bit comes from x where z is 1 and from y where z
        // is 0.
        return (x & z) | (y & ~z);
    }
    
    private int roundH(final int x, final int y, final int z) {
        // Bitwise parity: a result bit is 1 when an odd number of the three inputs have that bit
        // set.
        return x ^ y ^ z;
    }
    
    private int roundI(final int x, final int y, final int z) {
        // Combines y by exclusive-or with x OR the complement of z. Unlike the other three
        // functions, it is neither a plain selection nor a parity.
        return y ^ (x | ~z);
    }
    
    @Override
    protected void processBlock() {
        // Works on local copies so that the state changes only through the feed-forward additions
        // after all 64 steps.
        int a = this.stateA;
        int b = this.stateB;
        int c = this.stateC;
        int d = this.stateD;
        // four rounds of sixteen steps over the buffered block
        a = this.rotateLeft(a + this.roundF(b, c, d) + this.block[0] + -680876936, 7) + b;
        d = this.rotateLeft(d + this.roundF(a, b, c) + this.block[1] + -389564586, 12) + a;
        c = this.rotateLeft(c + this.roundF(d, a, b) + this.block[2] + 606105819, 17) + d;
        b = this.rotateLeft(b + this.roundF(c, d, a) + this.block[3] + -1044525330, 22) + c;
        a = this.rotateLeft(a + this.roundF(b, c, d) + this.block[4] + -176418897, 7) + b;
        d = this.rotateLeft(d + this.roundF(a, b, c) + this.block[5] + 1200080426, 12) + a;
        c = this.rotateLeft(c + this.roundF(d, a, b) + this.block[6] + -1473231341, 17) + d;
        b = this.rotateLeft(b + this.roundF(c, d, a) + this.block[7] + -45705983, 22) + c;
        a = this.rotateLeft(a + this.roundF(b, c, d) + this.block[8] + 1770035416, 7) + b;
        d = this.rotateLeft(d + this.roundF(a, b, c) + this.block[9] + -1958414417, 12) + a;
        c = this.rotateLeft(c + this.roundF(d, a, b) + this.block[10] + -42063, 17) + d;
        b = this.rotateLeft(b + this.roundF(c, d, a) + this.block[11] + -1990404162, 22) + c;
        a = this.rotateLeft(a + this.roundF(b, c, d) + this.block[12] + 1804603682, 7) + b;
        d = this.rotateLeft(d + this.roundF(a, b, c) + this.block[13] + -40341101, 12) + a;
        c = this.rotateLeft(c + this.roundF(d, a, b) + this.block[14] + -1502002290, 17) + d;
        b = this.rotateLeft(b + this.roundF(c, d, a) + this.block[15] + 1236535329, 22) + c;
        // The second round reads message words starting at 1 and stepping by five modulo 16 (1, 6,
        // 11, 0, ...), using roundG and shifts 5, 9, 14 and 20.
        a = this.rotateLeft(a + this.roundG(b, c, d) + this.block[1] + -165796510, 5) + b;
        d = this.rotateLeft(d + this.roundG(a, b, c) + this.block[6] + -1069501632, 9) + a;
        c = this.rotateLeft(c + this.roundG(d, a, b) + this.block[11] + 643717713, 14) + d;
        b = this.rotateLeft(b + this.roundG(c, d, a) + this.block[0] + -373897302, 20) + c;
        a = this.rotateLeft(a + this.roundG(b, c, d) + this.block[5] + -701558691, 5) + b;
        d = this.rotateLeft(d + this.roundG(a, b, c) + this.block[10] + 38016083, 9) + a;
        c = this.rotateLeft(c + this.roundG(d, a, b) + this.block[15] + -660478335, 14) + d;
        b = this.rotateLeft(b + this.roundG(c, d, a) + this.block[4] + -405537848, 20) + c;
        a = this.rotateLeft(a + this.roundG(b, c, d) + this.block[9] + 568446438, 5) + b;
        d = this.rotateLeft(d + this.roundG(a, b, c) + this.block[14] + -1019803690, 9) + a;
        c = this.rotateLeft(c + this.roundG(d, a, b) + this.block[3] + -187363961, 14) + d;
        b = this.rotateLeft(b + this.roundG(c, d, a) + this.block[8] + 1163531501, 20) + c;
        a = this.rotateLeft(a + this.roundG(b, c, d) + this.block[13] + -1444681467, 5) + b;
        d = this.rotateLeft(d + this.roundG(a, b, c) + this.block[2] + -51403784, 9) + a;
        c = this.rotateLeft(c + this.roundG(d, a, b) + this.block[7] + 1735328473, 14) + d;
        b = this.rotateLeft(b + this.roundG(c, d, a) + this.block[12] + -1926607734, 20) + c;
        // The third round starts at word 5 and steps by three modulo 16 (5, 8, 11, 14, 1, ...),
        // using roundH and shifts 4, 11, 16 and 23.
        a = this.rotateLeft(a + this.roundH(b, c, d) + this.block[5] + -378558, 4) + b;
        d = this.rotateLeft(d + this.roundH(a, b, c) + this.block[8] + -2022574463, 11) + a;
        c = this.rotateLeft(c + this.roundH(d, a, b) + this.block[11] + 1839030562, 16) + d;
        b = this.rotateLeft(b + this.roundH(c, d, a) + this.block[14] + -35309556, 23) + c;
        a = this.rotateLeft(a + this.roundH(b, c, d) + this.block[1] + -1530992060, 4) + b;
        d = this.rotateLeft(d + this.roundH(a, b, c) + this.block[4] + 1272893353, 11) + a;
        c = this.rotateLeft(c + this.roundH(d, a, b) + this.block[7] + -155497632, 16) + d;
        b = this.rotateLeft(b + this.roundH(c, d, a) + this.block[10] + -1094730640, 23) + c;
        a = this.rotateLeft(a + this.roundH(b, c, d) + this.block[13] + 681279174, 4) + b;
        d = this.rotateLeft(d + this.roundH(a, b, c) + this.block[0] + -358537222, 11) + a;
        c = this.rotateLeft(c + this.roundH(d, a, b) + this.block[3] + -722521979, 16) + d;
        b = this.rotateLeft(b + this.roundH(c, d, a) + this.block[6] + 76029189, 23) + c;
        a = this.rotateLeft(a + this.roundH(b, c, d) + this.block[9] + -640364487, 4) + b;
        d = this.rotateLeft(d + this.roundH(a, b, c) + this.block[12] + -421815835, 11) + a;
        c = this.rotateLeft(c + this.roundH(d, a, b) + this.block[15] + 530742520, 16) + d;
        b = this.rotateLeft(b + this.roundH(c, d, a) + this.block[2] + -995338651, 23) + c;
        // The fourth round starts at word 0 and steps by seven modulo 16 (0, 7, 14, 5, ...), using
        // roundI and shifts 6, 10, 15 and 21.
        a = this.rotateLeft(a + this.roundI(b, c, d) + this.block[0] + -198630844, 6) + b;
        d = this.rotateLeft(d + this.roundI(a, b, c) + this.block[7] + 1126891415, 10) + a;
        c = this.rotateLeft(c + this.roundI(d, a, b) + this.block[14] + -1416354905, 15) + d;
        b = this.rotateLeft(b + this.roundI(c, d, a) + this.block[5] + -57434055, 21) + c;
        a = this.rotateLeft(a + this.roundI(b, c, d) + this.block[12] + 1700485571, 6) + b;
        d = this.rotateLeft(d + this.roundI(a, b, c) + this.block[3] + -1894986606, 10) + a;
        c = this.rotateLeft(c + this.roundI(d, a, b) + this.block[10] + -1051523, 15) + d;
        b = this.rotateLeft(b + this.roundI(c, d, a) + this.block[1] + -2054922799, 21) + c;
        a = this.rotateLeft(a + this.roundI(b, c, d) + this.block[8] + 1873313359, 6) + b;
        d = this.rotateLeft(d + this.roundI(a, b, c) + this.block[15] + -30611744, 10) + a;
        c = this.rotateLeft(c + this.roundI(d, a, b) + this.block[6] + -1560198380, 15) + d;
        b = this.rotateLeft(b + this.roundI(c, d, a) + this.block[13] + 1309151649, 21) + c;
        a = this.rotateLeft(a + this.roundI(b, c, d) + this.block[4] + -145523070, 6) + b;
        d = this.rotateLeft(d + this.roundI(a, b, c) + this.block[11] + -1120210379, 10) + a;
        c = this.rotateLeft(c + this.roundI(d, a, b) + this.block[2] + 718787259, 15) + d;
        b = this.rotateLeft(b + this.roundI(c, d, a) + this.block[9] + -343485551, 21) + c;
        // Feed-forward: the block's result is added to the previous state. int addition wraps
        // modulo 2^32, which the arithmetic relies on.
        this.stateA += a;
        this.stateB += b;
        this.stateC += c;
        this.stateD += d;
        // Clearing the block leaves unwritten words zero for processLength and for the next
        // message.
        this.blockOffset = 0;
        for (int i = 0; i != this.block.length; ++i) {
            this.block[i] = 0;
        }
    }
    
    @Override
    public Memoable copy() {
        // The copying constructor gives an independent object that can be finished without
        // disturbing this one.
        return new MD5Digest(this);
    }
    
    @Override
    public void copyFrom(final Memoable memoable) {
        // Any Memoable that is not an MD5Digest fails this cast with a ClassCastException.
        this.copyState((MD5Digest)memoable);
    }
}
