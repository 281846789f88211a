/*
 * Pairs a LinkedRecord child with an integer index, both set and read through plain accessors with
 * no checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ChildLink extends Record {
    private LinkedRecord child;

    public final LinkedRecord getChild() {
        return child;
    }

    public final void setChild(LinkedRecord value) {
        child = value;
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
