/*
 * Holds a start and end integer plus an Entry source as a Node2 in the record tree; the setters
 * store values unchecked, so nothing requires start to be below end.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Anchor extends Node2 {
    private int start;
    private int end;
    private Entry source;

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int value) {
        this.start = value;
    }

    public final int getEnd() {
        return this.end;
    }

    public final void setEnd(int value) {
        this.end = value;
    }

    public final Entry getSource() {
        return this.source;
    }

    public final void setSource(Entry value) {
        this.source = value;
    }
}
