/*
 * Base subclass that wraps a single 4-byte int value with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ObjectValue extends com.belvovio.viewer.internal.c.a.e.a.structures.Base {
    private int value;

    /**
     * 4 bytes.
     */
    public final int getValue() {
        return value;
    }

    /**
     * 4 bytes.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
