/*
 * Holds one immutable int value; the no-argument constructor gives 0.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

public class ObjectNumber {
    private final int value;

    public ObjectNumber() {
        this(0);
    }

    public ObjectNumber(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
