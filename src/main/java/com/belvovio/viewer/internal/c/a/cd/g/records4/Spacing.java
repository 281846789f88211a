/*
 * Holds int start and end values. Nothing checks that start is at most end, so reversed or
 * negative pairs are kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Spacing extends StyleElement {
    private int start;
    private int end;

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
}
