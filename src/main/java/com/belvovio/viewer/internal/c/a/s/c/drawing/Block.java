/*
 * HeaderedRecord pairing a Marker base with an integer count; both are stored as given, with no
 * check that count matches anything in base.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Block extends HeaderedRecord {
    private Marker base;
    private int count;

    public final Marker getBase() {
        return this.base;
    }

    public final void setBase(Marker value) {
        this.base = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
