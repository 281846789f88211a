/*
 * Stores a fixed-length sequence of bits packed 32 to an int, with bit i in word i/32 at bit
 * position i%32. It offers per-bit access, byte and word views, copying into boolean, byte and int
 * arrays, and not/and/or/xor operations that modify this vector in place. Every mutating method
 * bumps a version counter; the nested enumerator snapshots that counter and throws once the vector
 * changes under it. The words array can hold more words, and stray bits above bitCount, than the
 * logical length needs, and setLength clears that region when the vector grows again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.collections;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

@Marker
public final class BitVector implements DeepCloneable, ValueCollection {

    /**
     * Bit 0 of the vector is the lowest bit of words[0]. The length is at least ceil(bitCount/32)
     * but can exceed it after setLength shrinks the vector. Bits above bitCount in the last used
     * word can be set, for example by not() or the all-ones constructor.
     */
    private int[] words;
    /**
     * Logical number of bits; every index check and word-count calculation uses this rather than
     * words.length.
     */
    private int bitCount;
    /**
     * Incremented by each mutating call; BitVectorEnumerator compares its snapshot against this to
     * detect changes during iteration.
     */
    private int version = 0;

    /**
     * Copies only the ceil(bitCount/32) words the source uses, so spare capacity left in the
     * source by a shrink is dropped; for a zero-length source the arraycopy branch copies nothing.
     */
    public BitVector(BitVector bits) {
        if (bits == null)
            throw new ArgumentNullException("bits");

        bitCount = bits.bitCount;

        // (bitCount + 31) / 32 rounds up: 33 bits need 2 words, 32 bits need 1, and 0 bits need
        // none.
        words = new int[(bitCount + 31) / 32];
        if (words.length == 1) {
            words[0] = bits.words[0];
        } else {
            System.arraycopy(bits.words, 0, words, 0, words.length);
        }
    }

    /**
     * Builds the vector bit by bit through setBit, so values[i] becomes bit i; an empty array
     * gives a zero-length vector.
     */
    public BitVector(boolean[] values) {
        if (values == null)
            throw new ArgumentNullException("values");

        bitCount = values.length;
        words = new int[(bitCount + 31) / 32];

        for (int i = 0; i < values.length; i++) {
            setBit(i, values[i]);
        }
    }

    /**
     * Each byte fills eight bits, with bytes[0] in bits 0-7 of words[0] and bytes[4] in bits 0-7
     * of words[1], so 5 bytes give 40 bits across 2 words.
     */
    public BitVector(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        bitCount = bytes.length * 8;
        words = new int[(bitCount + 31) / 32];

        for (int i = 0; i < bytes.length; i++) {
            setByte(i, bytes[i]);
        }

    }

    /**
     * Takes the ints as whole words, exactly 32 bits per element; System.arraycopy copies them, so
     * later changes to values do not reach this vector.
     */
    public BitVector(int[] values) {
        if (values == null)
            throw new ArgumentNullException("values");

        final int sourceIndex = 0;
        final int lenght = values.length;
        bitCount = lenght * 32;
        words = new int[lenght];
        System.arraycopy(values, sourceIndex, words, 0, lenght);
    }

    /**
     * Creates an all-false vector; length zero is allowed and gives an empty words array.
     */
    public BitVector(int length) {
        if (length < 0)
            throw new ArgumentOutOfRangeException("length");

        bitCount = length;
        words = new int[(bitCount + 31) / 32];
    }

    /**
     * Filling with -1 sets every bit of every word, including the unused high bits of the last
     * word when length is not a multiple of 32.
     */
    public BitVector(int length, boolean defaultValue) {
        this(length);
        if (defaultValue) {
            Arrays.fill(words, -1);
        }
    }

    /**
     * Byte 0 is the lowest eight bits of words[0]; for example, index 5 selects word 1 with shift
     * 8, masks that byte, moves it down to bits 0-7 and narrows it to byte.
     */
    private byte getByte(int index) {
        int word = index / 4;
        int rbits = (index % 4) * 8;

        return (byte) ((words[word] & (0xff << rbits)) >> rbits & 0xff);
    }

    /**
     * Clears the target byte, then ORs in the new one; masking value with 0xff first stops a
     * negative byte from sign-extending into the neighbouring bytes of the word.
     */
    private void setByte(int index, byte value) {
        int word = index / 4;
        int rbits = (index % 4) * 8;

        words[word] = words[word] & ~(0xff << rbits); // clear the byte
        words[word] = words[word] | ((value & 0xff) << rbits); // or the target bits into the byte
        version++;

    }

    /**
     * Binary operations need equal logical lengths; the capacities of the two words arrays may
     * differ.
     */
    private void checkCompatible(BitVector bits) {
        if (bits == null)
            throw new ArgumentNullException();
        if (bits.bitCount != bitCount)
            throw new ArgumentException();
    }

    @Override
    public int size() {
        return bitCount;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Alias of testBit, which throws ArgumentOutOfRangeException for an index outside
     * 0..bitCount-1.
     */
    public boolean getBit(int index) {
        return testBit(index);
    }

    public void setBit(int index, boolean value) {
        assignBit(index, value);
    }

    public int getLength() {
        return bitCount;
    }

    /**
     * Shrinking only lowers bitCount and keeps the words with their old bits, so growing must zero
     * everything between the old and new lengths. Example: growing from 40 to 70 bits zeroes
     * words[2] (allocating if needed), then masks words[1] with (1 << 8) - 1 to drop bits 40-63.
     * An equal length returns before the negative check and without bumping the version.
     */
    public void setLength(int length) {
        if (bitCount == length)
            return;
        if (length < 0)
            throw new ArgumentOutOfRangeException();

        if (length > bitCount) {
            int new_words = (length + 31) / 32;
            int old_words = (bitCount + 31) / 32;
            // Reallocates only when capacity is too small; the copy takes just the old_words in
            // use, so the added words start at zero.
            if (new_words > words.length) {
                int[] new_array = new int[new_words];
                System.arraycopy(words, 0, new_array, 0, old_words);
                words = new_array;
            } else {
                Arrays.fill(words, old_words, new_words, 0);
            }
            // clear overflow bits in the last word
            int partial = bitCount % 32;
            if (partial > 0) {
                // clear the top 32 - partial bits
                words[old_words - 1] = words[old_words - 1] & ((1 << partial) - 1);
            }
        }
        bitCount = length;

        version++;
    }

    /**
     * Returns this same instance, not a copy; deepClone is the call that gives an independent
     * vector.
     */
    @Override
    public Object getValueCopy() {
        return this;
    }

    @Override
    public Object deepClone() {
        return new BitVector(this);

    }

    /**
     * Dispatches on the element type behind the Array2. Boolean arrays get one element per bit,
     * byte arrays get ceil(bitCount/8) packed bytes in getByte order, and int arrays get the
     * ceil(bitCount/32) raw words through Array2.copy. Free room is checked here for the boolean
     * and byte cases. An index equal to the array length passes the first check when the vector is
     * empty.
     */
    @Override
    public void copyTo(Array2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("array", "Array rank must be 1");
        }
        if (index >= array.getLength() && bitCount > 0) {
            throw new ArgumentException("index", "index is greater than array.Length");
        }


        Object array_obj = Array2.getUnderlyingArray(array);
        if (array_obj instanceof Boolean[]) {
            if (array.getLength() - index < bitCount)
                throw new ArgumentException();

            Boolean[] dst = (Boolean[]) array_obj;

            for (int i = 0; i < bitCount; i++) {
                dst[index + i] = getBit(i);
            }
        } else if (array_obj instanceof boolean[]) {
            if (array.getLength() - index < bitCount)
                throw new ArgumentException();

            boolean[] dst = (boolean[]) array_obj;

            for (int i = 0; i < bitCount; i++) {
                dst[index + i] = getBit(i);
            }
        } else if (array_obj instanceof Byte[]) {
            // Rounds up so a partial last byte is still copied: 20 bits give 3 bytes.
            int nbytes = (bitCount + 7) / 8;
            if (array.getLength() - index < nbytes)
                throw new ArgumentException();

            Byte[] dst = (Byte[]) array_obj;

            for (int i = 0; i < nbytes; i++) {
                dst[index + i] = getByte(i);
            }
        } else if (array_obj instanceof byte[]) {
            int nbytes = (bitCount + 7) / 8;
            if (array.getLength() - index < nbytes)
                throw new ArgumentException();

            byte[] dst = (byte[]) array_obj;

            for (int i = 0; i < nbytes; i++) {
                dst[index + i] = getByte(i);
            }
        } else if (array_obj instanceof Integer[]) {
            Array2.copy(Array2.wrap(words), 0, array, index, (bitCount + 31) / 32);
        } else if (array_obj instanceof int[]) {
            Array2.copy(Array2.wrap(words), 0, array, index, (bitCount + 31) / 32);
        } else {
            throw new ArgumentException("array", "Unsupported type");
        }
    }

    /**
     * Same byte layout as getByte; needs ceil(bitCount/8) slots from index onward, otherwise it
     * throws ArgumentException.
     */
    public void copyTo(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (index >= bytes.length && bitCount > 0) {
            throw new ArgumentException("index", "index is greater than array.length");
        }
        int nbytes = (bitCount + 7) / 8;
        if (bytes.length - index < nbytes)
            throw new ArgumentException();

        for (int i = 0; i < nbytes; i++) {
            bytes[index + i] = getByte(i);
        }
    }

    /**
     * Copies the used words directly; too little room surfaces as the IndexOutOfBoundsException
     * thrown by System.arraycopy.
     */
    public void copyTo(int[] ints, int index) {
        if (ints == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (index >= ints.length && bitCount > 0) {
            throw new ArgumentException("index", "index is greater than array.length");
        }
        System.arraycopy(words, 0, ints, index, (bitCount + 31) / 32);
    }

    /**
     * Needs bitCount free slots from index onward; each slot receives one bit in index order.
     */
    public void copyTo(boolean[] booleens, int index) {
        if (booleens == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (index >= booleens.length && bitCount > 0) {
            throw new ArgumentException("index", "index is greater than array.length");
        }
        if (booleens.length - index < bitCount)
            throw new ArgumentException();

        for (int i = 0; i < bitCount; i++) {
            booleens[index + i] = getBit(i);
        }
    }

    /**
     * Inverts each used word in place and returns this for chaining; bits above bitCount in the
     * last word flip too, and setLength clears them if the vector later grows.
     */
    public BitVector not() {
        int nword = (bitCount + 31) / 32; // == words.Length, normally
        for (int i = 0; i < nword; ++i) {
            words[i] = ~words[i];

        }
        version++;
        return this;
    }

    /**
     * and, or and xor all modify this vector, never the argument, and return this; checkCompatible
     * rejects a null argument or one with a different bitCount.
     */
    public BitVector and(BitVector bits) {
        checkCompatible(bits);
        int nword = (bitCount + 31) / 32; // == words.Length, normally
        for (int i = 0; i < nword; ++i) {
            words[i] &= bits.words[i];

        }
        version++;
        return this;
    }

    public BitVector or(BitVector bits) {
        checkCompatible(bits);
        int nword = (bitCount + 31) / 32; // == words.Length, normally
        for (int i = 0; i < nword; ++i) {
            words[i] |= bits.words[i];

        }
        version++;
        return this;
    }

    public BitVector xor(BitVector bits) {
        checkCompatible(bits);
        int nword = (bitCount + 31) / 32; // == words.Length, normally
        for (int i = 0; i < nword; ++i) {
            words[i] ^= bits.words[i];

        }
        version++;
        return this;
    }

    /**
     * index >> 5 selects the word and index & 0x1F selects the bit: index 37 reads bit 5 of
     * words[1].
     */
    public boolean testBit(int index) {
        if (index >= 0 && index < bitCount) {
            return (words[index >> 5] & (1 << (index & 0x1F))) != 0;
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Uses the same word/bit split as testBit; an out-of-range index throws before version is
     * bumped.
     */
    public void assignBit(int index, boolean bit) {
        if (index >= 0 && index < bitCount) {
            if (bit) {
                words[index >> 5] |= (1 << (index & 0x1F));
            } else {
                words[index >> 5] &= ~(1 << (index & 0x1F));
            }
        } else {
            throw new ArgumentOutOfRangeException();
        }
        version++;
    }

    /**
     * Fills the whole words array, including any capacity beyond the logical length.
     */
    public void setAll(boolean value) {
        if (value) {
            Arrays.fill(words, -1);
        } else {
            Arrays.fill(words, 0);
        }
        version++;
    }

    /**
     * Each call returns a fresh enumerator that snapshots the current version.
     */
    @Override
    public IEnumeratorGeneric iterator() {
        return new BitVectorEnumerator(this);
    }

    /**
     * Walks bits in index order. hasNext advances index and caches the bit in current, while next
     * only returns that cached value, so each hasNext call consumes one bit. index is -1 before
     * the first hasNext and owner.size() once the bits run out.
     */
    @Marker
    private static class BitVectorEnumerator implements DeepCloneable, IEnumeratorGeneric {
        private BitVector owner;
        private boolean current;
        private int index;
        private int expectedVersion;

        @Override
        public Object deepClone() {
            return cloneEnumerator();
        }

        private BitVectorEnumerator() {
        }

        public BitVectorEnumerator(BitVector bvec) {
            index = -1;
            owner = bvec;
            expectedVersion = owner.version;
        }

        /**
         * Throws before the first hasNext and after the end; it does not check the version, so
         * only hasNext and reset detect a modification.
         */
        @Override
        public Object next() {
            if (index == -1)
                throw new InvalidOperationException("Enum not started");
            if (index >= owner.size())
                throw new InvalidOperationException("Enum Ended");
            return current;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (index < owner.size() - 1) {
                current = owner.getBit(++index);
                return true;
            } else {
                index = owner.size();
                return false;
            }
        }

        @Override
        public void reset() {
            checkVersion();
            index = -1;
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        private void checkVersion() {
            if (expectedVersion != owner.version)
                throw new InvalidOperationException();
        }

        /**
         * Copies the position and cached bit but shares the same owner, so both enumerators track
         * one vector and its version.
         */
        protected Object cloneEnumerator() {
            BitVectorEnumerator vectorEnumerator = new BitVectorEnumerator();
            vectorEnumerator.owner = owner;
            vectorEnumerator.current = current;
            vectorEnumerator.index = index;
            vectorEnumerator.expectedVersion = expectedVersion;
            return vectorEnumerator;
        }
    }
}
