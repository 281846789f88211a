/*
 * A node carrying three independent integers, a count, a size and an offset. Each is stored
 * unchecked and can be read through its getter, and nothing here relates or bounds them.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class IntTriple extends Node2 {
    private int count;
    private int size;
    private int offset;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }
}
