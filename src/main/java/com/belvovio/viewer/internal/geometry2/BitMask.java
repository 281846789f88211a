/*
 * Bit set stored as boxed Long words that each hold 32 bits, addressed as word bit / 32 and
 * position bit % 32. The constructor sizes the array to length / 32 + 1 words and records length
 * as size. Each operation catches runtime exceptions and reports false instead of throwing.
 */
package com.belvovio.viewer.internal.geometry2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

class BitMask {

    private Long[] bits;
    private int size;

    protected BitMask() {
        this(0);
    }

    BitMask(final int length) {
        // the array is resized through a one-element holder and read back from it
        final Long[][] arrBits = new Long[][]{this.bits};
        // For length 40 this asks for 2 words, covering bit indexes 0 to 63.
        ArrayUtils2.resize(arrBits, (int) (length / 32 + 1));
        this.bits = arrBits[0];
        size = length;
    }

    final boolean clearBit(final int bit) {
        try {
            // Indexes up to and including size pass this check; a negative index fails on the
            // array access and is caught.
            if (bit > size) {
                return false;
            }

            // Clears one bit by ANDing its word with the inverted mask, for example bit 35 uses
            // word 1 and mask 1 << 3; a null word throws on unboxing and the catch returns false.
            bits[bit / 32] = (long) (bits[bit / 32] & (long) (~((long) (1 << (bit % 32))) & 0xffffffffL) & 0xffffffffL);

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    final boolean getBit(final int bit) {
        try {
            if (bit > size) {
                return false;
            }

            // Masks the bit and shifts it back down to position 0, so for bit 5 the mask 32
            // shifted right by 5 gives 1.
            final int result = (int) (bits[bit / 32] & 0xffffffffL & (int) (1 << bit % 32) & 0xffffffffL) >> (bit % 32);

            return (1 == result);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Fills every word with all 32 ones, including positions past size in the last word; returns
     * false without changing anything when size is 0 or less.
     */
    final boolean setAll() {
        try {
            if (size <= 0) {
                return false;
            }

            for (int index = 0; index < (bits).length; index += 1) {
                this.bits[index] = new Long(0xffffffffL);
            }

            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
