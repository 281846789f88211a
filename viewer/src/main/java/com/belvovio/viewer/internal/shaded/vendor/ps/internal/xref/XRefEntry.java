/*
 * Holds one cross-reference entry: a generation, a long offset and a free flag, all set by the
 * constructor. The object number and the IndirectObject stay 0 and null until assign is given a
 * non-null object.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.IndirectObject;

public class XRefEntry {
    public XRefEntry(int generation, long offset, boolean free) {
        setGeneration(generation);
        setOffset(offset);
        setFree(free);
    }

    /**
     * The constructor never sets this number. Only assign sets it, by copying it from the object
     * passed in.
     */
    private int objectNumber;

    public final int getObjectNumber() {
        return objectNumber;
    }

    private void setObjectNumber(int value) {
        objectNumber = value;
    }

    private int generation;

    public final int getGeneration() {
        return generation;
    }

    private void setGeneration(int value) {
        generation = value;
    }

    private long offset;

    public final long getOffset() {
        return offset;
    }

    private void setOffset(long value) {
        offset = value;
    }

    private boolean free;

    public final boolean isFree() {
        return free;
    }

    private void setFree(boolean value) {
        free = value;
    }

    private IndirectObject value;

    public final IndirectObject getValue() {
        return value;
    }

    private void setValue(IndirectObject value) {
        this.value = value;
    }

    /**
     * A null argument is ignored, so an earlier object and its number are kept. A non-null
     * argument replaces the object, and its getNumber() result becomes the object number.
     */
    public final void assign(IndirectObject value) {
        if (value != null) {
            setValue(value);
            setObjectNumber(value.getNumber());
        }
    }
}
