/*
 * Holds one LZW string-table entry as four public fields that the decoder reads and overwrites in
 * place: first byte, last byte, a length that serves as the backward step to the entry one byte
 * shorter, and a depth. copy and both clone methods return a new entry with the same values, and
 * equals compares all four fields.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

class DictionaryEntry2 extends AbstractValueProvider {

    public byte prefix;
    public byte suffix;
    public int length;
    public int depth;

    public DictionaryEntry2() {
    }

    /**
     * Writes into an existing entry, so the decoder can refill its preallocated slots without
     * allocating.
     */
    public void copyTo(DictionaryEntry2 targetEntry) {
        if (targetEntry == null) {
            targetEntry = new DictionaryEntry2();
        }

        targetEntry.prefix = this.prefix;
        targetEntry.suffix = this.suffix;
        targetEntry.length = this.length;
        targetEntry.depth = this.depth;
    }

    public DictionaryEntry2 copy() {
        DictionaryEntry2 entry = new DictionaryEntry2();
        this.copyTo(entry);
        return entry;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(DictionaryEntry2 another) {

        return another.prefix == this.prefix
                && another.suffix == this.suffix
                && another.length == this.length
                && another.depth == this.depth;
    }


    @Override
    public boolean equals(Object obj) {

        // Null is never equal; the same reference always is, before any field is compared.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof DictionaryEntry2)) {
            return false;
        }

        return matches((DictionaryEntry2) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
