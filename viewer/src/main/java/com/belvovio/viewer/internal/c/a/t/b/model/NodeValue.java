/*
 * Node holding one int value, read and written without checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class NodeValue extends AbstractNode {
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
