/*
 * A Frame storing a count and a size through setters only, with no checks and no getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Offset extends Frame {
    private int count;
    private int size;

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setSize(int value) {
        this.size = value;
    }
}
