/*
 * Keeps a set of bits in a long array, using only the low 32 bits of each word, with a logical bit
 * count fixed at construction. setBit and or may grow the array, but checkBit still answers false
 * at or beyond that count. Set operations work word by word over the shorter of two arrays and
 * treat missing words as zero.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class BitArray2 {
    // Each word keeps 32 bits in its low half.
    private long[] w;
    /**
     * Logical length given to the constructor; nothing here changes it, even when setBit grows the
     * array.
     */
    private int k;

    private BitArray2() {
    }

    /**
     * Rounds up to whole words: 32 bits need (32+31)>>5 = 1 word, 33 bits need 2, and 0 bits give
     * an empty array.
     */
    public BitArray2(int bitCount) {
        this.k = bitCount;
        this.w = new long[wordIndex(bitCount + 31)];
    }

    public final int getBitCount() {
        return k;
    }

    public final boolean isBitSet(int bitIndex) {
        return checkBit(bitIndex);
    }

    public final void clear() {
        for (int i = w.length; i-- > 0; ) {
            w[i] = 0L;
        }
    }

    /**
     * Bit 37 lands in word 37>>5 = 1 at position 37&31 = 5; the array grows first if that word
     * does not exist.
     */
    public final void setBit(int bitIndex) {
        int wXi = wordIndex(bitIndex);
        ensureCapacity(wXi + 1);
        w[wXi] = ((w[wXi]) | (1L << (bitIndex & 31))) & 0xFFFFFFFFL;
    }

    public final boolean checkBit(int bitIndex) {
        boolean rv = false;

        if (bitIndex < k) {
            int wXi = wordIndex(bitIndex);
            // The int shift 1<<31 is negative and sign-extends when widened to long; the outer
            // mask drops those high bits, so bit 31 tests correctly.
            rv = ((((w[wXi]) & 0xFFFFFFFFL) & (1 << (bitIndex & 31))) & 0xFFFFFFFFL) != 0L;
        }

        return rv;
    }

    /**
     * Searches strictly after fromIndex, so an argument of -1 starts at bit 0. With bits 3 and 40
     * set, nextSetBit(3) shifts word 0 right by 4 to zero, moves to word 1, counts 8 zeros and
     * returns 32+8 = 40. Returns -1 when the start is at or past the bit count or no later bit is
     * set.
     */
    public final int nextSetBit(int fromIndex) {
        fromIndex += 1;

        if (fromIndex >= k) {
            return -1;
        }

        int i = wordIndex(fromIndex);
        int j = fromIndex & 31;
        long l = (((w[i]) & 0xFFFFFFFFL) >> j) & 0xFFFFFFFFL;
        while ((l & 0xFFFFFFFFL) == 0) {
            ++i;
            if (i == w.length) {
                return -1;
            }

            j = 0;
            l = w[i];
        }
        while ((((l & 0xFFFFFFFFL) & 1L) & 0xFFFFFFFFL) == 0) {
            l = (((l & 0xFFFFFFFFL) >> 1) & 0xFFFFFFFFL);
            ++j;
        }

        return (i << 5) + j;
    }

    /**
     * Only the common words are combined; words this array has beyond op's length are cleared, and
     * op's extra words are ignored.
     */
    public final void and(BitArray2 op) {
        if (this == op) {
            return;
        }

        int len1 = w.length;
        int len2 = op.w.length;
        int len = len1 > len2 ? len2 : len1;
        for (int i = len; i-- > 0; ) {
            w[i] = ((w[i]) & (op.w[i])) & 0xFFFFFFFFL;
        }

        for (int i = len; i < len1; i++) {
            w[i] = 0L;
        }
    }

    /**
     * Grows this array to op's length first, so every word of op can be merged in.
     */
    public final void or(BitArray2 op) {
        if (this == op) {
            return;
        }

        int opLen = op.w.length;
        ensureCapacity(opLen);
        for (int i = opLen; i-- > 0; ) {
            w[i] = ((w[i]) | (op.w[i])) & 0xFFFFFFFFL;
        }
    }

    @Override
    public int hashCode() {
        int rv = 1234;
        for (int i = w.length; --i >= 0; ) {
            rv ^= ((int) w[i]) * (i + 1);
        }

        return (int) rv >> 32 ^ (int) rv;
    }

    /**
     * Arrays of different lengths are equal when their shared words match and the longer one's
     * extra words are all zero; the bit count is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        BitArray2 op = (BitArray2) obj;
        int len1 = w.length;
        int len2 = op.w.length;
        int len = len1 > len2 ? len2 : len1;
        for (int i = len; i-- > 0; ) {
            if (((w[i]) & 0xFFFFFFFFL) != ((op.w[i]) & 0xFFFFFFFFL)) {
                return false;
            }
        }

        if (len1 > len) {
            for (int i = len1; i-- > len; ) {
                if (((w[i]) & 0xFFFFFFFFL) != 0L) {
                    return false;
                }
            }
        } else {
            for (int i = len2; i-- > len; ) {
                if (((op.w[i]) & 0xFFFFFFFFL) != 0L) {
                    return false;
                }
            }
        }

        return true;
    }

    public final BitArray2 copy() {
        BitArray2 rv = new BitArray2();
        rv.k = k;
        rv.w = TypeUtil.castToArray(SystemArray.wrap(w).deepClone(), long[].class);
        return rv;
    }

    public final boolean isEmpty() {
        long rv = 0;
        for (int i = 0; i < w.length; i++) {
            rv = ((rv) | (w[i])) & 0xFFFFFFFFL;
        }

        return (((rv) & 0xFFFFFFFFL)) == 0L;
    }

    public final boolean intersects(BitArray2 op) {
        for (int i = MathUtils.minInt(w.length, op.w.length); --i >= 0; ) {
            if ((((w[i]) & (op.w[i])) & 0xFFFFFFFFL) != 0L) {
                return true;
            }
        }

        return false;
    }

    private int wordIndex(int bitIndex) {
        return bitIndex >> 5;
    }

    /**
     * Grows to twice the current length, or to the request if that is larger: 2 words asked for 3
     * become 4, asked for 10 become 10, and an empty array asked for 1 becomes 1.
     */
    private void ensureCapacity(int wordsRequired) {
        if (wordsRequired > w.length) {
            int request = 2 * w.length;
            if (request < wordsRequired) {
                request = wordsRequired;
            }

            long[] tmp = new long[request];
            SystemArray.copy(SystemArray.wrap(w), SystemArray.wrap(tmp), w.length);
            w = tmp;
        }
    }
}
