/*
 * Mutable holder pairing a long offset with two VariationTuple references; the constructor assigns
 * all three through the public setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

public class FontTableEntry {
    private long offset;
    private VariationTuple first;
    private VariationTuple second;

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final VariationTuple getFirst() {
        return this.first;
    }

    public final void setFirst(VariationTuple variationTuple) {
        this.first = variationTuple;
    }

    public final VariationTuple getSecond() {
        return this.second;
    }

    public final void setSecond(VariationTuple variationTuple) {
        this.second = variationTuple;
    }

    /**
     * Neither tuple is checked for null or copied; the references are stored as given.
     */
    public FontTableEntry(long offset, VariationTuple variationTuple, VariationTuple variationTuple2) {
        setOffset(offset);
        setFirst(variationTuple);
        setSecond(variationTuple2);
    }
}
