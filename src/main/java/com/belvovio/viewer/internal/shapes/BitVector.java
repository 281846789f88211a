/*
 * Stores a fixed-length sequence of bits, packed into one int when there are at most 32 bits and
 * into an int array otherwise. The static factories pick the representation by size. Both
 * subclasses keep bit i at position i & 31 of word i >> 5, so copyRange can move runs between
 * either kind using masks and shiftWord. visit, inherited from RangeVisitor, sets or clears a
 * half-open range of bits. resize builds a new vector of the other kind when the size crosses 32
 * bits, carrying the stored words over.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.IntArrays;

abstract class BitVector extends RangeVisitor {

    /**
     * Sizes up to 32, including 0, get a single int; 33 and up get one int per 32 bits, rounded
     * up, so 70 bits use 3 words.
     */
    public static BitVector create(int size) {
        if (size <= 32) {
            return new SingleWordBits(size);
        }
        return new IntArrayBits(size);
    }

    /**
     * Bit i of the result is data[i]; the array length becomes the vector's size and picks the
     * representation as in create.
     */
    public static BitVector fromBooleans(boolean[] data) {
        if (data.length <= 32) {
            return new SingleWordBits(data, 0, data.length);
        }
        return new IntArrayBits(data, 0, data.length);
    }

    public abstract boolean getBit(int index);

    public abstract void setBit(int index, boolean value);

    /**
     * Copies length bits starting at index from of this vector into target starting at index to;
     * target bits outside that range are left unchanged.
     */
    public abstract void copyRange(int from, BitVector target, int to, int length);

    public abstract boolean any();

    public abstract boolean anyInRange(int start, int length);

    public abstract boolean hasZero();

    /**
     * Number of bits the storage can hold, which may exceed the logical size.
     */
    abstract int capacity();

    /**
     * Returns a new vector and leaves this one unchanged.
     */
    abstract BitVector resize(int newSize);

    // Moves the bits of a word from bit offset 'from' to bit offset 'to'; right shifts do not keep the sign bit.
    static int shiftWord(int word, int from, int to) {
        if (from < to) {
            return word << (to - from);
        } else if (from > to) {
            // Worked case: word 0x80000000, from 31, to 0; the shift by one gives 0xC0000000,
            // masking gives 0x40000000, and shifting 30 more gives 1, so the top bit lands at bit
            // 0 with no sign fill.
            return ((word >> 1) & Integer.MAX_VALUE) >> (from - to - 1);
        }
        return word;
    }

    /**
     * Holds up to 32 bits in the single int bits, bit i at position i; length is the logical size,
     * and any and hasZero ignore bits above it.
     */
    private static class SingleWordBits extends BitVector {
        int bits;
        private final int length;

        public SingleWordBits(int length) {
            this.length = length;
        }

        public SingleWordBits(boolean[] data, int offset, int length) {
            // Clamped to 32 because one int holds no more; fromBooleans only passes arrays of at
            // most 32 entries here.
            this.length = Math.min(length, 32);
            int m = 1;
            for (int i = offset, e = length + offset; i < e; i++) {
                if (data[i]) {
                    bits |= m;
                }
                // After 32 steps the mask shifts out to 0, so entries past the 32nd would set
                // nothing.
                m <<= 1;
            }
        }

        @Override
        public int count() {
            return length;
        }

        @Override
        public boolean getBit(int i) {
            // Java masks an int shift count to its low five bits, so i is meaningful only in
            // 0..31.
            return (bits & (1 << i)) != 0;
        }

        @Override
        public void setBit(int i, boolean value) {
            if (value) {
                bits |= (1 << i);
            } else {
                bits &= ~(1 << i);
            }
        }

        @Override
        public void visit(int start, int endExcl, boolean value) {
            // A range covering the whole vector first sets every bit of the word to the value.
            if (start == 0 && endExcl >= length) {
                bits = (value ? -1 : 0);
            }
            if (value) {
                // Builds endExcl - start ones and moves them up to start: start 2 and endExcl 5
                // give 0b111 << 2 = 0b11100.
                bits |= (~(-1 << (endExcl - start))) << start;
            } else {
                bits &= ~((~(-1 << (endExcl - start))) << start);
            }
        }

        @Override
        public void copyRange(int from, BitVector target, int to, int length) {
            // Offset of to inside its target word; the first branch handles a copy that fits in
            // one target word, and the second handles one that straddles two words of an
            // IntArrayBits target.
            int toIndex2 = to & 31;
            if (toIndex2 + length <= 32) {
                // Mask of length low ones; 32 is special-cased because -1 << 32 is -1 in Java,
                // which would give an empty mask.
                int m = (length == 32 ? -1 : ~(-1 << length));
                // Target is treated as a single word only while to is under 32; otherwise it must
                // be an IntArrayBits, or the cast below throws ClassCastException.
                if (to < 32 && target instanceof SingleWordBits) {
                    SingleWordBits that = (SingleWordBits) target;
                    // Clears the destination bits first, so the OR below replaces them instead of
                    // merging with old ones.
                    that.bits &= ~(m << to);
                    that.bits |= shiftWord((bits & (m << from)), from, to);
                } else {
                    IntArrayBits that = (IntArrayBits) target;
                    // to >> 5 picks the target word and to & 31 the offset inside it; for example,
                    // to 40 writes into words[1] starting at bit 8.
                    int word = that.words[to >> 5];
                    that.words[to >> 5] =
                            (word & ~(m << (to & 31))) | shiftWord((bits & (m << from)), from, to & 31);
                }
            } else {
                IntArrayBits that = (IntArrayBits) target;
                int restBits = length;
                int ti = to >> 5;
                // firstLength bits fill the target word from to's offset up to its top, and
                // restBits go to the low end of the next word. Example: to 40 and length 30 give
                // offset 8, firstLength 24 and restBits 6, so source bits from..from+23 land at
                // bits 8..31 of words[1] and the last 6 at bits 0..5 of words[2].
                int firstLength = 32 - (to & 31);
                restBits -= firstLength;
                int firstMask = ~(-1 << firstLength);
                that.words[ti] =
                        (that.words[ti] & ~(-1 << (to & 31))) | (((bits & (firstMask << from)) >> from) << (to & 31));
                // f is the source index of the first bit not yet copied.
                int f = from + firstLength;
                int x = 1 << restBits;
                that.words[ti + 1] =
                        (that.words[ti + 1] & (-1 << restBits)) | shiftWord((bits & (x - 1) << f), f, 0);
            }
        }

        @Override
        int capacity() {
            // Fixed at one word's width, whatever the logical length.
            return 32;
        }

        @Override
        BitVector resize(int newSize) {
            // Growing past 32 bits moves the word into words[0] of a new array; the upper words
            // start at zero.
            if (newSize > 32) {
                IntArrayBits that = new IntArrayBits(newSize);
                that.words[0] = bits;
                return that;
            } else {
                SingleWordBits that = new SingleWordBits(newSize);
                // All 32 stored bits are carried over, including any above the new length.
                that.bits = bits;
                return that;
            }
        }

        @Override
        public boolean any() {
            if (length == 32) {
                return bits != 0;
            }
            // Only the low length bits count; for example, length 5 tests bits & 0b11111.
            return (bits & ~(-1 << length)) != 0;
        }

        @Override
        public boolean anyInRange(int start, int length) {
            // Tests length bits starting at start; a length of 32 tests the whole word and ignores
            // start.
            return (length == 32 ? bits : (bits & (~(-1 << length) << start))) != 0;
        }

        @Override
        public boolean hasZero() {
            if (length == 32) {
                return bits != -1;
            }
            // z holds length ones, and the vector has a zero if any of them is clear. For example,
            // length 5 with bits 0b10111 gives 0b10111 != 0b11111, so the result is true.
            int z = ~(-1 << length);
            return (bits & z) != z;
        }
    }

    /**
     * Holds more than 32 bits in an int array, bit i at position i & 31 of words[i >> 5]; size is
     * the logical length.
     */
    private static class IntArrayBits extends BitVector {
        final int[] words;
        private final int size;

        public IntArrayBits(int size) {
            this.size = size;
            // Rounds up to whole words: size 33 gives 2 words, and so does size 64.
            words = new int[(size + 31) >> 5];
        }

        public IntArrayBits(boolean[] data, int offset, int length) {
            this(length);
            int idx = offset;
            int m;
            int j;
            int w;
            // Packs the full 32-bit words first, then the remaining size % 32 entries into the
            // last word. For example, size 40 fills words[0] from entries 0..31 and words[1] from
            // entries 32..39.
            for (int i = 0, n = size >> 5; i < n; i++) {
                m = 1;
                w = 0;
                for (j = 0; j < 32; j++) {
                    if (data[idx++]) {
                        w |= m;
                    }
                    m <<= 1;
                }
                words[i] = w;
            }

            if ((size % 32) != 0) {
                m = 1;
                w = 0;
                for (j = 0; j < (size % 32); j++) {
                    if (data[idx++]) {
                        w |= m;
                    }
                    m <<= 1;
                }

                words[size >> 5] = w;
            }
        }

        @Override
        public int count() {
            return size;
        }

        @Override
        public boolean getBit(int i) {
            // For example, index 37 reads bit 5 of words[1].
            return (words[i >> 5] & (1 << (i & 31))) != 0;
        }

        @Override
        public void setBit(int i, boolean value) {
            if (value) {
                words[i >> 5] |= (1 << (i & 31));
            } else {
                words[i >> 5] &= ~(1 << (i & 31));
            }
        }

        @Override
        public void visit(int start, int endExcl, boolean value) {
            // fWord and lWord are the words holding the first and last bit of the half-open range
            // [start, endExcl).
            int fWord = start >> 5;
            int lWord = (endExcl - 1) >> 5;
            if (fWord == lWord) {
                if (value) {
                    // A run of 32 bits needs -1 directly, since 1 << 32 is 1 in Java and the
                    // subtraction would give 0.
                    words[fWord] |= ((endExcl - start == 32 ? -1 : (1 << (endExcl - start)) - 1) << (start & 31));
                } else {
                    words[fWord] &= ~((endExcl - start == 32 ? -1 : (1 << (endExcl - start)) - 1) << (start & 31));
                }
                return;
            }

            if (value) {
                // First word: every bit from start's offset up to the top.
                words[fWord] |= (-1 << (start & 31));
            } else {
                words[fWord] &= ~(-1 << (start & 31));
            }
            fWord++;

            if (fWord < lWord) {
                // Words from fWord up to lWord are filled with all ones or all zeros; the last
                // word is masked separately below.
                IntArrays.fill(words, fWord, lWord, value ? -1 : 0);
            }

            if (value) {
                // Last word: the bits below endExcl's offset, or the whole word when endExcl falls
                // on a word boundary. Example: start 30 and endExcl 70 touch bits 30..31 of
                // words[0], all of words[1] and bits 0..5 of words[2].
                words[lWord] |= ((endExcl & 31) == 0 ? -1 : (1 << (endExcl & 31)) - 1);
            } else {
                words[lWord] &= ~((endExcl & 31) == 0 ? -1 : (1 << (endExcl & 31)) - 1);
            }
        }

        @Override
        public void copyRange(int from, BitVector target, int to, int length) {
            int fromIndex2 = from & 31;
            // Short copy into a single-word target, taken from one source word or split over two.
            if (to + length <= 32 && target instanceof SingleWordBits) {
                SingleWordBits that = (SingleWordBits) target;
                that.bits &= ~((length == 32 ? -1 : ~(-1 << length)) << to);
                if (fromIndex2 + length <= 32) {
                    that.bits |=
                            shiftWord((words[from >> 5] & ((length == 32 ? -1 : ~(-1 << length)) << fromIndex2)),
                                    fromIndex2, to);
                } else {
                    int w = from >> 5;
                    that.bits |= shiftWord(words[w] & (-1 << fromIndex2), fromIndex2, to);
                    // a bits came from the first source word; the remaining length - a come from
                    // the low end of the next word and are placed at to + a.
                    int a = 32 - fromIndex2;
                    that.bits |= ((words[w + 1] & (~(-1 << (length - a)))) << (to + a));
                }
                return;
            }

            int toIndex2 = to & 31;
            int ti = to >> 5;
            int fi = from >> 5;
            // From here on the target must be an IntArrayBits; a SingleWordBits target that
            // reaches this point makes the cast throw ClassCastException.
            IntArrayBits that = (IntArrayBits) target;

            // Equal offsets need no shifting: the edge words are merged under masks and the words
            // between them are copied whole.
            if (fromIndex2 == toIndex2) {
                if (fromIndex2 + length <= 32) {
                    int y = (length == 32 ? -1 : ~(-1 << length)) << fromIndex2;
                    that.words[ti] &= ~y;
                    that.words[ti] |= words[fi] & y;
                } else {
                    int y2 = (-1 << fromIndex2);
                    that.words[ti] &= ~y2;
                    that.words[ti] |= words[fi] & y2;
                    ti++;
                    fi++;
                    // Bits still to copy after the first partial word. For example, offset 8 and
                    // length 60 leave 36, so one whole word is copied and 4 bits go into the next.
                    int restBits = length - (32 - fromIndex2);
                    while (restBits >= 32) {
                        that.words[ti++] = words[fi++];
                        restBits -= 32;
                    }
                    if (restBits == 0) {
                        return;
                    }
                    that.words[ti] &= (-1 << restBits);
                    that.words[ti] |= words[fi] & ((~(-1 << restBits)));
                }
                return;
            }

            // Destination fits in one target word; the source may fit in one word or straddle two.
            if (toIndex2 + length <= 32) {
                that.words[ti] &= ~((length == 32 ? -1 : ~(-1 << length)) << toIndex2);
                if (fromIndex2 + length <= 32) {
                    that.words[ti] |=
                            shiftWord((words[fi] & ((length == 32 ? -1 : ~(-1 << length)) << fromIndex2)),
                                    fromIndex2, toIndex2);
                    return;
                }

                that.words[ti] |= shiftWord((words[fi] & (-1 << fromIndex2)), fromIndex2, toIndex2);
                int a = 32 - fromIndex2;
                that.words[ti] |= ((words[fi + 1] & (~(-1 << (length - a)))) << (toIndex2 + a));
                return;
            }

            // Destination straddles two target words, so the target bits from the offset to the
            // top of the first word are cleared.
            that.words[ti] &= ~(-1 << toIndex2);

            // Source lies in one word: the low 32 - toIndex2 bits of the run go into the first
            // target word, and the remaining restBits go into the bottom of the next.
            if (fromIndex2 + length <= 32) {
                that.words[ti] |=
                        (((words[fi] & ((toIndex2 == 0 ? -1 : ~(-1 << (32 - toIndex2))) << fromIndex2)))
                                >> fromIndex2) << toIndex2;

                int a = 32 - toIndex2;
                int f = fromIndex2 + a;
                int restBits = length - a;
                that.words[ti + 1] &= (-1 << restBits);
                that.words[ti + 1] |= shiftWord(words[fi] & (~(-1 << restBits)) << f, f, 0);
                return;
            }

            // The remaining case, where source and destination both straddle word boundaries at
            // different offsets, is copied one bit at a time.
            for (int i = 0; i < length; i++) {
                target.setBit(to + i, getBit(from + i));
            }
        }

        @Override
        public boolean any() {
            // Full words are checked directly, from the last down to the first; the partial last
            // word is masked so bits past size are ignored.
            for (int i = (size >> 5) - 1; i > -1; i--) {
                if (words[i] != 0) {
                    return true;
                }
            }

            if (size % 32 == 0) {
                return false;
            } else {
                return (words[size >> 5] & (~(-1 << (size % 32)))) != 0;
            }
        }

        @Override
        public boolean anyInRange(int start, int length) {
            // When the range fits in one word, it uses the same masking as the single-word
            // version. Otherwise it checks the first partial word, then the whole middle words,
            // then the low statBits of the last word.
            int startIndex2 = start & 31;
            if (startIndex2 + length <= 32) {
                return (length == 32 ? words[start >> 5] :
                        (words[start >> 5] & (~(-1 << length)) << startIndex2)) != 0;
            }

            if (startIndex2 == 0) {
                if (words[start >> 5] != 0) {
                    return true;
                }
            } else if ((words[start >> 5] & (~(-1 << (32 - startIndex2))) << startIndex2) != 0) {
                return true;
            }

            int statBits = length - (32 - startIndex2);
            int i = (start >> 5) + 1;
            while (statBits >= 32) {
                if (words[i++] != 0) {
                    return true;
                }
                statBits -= 32;
            }
            if (statBits == 0) {
                return false;
            }
            return (words[i] & ((~(-1 << statBits)))) != 0;
        }

        @Override
        public boolean hasZero() {
            // A full word differs from -1 exactly when it has a zero bit; the partial last word is
            // compared only on its size % 32 low bits.
            for (int i = (size >> 5) - 1; i > -1; i--) {
                if (words[i] != -1) {
                    return true;
                }
            }

            if (size % 32 == 0) {
                return false;
            } else {
                int w = (~(-1 << (size % 32)));
                return (words[size >> 5] & w) != w;
            }
        }

        @Override
        int capacity() {
            // Always a multiple of 32; for example, size 40 gives 64.
            return words.length << 5;
        }

        @Override
        BitVector resize(int newSize) {
            if (newSize > 32) {
                IntArrayBits that = new IntArrayBits(newSize);
                // Copies only the words holding the first min(size, newSize) bits. For example,
                // shrinking 100 bits to 40 copies 2 words, so bits 40..63 of words[1] keep their
                // values.
                System.arraycopy(words, 0, that.words, 0,
                        (Math.min(size, newSize) + 31) >> 5);
                return that;
            } else {
                SingleWordBits that = new SingleWordBits(newSize);
                // Shrinking to 32 bits or fewer keeps only words[0].
                that.bits = words[0];
                return that;
            }
        }

        @Override
        public String toString() {
            // Produces the size, then each word in hex, as in 40:{w0,w1}; the trailing comma
            // becomes the closing brace.
            StringBuilder sb = new StringBuilder(32);
            sb.append(size).append(":{");
            for (int i = 0; i < ((size + 31) >> 5); i++) {
                sb.append(HexUtils.toHexString(words[i])).append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
            return StringBuilderUtils.asString(sb);
        }
    }
}
