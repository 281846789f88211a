/*
 * Holds an int that can be overwritten in place, so map values update during iteration.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

public class MutableInt {
    private int value;

    public MutableInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int val) {
        this.value = val;
    }
}
