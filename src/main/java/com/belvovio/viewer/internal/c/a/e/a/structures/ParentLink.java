/*
 * Points to a parent LinkedRecord and stores an index that can be set but not read back here.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ParentLink extends Record {
    private LinkedRecord parent;

    public final LinkedRecord getParent() {
        return parent;
    }

    public final void setParent(LinkedRecord value) {
        parent = value;
    }

    private int index;

    public final void setIndex(int value) {
        index = value;
    }
}
